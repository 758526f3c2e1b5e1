/*
 * Runs one vote. LoadTask refreshes the vote column's info when online, then loads its articles as
 * options and reads each option's count from its extproperty. Tapping rows toggles fileIds in
 * selectedIds, and a single-choice vote keeps at most one. refreshSubmit enables the button only
 * while something is chosen and the user has not voted. vote posts the comma-joined ids; on
 * success it stores the voted flag in preferences, adds one to each chosen count locally and
 * redraws the bars.
 */
package com.galvovex.changannet.firstissue;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.view.ViewCache;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 投票: the options of a vote are the articles of its vote column ("votenodeid"), each with its
 * count in extproperty "voteCount". "votetype" 1 allows several options, any other value one.
 * The choice goes to columnServer "voteItem" (columnId, optionIds) like an article vote, and the
 * vote is remembered in "VotePreferences", after which the counts are shown.
 */
public class BallotActivity extends BaseActivity {

	private static final String TAG = "BallotActivity";
	/**
	 * Only votetype 1 allows several choices. A value of 0, a missing extra or any other value
	 * gives single choice.
	 */
	private static final int VOTETYPE_MULTIPLE = 1;

	private int votenodeid;
	private int votetype;
	private int parentColumnId;
	private boolean isVoted;

	private ListView listView;
	private TextView descriptionView;
	private TextView emptyView;
	private ProgressBar progressBar;
	private Button submitBtn;
	private BallotAdapter adapter;
	private ArrayList<HashMap<String, String>> options = new ArrayList<HashMap<String, String>>();
	private ArrayList<Integer> voteCounts = new ArrayList<Integer>();
	private ArrayList<String> selectedIds = new ArrayList<String>();
	private SharedPreferences votePreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ballot_activity);
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		readApp.addActivity(this);

		Bundle bundle = getIntent().getExtras();
		votenodeid = bundle.getInt("votenodeid");
		votetype = bundle.getInt("votetype");
		parentColumnId = bundle.getInt("parentColumnId");
		votePreferences = getSharedPreferences("VotePreferences", MODE_PRIVATE);
		// The voted flag is per vote column, keyed "ballot_" + votenodeid, and is kept across
		// restarts. While it is set, select ignores taps and the list hides the check boxes.
		isVoted = votePreferences.getBoolean("ballot_" + votenodeid, false);

		((TextView) findViewById(R.id.ballot_title)).setText(R.string.ballot_title);
		findViewById(R.id.ballot_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		descriptionView = (TextView) findViewById(R.id.ballot_description);
		emptyView = (TextView) findViewById(R.id.ballot_empty);
		progressBar = (ProgressBar) findViewById(R.id.ballot_progress);
		submitBtn = (Button) findViewById(R.id.ballot_submit);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vote();
			}
		});
		listView = (ListView) findViewById(R.id.ballot_lv);
		adapter = new BallotAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}
		});
		// Sets the button's state before any option loads: disabled, or showing the voted text.
		refreshSubmit();
		new LoadTask().execute();
	}

	private void select(int position) {
		if (isVoted) {
			return;
		}
		// Tapping a chosen option unchooses it. In single-choice mode, picking another option
		// first clears the old one, so selected [A] plus a tap on B gives [B].
		String optionId = MapUtils.getString(options.get(position), "fileId");
		if (selectedIds.contains(optionId)) {
			selectedIds.remove(optionId);
		} else {
			if (votetype != VOTETYPE_MULTIPLE) {
				selectedIds.clear();
			}
			selectedIds.add(optionId);
		}
		adapter.notifyDataSetChanged();
		// Called after every change so that the button tracks whether anything is selected.
		refreshSubmit();
	}

	private void refreshSubmit() {
		if (isVoted) {
			submitBtn.setText(R.string.ballot_voted);
			submitBtn.setEnabled(false);
		} else {
			submitBtn.setText(R.string.ballot_submit);
			submitBtn.setEnabled(!selectedIds.isEmpty());
		}
	}

	/**
	 * extproperty is "[{...}]"; the outer characters are dropped before parsing, as for an
	 * article vote.
	 */
	public static int getVoteCount(HashMap<String, String> option) {
		String extproperty = MapUtils.getString(option, "extproperty");
		// A value shorter than two characters can't hold the brackets plus content, so it counts
		// as 0.
		if (StringUtils.isBlank(extproperty) || extproperty.length() < 2) {
			return 0;
		}
		try {
			// One character is stripped from each end only when the value starts with "[", so
			// "[{"voteCount":3}]" becomes "{"voteCount":3}" and yields 3. A missing voteCount key
			// gives 0 through optInt.
			String json = extproperty.startsWith("[") ? extproperty.substring(1, extproperty.length() - 1) : extproperty;
			return new JSONObject(json).optInt("voteCount", 0);
		} catch (JSONException e) {
			Log.i(TAG, "voteCount", e);
			return 0;
		}
	}

	/** Shows the options loaded (none for null), each with the count it came with. */
	public static void setOptions(ArrayList<HashMap<String, String>> result,
			ArrayList<HashMap<String, String>> options, ArrayList<Integer> voteCounts) {
		options.clear();
		voteCounts.clear();
		// A null result leaves both lists empty, which onPostExecute shows as the empty view.
		if (result != null) {
			options.addAll(result);
			// voteCounts is filled in the same order as options, so index i refers to the same
			// option in both lists; getView and addVote depend on that.
			for (HashMap<String, String> option : options) {
				voteCounts.add(getVoteCount(option));
			}
		}
	}

	/** Counts the user's vote for each option chosen. */
	public static void addVote(ArrayList<HashMap<String, String>> options, ArrayList<String> selectedIds,
			ArrayList<Integer> voteCounts) {
		for (int i = 0; i < options.size(); i++) {
			if (selectedIds.contains(MapUtils.getString(options.get(i), "fileId"))) {
				// Only the local copy changes, and each chosen option gains exactly one: counts
				// [3,5] with the second option chosen become [3,6].
				voteCounts.set(i, voteCounts.get(i) + 1);
			}
		}
	}

	/**
	 * Sum of all counts, which the adapter uses as every bar's maximum.
	 */
	public static int getTotalCount(ArrayList<Integer> voteCounts) {
		int total = 0;
		for (int count : voteCounts) {
			total += count;
		}
		return total;
	}

	private class LoadTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		private String description;

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			// When offline, the refresh call is skipped, but the column info and the options are
			// still read.
			if (InfoHelper.checkNetWork(mContext)) {
				ReaderHelper.readColumnInfoYX5(mContext, readApp.columnServer, ReaderApplication.siteid, votenodeid);
			}
			HashMap<String, String> info = ReaderHelper.getColumnInfoXY5(mContext, votenodeid);
			if (info != null) {
				description = info.get("description");
			}
			return ReaderHelper.columnFirstPage(mContext, readApp.columnServer, votenodeid, 50, votenodeid);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			progressBar.setVisibility(View.GONE);
			Log.i(TAG, "votenodeid===" + votenodeid + ",parentColumnId===" + parentColumnId);
			if (!StringUtils.isBlank(description)) {
				descriptionView.setVisibility(View.VISIBLE);
				descriptionView.setText(description);
			}
			setOptions(result, options, voteCounts);
			// The empty view shows only when no option was loaded.
			emptyView.setVisibility(options.isEmpty() ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		}
	}

	private void vote() {
		// Guards against an empty or repeated submission.
		if (selectedIds.isEmpty() || isVoted) {
			return;
		}
		if (!InfoHelper.checkNetWork(mContext)) {
			Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled while the request runs to block a double submission. refreshSubmit enables it
		// again after a failure.
		submitBtn.setEnabled(false);
		// Ids are comma-joined in the order they were selected, so ["12","15"] becomes "12,15".
		StringBuilder optionIds = new StringBuilder();
		for (String id : selectedIds) {
			if (optionIds.length() > 0) {
				optionIds.append(",");
			}
			optionIds.append(id);
		}
		final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("columnId", "" + votenodeid));
		data.add(new BasicNameValuePair("optionIds", optionIds.toString()));
		new AsyncTask<Void, Void, HashMap<String, String>>() {
			@Override
			protected HashMap<String, String> doInBackground(Void... params) {
				return new HttpUtils().httpPostForm(readApp.columnServer + "voteItem", data);
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				// Success needs the response's "success" value to be the string "true". A null
				// result or any other value counts as failure and keeps the selection, so the user
				// can try again.
				if (result != null && "true".equals(result.get("success"))) {
					Toast.makeText(mContext, "投票成功！", Toast.LENGTH_LONG).show();
					isVoted = true;
					// commit writes the flag synchronously. The stored flag is what blocks a
					// second vote after the activity is reopened.
					votePreferences.edit().putBoolean("ballot_" + votenodeid, true).commit();
					// Counts are raised locally instead of reloaded, so the bars show the user's
					// vote at once.
					addVote(options, selectedIds, voteCounts);
					adapter.notifyDataSetChanged();
				} else {
					Toast.makeText(mContext, "投票失败，请稍后重试。", Toast.LENGTH_LONG).show();
				}
				refreshSubmit();
			}
		}.execute();
	}

	class BallotAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return options.size();
		}

		@Override
		public Object getItem(int position) {
			return options.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewCache viewCache;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.ballot_list_item, parent, false);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			HashMap<String, String> option = options.get(position);
			int count = voteCounts.get(position);
			// The total is the same for every row and scales each bar against the sum of all
			// counts.
			int total = getTotalCount(voteCounts);
			viewCache.getTextViewName().setText(MapUtils.getString(option, "title"));
			viewCache.getTextViewContent().setText(MapUtils.getString(option, "attAbstract"));
			viewCache.getTextViewNum().setText(count + "票");
			ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.ballot_progress_info);
			// A zero total would give a maximum of 0, so 1 is used instead and every bar stays
			// empty. Counts [3,1] give a maximum of 4, so the first bar shows 3 of 4.
			progress.setMax(total > 0 ? total : 1);
			progress.setProgress(count);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.ballot_check);
			// Check boxes are hidden after voting, leaving only the counts and bars.
			check.setVisibility(isVoted ? View.GONE : View.VISIBLE);
			check.setChecked(selectedIds.contains(MapUtils.getString(option, "fileId")));
			return convertView;
		}
	}
}

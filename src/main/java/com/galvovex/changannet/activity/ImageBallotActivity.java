/*
 * Shows the list of votes and a chosen vote's options in one activity, switching between them by
 * view visibility. BallotListTask fills ballots, a tap calls showOptions, which starts OptionTask.
 * select keeps at most one option id, and vote posts it and records ballot_<id> in VotePreferences
 * so the vote then shows its results. Each page sets BallotVisitActivity.isFlagOfBackDown to 1
 * (list), 2 (options) or 3 (results). The activity registers itself with BallotVisitActivity in
 * onCreate and clears that in onDestroy.
 */
package com.galvovex.changannet.activity;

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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Column;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.HttpUtils;
import com.galvovex.changannet.common.ImageLoaderHelper;
import com.galvovex.changannet.common.MapUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.BallotActivity;
import com.galvovex.changannet.view.ViewCache;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片投票, the vote tab of InteractionActivity. It lists the votes (the sub-columns of the
 * current column), then the picture options of the chosen vote (its articles, with extproperty
 * "voteCount"), and after voting through columnServer "voteItem" the result. The pages set
 * BallotVisitActivity.isFlagOfBackDown, so the host's back key returns to the list.
 */
public class ImageBallotActivity extends BaseActivity {

	private static final String TAG = "ImageBallotActivity";

	/**
	 * Taken once from readApp.thisColumnID; the votes are the sub-columns of this column.
	 */
	private int parentColumnId;
	private ListView ballotListView;
	private View optionPanel;
	private TextView optionTitle;
	private ListView optionListView;
	private Button submitBtn;
	private ProgressBar progressBar;
	private TextView emptyView;

	private ArrayList<Column> ballots = new ArrayList<Column>();
	/**
	 * Null while the list page is shown; the tasks and vote() compare against it to drop replies
	 * for a page that was left.
	 */
	private Column currentBallot;
	/**
	 * options and voteCounts are index-aligned, filled together by BallotActivity.setOptions and
	 * read by position in OptionAdapter.
	 */
	private ArrayList<HashMap<String, String>> options = new ArrayList<HashMap<String, String>>();
	private ArrayList<Integer> voteCounts = new ArrayList<Integer>();
	/**
	 * Holds at most one fileId, because select() clears it before adding.
	 */
	private ArrayList<String> selectedIds = new ArrayList<String>();
	private BaseAdapter ballotAdapter;
	private OptionAdapter optionAdapter;
	/**
	 * Key "ballot_<columnId>" is true after a successful vote. It survives restarts, so a ballot
	 * accepts one vote per install.
	 */
	private SharedPreferences votePreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_ballot_activity);
		mContext = this;
		readApp = (ReaderApplication) getApplication();
		parentColumnId = readApp.thisColumnID;
		votePreferences = getSharedPreferences("VotePreferences", MODE_PRIVATE);
		BallotVisitActivity.setBallotPage(this);

		ballotListView = (ListView) findViewById(R.id.image_ballot_list);
		optionPanel = findViewById(R.id.image_ballot_option_panel);
		optionTitle = (TextView) findViewById(R.id.image_ballot_option_title);
		optionListView = (ListView) findViewById(R.id.image_ballot_option_list);
		submitBtn = (Button) findViewById(R.id.image_ballot_submit);
		progressBar = (ProgressBar) findViewById(R.id.image_ballot_progress);
		emptyView = (TextView) findViewById(R.id.image_ballot_empty);

		ballotAdapter = new BallotListAdapter();
		ballotListView.setAdapter(ballotAdapter);
		ballotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showOptions(ballots.get(position));
			}
		});
		optionAdapter = new OptionAdapter();
		optionListView.setAdapter(optionAdapter);
		optionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				select(position);
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				vote();
			}
		});
		// Shows the list page right away; BallotListTask corrects the empty hint when it finishes.
		showBallotList();
		new BallotListTask().execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BallotVisitActivity.setBallotPage(null);
	}

	/**
	 * 显示投票列表
	 */
	void showBallotList() {
		currentBallot = null;
		selectedIds.clear();
		optionPanel.setVisibility(View.GONE);
		ballotListView.setVisibility(View.VISIBLE);
		// The empty hint shows only when there are no ballots and nothing is loading, so going
		// back during a load does not show it.
		emptyView.setVisibility(ballots.isEmpty() && progressBar.getVisibility() != View.VISIBLE ? View.VISIBLE : View.GONE);
		BallotVisitActivity.isFlagOfBackDown = 1;
	}

	private void showOptions(Column ballot) {
		currentBallot = ballot;
		selectedIds.clear();
		options.clear();
		voteCounts.clear();
		// Clears and redraws the previous ballot's options before the panel appears, so they never
		// show under the new title.
		optionAdapter.notifyDataSetChanged();
		optionTitle.setText(ballot.getColumnName());
		ballotListView.setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);
		optionPanel.setVisibility(View.VISIBLE);
		refreshState();
		// The task carries the ballot id so its result can be matched against currentBallot when
		// it returns.
		new OptionTask(ballot.getColumnID()).execute();
	}

	private boolean isVoted() {
		// False when no ballot is open, so the list page never counts as voted.
		return currentBallot != null && votePreferences.getBoolean("ballot_" + currentBallot.getColumnID(), false);
	}

	/**
	 * 投票选项(2)或投票结果(3)
	 */
	private void refreshState() {
		if (isVoted()) {
			BallotVisitActivity.isFlagOfBackDown = 3;
			submitBtn.setText(R.string.ballot_voted);
			submitBtn.setEnabled(false);
		} else {
			BallotVisitActivity.isFlagOfBackDown = 2;
			submitBtn.setText(R.string.ballot_submit);
			// Before voting, submit is enabled only while an option is selected.
			submitBtn.setEnabled(!selectedIds.isEmpty());
		}
	}

	private void select(int position) {
		// Once voted, option taps are ignored and the results stay as they are.
		if (isVoted()) {
			return;
		}
		String optionId = MapUtils.getString(options.get(position), "fileId");
		// Single choice: with A selected, tapping B gives [B] and tapping B again gives [].
		if (selectedIds.contains(optionId)) {
			selectedIds.remove(optionId);
		} else {
			selectedIds.clear();
			selectedIds.add(optionId);
		}
		optionAdapter.notifyDataSetChanged();
		refreshState();
	}

	private class BallotListTask extends AsyncTask<Void, Void, ArrayList<Column>> {

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<Column> doInBackground(Void... params) {
			// Offline, no download is tried and only the stored column list is read.
			if (InfoHelper.checkNetWork(mContext)) {
				ReaderHelper.columnsDocGenerate(mContext, readApp.columnServer, ReaderApplication.siteid, parentColumnId, 0);
			}
			// The result may be null, which onPostExecute treats as no ballots.
			return ReaderHelper.getColumnsByAttId(mContext, ReaderApplication.siteid, parentColumnId);
		}

		@Override
		protected void onPostExecute(ArrayList<Column> result) {
			progressBar.setVisibility(View.GONE);
			ballots.clear();
			if (result != null) {
				ballots.addAll(result);
			}
			ballotAdapter.notifyDataSetChanged();
			if (currentBallot == null) {
				// The empty hint is updated only on the list page; if a ballot was opened
				// meanwhile, the panel stays as it is.
				emptyView.setVisibility(ballots.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}
	}

	private class OptionTask extends AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
		private int ballotId;

		OptionTask(int ballotId) {
			this.ballotId = ballotId;
		}

		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(Void... params) {
			if (InfoHelper.checkNetWork(mContext)) {
				// Download and read use the same ballot id and the same paging arguments, so the
				// read finds what was just stored; offline only the stored copy is read.
				ReaderHelper.columnTextFilesDocGenerate(mContext, readApp.columnServer, ballotId, 0, 0, 0, 50, ballotId);
			}
			HashMap<String, Object> jsonCells = ReaderHelper.getColumnAtricalsMap(mContext, ballotId, 0, 50,
					FileUtils.getStorePlace(), ballotId);
			// No stored data gives null, which is passed on to BallotActivity.setOptions.
			return jsonCells == null ? null : ReaderHelper.getColumnArticalsList(jsonCells);
		}

		@Override
		protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
			progressBar.setVisibility(View.GONE);
			// The user may have gone back to the list meanwhile.
			if (currentBallot == null || currentBallot.getColumnID() != ballotId) {
				return;
			}
			BallotActivity.setOptions(result, options, voteCounts);
			optionAdapter.notifyDataSetChanged();
		}
	}

	private void vote() {
		// Guards against a vote with nothing selected and against voting twice.
		if (currentBallot == null || selectedIds.isEmpty() || isVoted()) {
			return;
		}
		if (!InfoHelper.checkNetWork(mContext)) {
			Toast.makeText(mContext, getString(R.string.network_error), Toast.LENGTH_SHORT).show();
			return;
		}
		// Disabled while the request runs so a second tap cannot send it again; refreshState turns
		// it back on only if the vote did not succeed.
		submitBtn.setEnabled(false);
		// Captured so the reply is stored for this ballot even if the user has opened another one
		// meanwhile.
		final Column ballot = currentBallot;
		final ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(new BasicNameValuePair("columnId", "" + ballot.getColumnID()));
		// Only one id is ever selected, so the first is the whole choice.
		data.add(new BasicNameValuePair("optionIds", selectedIds.get(0)));
		new AsyncTask<Void, Void, HashMap<String, String>>() {
			@Override
			protected HashMap<String, String> doInBackground(Void... params) {
				return new HttpUtils().httpPostForm(readApp.columnServer + "voteItem", data);
			}

			@Override
			protected void onPostExecute(HashMap<String, String> result) {
				// Success needs a non-null reply whose "success" value is exactly the string
				// "true"; anything else shows the failure toast.
				if (result != null && "true".equals(result.get("success"))) {
					Toast.makeText(mContext, "投票成功！", Toast.LENGTH_LONG).show();
					// Saved even if the user has left this ballot, so opening it later shows
					// results.
					votePreferences.edit().putBoolean("ballot_" + ballot.getColumnID(), true).commit();
					// The identity check works because showOptions stores the same Column object
					// taken from ballots; counts are updated only while that ballot is on screen.
					if (currentBallot == ballot) {
						BallotActivity.addVote(options, selectedIds, voteCounts);
						optionAdapter.notifyDataSetChanged();
					}
				} else {
					Toast.makeText(mContext, "投票失败，请稍后重试。", Toast.LENGTH_LONG).show();
				}
				// After success this switches to the results state; after failure it re-enables
				// submit, since the selection is kept.
				if (currentBallot == ballot) {
					refreshState();
				}
			}
		}.execute();
	}

	class BallotListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return ballots.size();
		}

		@Override
		public Object getItem(int position) {
			return ballots.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are reused; only the name is set for each position.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.sort_list_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.sort_list_item_name)).setText(ballots.get(position).getColumnName());
			return convertView;
		}
	}

	class OptionAdapter extends BaseAdapter {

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
				convertView = LayoutInflater.from(mContext).inflate(R.layout.image_ballot_item, parent, false);
				viewCache = new ViewCache(convertView);
				convertView.setTag(viewCache);
			} else {
				viewCache = (ViewCache) convertView.getTag();
			}
			HashMap<String, String> option = options.get(position);
			int count = voteCounts.get(position);
			// The total is recomputed for every row from all the counts, so the bars agree after a
			// vote.
			int total = BallotActivity.getTotalCount(voteCounts);
			boolean voted = isVoted();
			viewCache.getTextViewName().setText(MapUtils.getString(option, "title"));
			viewCache.getTextViewContent().setText(MapUtils.getString(option, "attAbstract"));
			// Counts and progress bars appear only after voting; checkboxes appear only before.
			viewCache.getTextViewNum().setText(voted ? count + "票" : "");
			ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.ballot_progress_info);
			progress.setVisibility(voted ? View.VISIBLE : View.GONE);
			// The maximum is at least 1, so a vote with no counts yet still gets a valid bar.
			progress.setMax(total > 0 ? total : 1);
			progress.setProgress(count);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.ballot_check);
			check.setVisibility(voted ? View.GONE : View.VISIBLE);
			check.setChecked(selectedIds.contains(MapUtils.getString(option, "fileId")));
			ImageView image = (ImageView) convertView.findViewById(R.id.image_ballot_item_image);
			String imageUrl = MapUtils.getString(option, "imageUrl");
			if (StringUtils.isBlank(imageUrl)) {
				image.setVisibility(View.GONE);
			} else {
				image.setVisibility(View.VISIBLE);
				// An address without "http" is taken as relative and prefixed with pubServer.
				ImageLoader.getInstance().displayImage(imageUrl.indexOf("http") < 0 ? readApp.pubServer + imageUrl : imageUrl, image,
						ImageLoaderHelper.getInstance(mContext).getDisplayOptions(true));
			}
			return convertView;
		}
	}
}

/*
 * Shows a paged list of comments or follow-up questions for one news item, and opens the replies
 * to a tapped comment. The arguments give the news id, the list type and whether the item comes
 * from the e-paper; the type also picks the adapter and the empty-list text. Every resume starts a
 * CommentTask at offset 0, which replaces dataList, while the footer starts one at dataList.size()
 * to append the next page. The isLoading and isHashMore flags are set by the task on the main
 * thread. They stop the footer from starting a second load while one runs, or after a short page.
 */
package com.galvovex.changannet.comment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.adapter.CommentAdapter;
import com.galvovex.changannet.adapter.NetFriendReplyAdapter;
import com.galvovex.changannet.bean.Comment;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.changannet.view.FooterView;
import com.galvovex.mobile.common.InfoHelper;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One page of CommentFragment: the comments (type 0) or the follow-up questions (type 1) of one
 * news item, 20 per page from commentServer "discussView". A row opens the replies to that comment.
 */
public class CommentCommentListFragment extends BaseFragment {

	private static final String TAG = "CommentCommentListFragment";
	/**
	 * Sent as the count parameter, and also the threshold for deciding that more pages may exist.
	 */
	private static final int PAGE_COUNT = 20;

	private Context mContext;
	private Activity activity;
	private ReaderApplication readApp;

	private ListView listView;
	private TextView emptyView;
	private ProgressBar progressBar;
	private FooterView footerView;
	private BaseAdapter adapter;

	private ArrayList<Comment> dataList = new ArrayList<Comment>();
	private int theNewsID;
	private int type;
	private boolean isPdf;
	/**
	 * True when the last page came back full; footer clicks load more only while it holds.
	 */
	private boolean isHashMore = false;
	/**
	 * Set from onPreExecute until onPostExecute of any CommentTask. Only footer clicks check it;
	 * onResume does not.
	 */
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		activity = getActivity();
		readApp = (ReaderApplication) activity.getApplication();
		Bundle bundle = getArguments();
		// The fragment must be created with an arguments bundle. newsid has no default, so a
		// missing key reads as 0.
		theNewsID = bundle.getInt("newsid");
		type = bundle.getInt("type", 0);
		isPdf = bundle.getBoolean("isPdf", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comment_comment_list_fragment, container, false);
		listView = (ListView) view.findViewById(R.id.comment_list_lv);
		emptyView = (TextView) view.findViewById(R.id.comment_list_empty);
		progressBar = (ProgressBar) view.findViewById(R.id.comment_list_progress);
		emptyView.setText(type == 0 ? R.string.comment_list_empty : R.string.comment_list_empty_ask);

		// The next page starts at the current list size. For example, after two full pages of 20
		// the request starts at 40.
		footerView = FooterView.addMoreFooter(mContext, listView, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isHashMore && !isLoading) {
					new CommentTask(dataList.size()).execute();
				}
			}
		});

		// 评论用评论样式，追问用网友回复样式
		if (type == 0) {
			adapter = new CommentAdapter(mContext, dataList);
		} else {
			NetFriendReplyAdapter replyAdapter = new NetFriendReplyAdapter(mContext);
			replyAdapter.setReplyData(dataList);
			adapter = replyAdapter;
		}
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions past the loaded data are ignored, so dataList.get cannot go out of
				// range.
				if (position >= dataList.size()) {
					return;
				}
				// 查看对这条评论的回复
				Comment comment = dataList.get(position);
				Intent intent = new Intent(mContext, CommentReplyListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("parentId", Integer.parseInt(String.valueOf(comment.getId())));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so a comment just written shows on return.
		new CommentTask(0).execute();
	}

	/**
	 * 读取一页评论. start 0 replaces the list, any other start appends to it.
	 */
	private class CommentTask extends AsyncTask<Void, Void, ArrayList<Comment>> {
		/**
		 * Index of the first comment requested; 0 marks a full refresh.
		 */
		private int start;

		CommentTask(int start) {
			this.start = start;
		}

		@Override
		protected void onPreExecute() {
			isLoading = true;
			// A refresh shows the central spinner, while an appended page uses the footer's
			// loading state instead.
			if (start == 0) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				footerView.setLoading(true);
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected ArrayList<Comment> doInBackground(Void... params) {
			// Without a network the task returns null, which onPostExecute treats as a failure,
			// not as an empty page.
			if (!InfoHelper.checkNetWork(mContext)) {
				return null;
			}
			// source: 0 for an article, 3 for an e-paper article, as sourceType when commenting.
			String url = readApp.commentServer + "discussView?id=" + theNewsID + "&type=" + type
					+ "&source=" + (isPdf ? 3 : 0) + "&siteID=" + ReaderApplication.siteid
					+ "&start=" + start + "&count=" + PAGE_COUNT;
			// For news 100, type 1, not from the e-paper, on the second page, the query reads
			// id=100&type=1&source=0&siteID=<site>&start=20&count=20.
			Log.i(TAG, "discussView url===" + url);
			String json = YxyUtils.getData(url);
			// A null or blank body is also a failure (null), so a failed request never clears the
			// list.
			if (json == null || StringUtils.isBlank(json)) {
				return null;
			}
			// The member-centre comment parser is reused here. The page's comments sit under the
			// "comments" key, and the cast assumes the value is an ArrayList of Comment.
			HashMap<String, Object> map = ReaderHelper.getmemberCenterMyCommentMapFromString(mContext, json);
			if (map != null && map.containsKey("comments")) {
				return (ArrayList<Comment>) map.get("comments");
			}
			// A parsed response with no comments is an empty page, not a failure, so a refresh
			// that gets it clears the list.
			return new ArrayList<Comment>();
		}

		@Override
		protected void onPostExecute(ArrayList<Comment> result) {
			isLoading = false;
			progressBar.setVisibility(View.GONE);
			footerView.setLoading(false);
			// On failure the current list stays. The empty text appears only when a refresh finds
			// nothing loaded yet.
			if (result == null) {
				if (start == 0 && dataList.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
				}
				return;
			}
			if (start == 0) {
				// The list is cleared only after a refresh succeeds, so the old comments stay
				// visible while loading.
				dataList.clear();
			}
			dataList.addAll(result);
			// 一页满20条说明可能还有更多
			isHashMore = result.size() >= PAGE_COUNT;
			// A short page hides the footer: 15 results on a page of 20 ends paging. A page of
			// exactly 20 keeps the footer even if nothing follows, and the next click then gets an
			// empty page, which hides it.
			footerView.setVisibility(isHashMore ? View.VISIBLE : View.GONE);
			// Worked out from the whole list, so an empty appended page does not show the empty
			// text when earlier comments exist.
			emptyView.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
			adapter.notifyDataSetChanged();
		}
	}
}

/*
 * Builds the "me" tab. When an account is logged in, the header shows its photo and nickname plus
 * a score fetched in the background. Otherwise it shows a default head and a login prompt. The
 * header is refreshed in onResume and whenever the tab is shown again, so changes made on the
 * login or personal-info screens appear on return. While ReaderApplication.isLogin is false,
 * clicks on the photo, name, comments and follows go to LoginActivity; the other entries open
 * their screens directly.
 */
package com.galvovex.changannet.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.AboutActivity;
import com.galvovex.changannet.activity.MyMemberCenterActivity;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.activity.NfFeedBackActivity;
import com.galvovex.changannet.activity.PersonalInfoActivity;
import com.galvovex.changannet.activity.SettingActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.mobile.common.StringUtils;

/**
 * "我的" tab (column style 5003): the user's head, nickname and score, and the entries of the
 * member center, settings, feedback and about. Entries that need an account open the login
 * screen first.
 */
public class MeFragment extends BaseFragment implements View.OnClickListener {

	private static final String TAG = "MeFragment";

	private Activity activity;
	private ImageView userPhoto;
	private TextView userName;
	private TextView userScore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is kept here for Glide and for starting each entry's screen.
		activity = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		userPhoto = (ImageView) view.findViewById(R.id.me_user_photo);
		userName = (TextView) view.findViewById(R.id.me_user_name);
		userScore = (TextView) view.findViewById(R.id.me_user_score);
		// The photo and the name share one click target; see onClick.
		userPhoto.setOnClickListener(this);
		userName.setOnClickListener(this);
		view.findViewById(R.id.me_my_comment).setOnClickListener(this);
		view.findViewById(R.id.me_my_collect).setOnClickListener(this);
		view.findViewById(R.id.me_my_focus).setOnClickListener(this);
		view.findViewById(R.id.me_my_msg).setOnClickListener(this);
		view.findViewById(R.id.me_setting).setOnClickListener(this);
		view.findViewById(R.id.me_feedback).setOnClickListener(this);
		view.findViewById(R.id.me_about).setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUserInfo();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// HomeMainView shows and hides the tab instead of recreating it.
		if (!hidden) {
			refreshUserInfo();
		}
	}

	/**
	 * 刷新用户信息
	 */
	private void refreshUserInfo() {
		// Account.checkAccountInfo is consulted only when the global login flag is set. Either a
		// cleared flag or a null account leads to the logged-out header.
		final Account account = ReaderApplication.isLogin ? Account.checkAccountInfo() : null;
		if (account == null) {
			userPhoto.setImageResource(R.drawable.me_icon_head);
			userName.setText(R.string.me_login_now);
			// Hidden so a score from an earlier login does not stay visible.
			userScore.setVisibility(View.GONE);
			return;
		}
		String photo = account.getUserPhoto();
		if (!StringUtils.isBlank(photo)) {
			// The picture is centre-cropped to the view, with the default head as the placeholder
			// while it loads.
			Glide.with(activity).load(photo).asBitmap().centerCrop().placeholder(R.drawable.me_icon_head).into(userPhoto);
		} else {
			userPhoto.setImageResource(R.drawable.me_icon_head);
		}
		String nickName = account.getNickName();
		// A non-blank nickname goes through YxyUtils.conversionMobile before it is shown. A blank
		// one leaves the name empty instead of showing the login prompt.
		userName.setText(StringUtils.isBlank(nickName) ? "" : YxyUtils.conversionMobile(nickName));
		final String userId = account.getUserId();
		// Without a user id there is nothing to ask the score for, so the score line stays hidden.
		if (StringUtils.isBlank(userId)) {
			userScore.setVisibility(View.GONE);
			return;
		}
		// 用户积分
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Called off the main thread with a fixed app name and the user id.
				return ReaderHelper.getAccountScore("交汇点APP", userId);
			}

			@Override
			protected void onPostExecute(String score) {
				if (!StringUtils.isBlank(score)) {
					userScore.setVisibility(View.VISIBLE);
					userScore.setText(score + "交子");
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.me_user_photo:
		case R.id.me_user_name:
			if (!ReaderApplication.isLogin) {
				intent.setClass(activity, LoginActivity.class);
			} else {
				intent.setClass(activity, PersonalInfoActivity.class);
			}
			break;
		case R.id.me_my_comment:
			if (!ReaderApplication.isLogin) {
				intent.setClass(activity, LoginActivity.class);
			} else {
				intent.setClass(activity, MyMemberCenterActivity.class);
				// mctype carries the entry's code into MyMemberCenterActivity: 1 for comments, 4
				// for collections, 10 for follows and 7 for messages.
				bundle.putInt("mctype", 1);
			}
			break;
		case R.id.me_my_collect:
			// Collections open the member center without the login check.
			intent.setClass(activity, MyMemberCenterActivity.class);
			bundle.putInt("mctype", 4);
			break;
		case R.id.me_my_focus:
			if (!ReaderApplication.isLogin) {
				intent.setClass(activity, LoginActivity.class);
			} else {
				intent.setClass(activity, MyMemberCenterActivity.class);
				bundle.putInt("mctype", 10);
			}
			break;
		case R.id.me_my_msg:
			intent.setClass(activity, MyMemberCenterActivity.class);
			bundle.putInt("mctype", 7);
			break;
		case R.id.me_setting:
			intent.setClass(activity, SettingActivity.class);
			break;
		case R.id.me_feedback:
			intent.setClass(activity, NfFeedBackActivity.class);
			break;
		case R.id.me_about:
			intent.setClass(activity, AboutActivity.class);
			break;
		default:
			// Unknown ids start nothing.
			return;
		}
		// The bundle is attached even when it is empty, as it is for settings, feedback and about.
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}

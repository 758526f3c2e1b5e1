/*
 * Fills the screen from the locally stored account and then asks the member centre for a fresh
 * score on a background task, so the stored score shows until that answer arrives. When no account
 * is stored the screen closes before any view is filled or any request starts. Logging out goes
 * through the static logout(Context), which needs only a context and clears every login record it
 * knows: the static flags and credentials, the account file and the user_info preferences.
 */
package com.galvovex.changannet.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.firstissue.HomeMainView;
import com.galvovex.changannet.firstissue.HomeSideShowActivity;
import com.galvovex.changannet.util.YxyUtils;
import com.galvovex.mobile.common.StringUtils;

import java.io.File;

/**
 * 个人信息：显示已登录用户的头像、昵称、手机、邮箱和积分；退出登录删除本地账户。
 */
public class PersonalInfoActivity extends BaseActivity {

	private static final String TAG = "PersonalInfoActivity";

	private TextView scoreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_personal_info);
		readApp.addActivity(this);

		findViewById(R.id.personal_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.personal_logout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				logout();
			}
		});
		// Kept as a field because loadScore's onPostExecute writes to it after onCreate has
		// returned.
		scoreView = (TextView) findViewById(R.id.personal_score);

		Account account = Account.checkAccountInfo();
		if (account == null) {
			// The account is gone (logged out elsewhere): nothing to show.
			finish();
			return;
		}
		((TextView) findViewById(R.id.personal_nickname)).setText(account.getNickName());
		((TextView) findViewById(R.id.personal_phone)).setText(YxyUtils.conversionMobile(account.getPhone()));
		((TextView) findViewById(R.id.personal_email)).setText(account.getEmail());
		// Only a first value: loadScore replaces it when the server answers with a non-blank
		// score.
		scoreView.setText(account.getScore());
		ImageView photo = (ImageView) findViewById(R.id.personal_photo);
		// A blank photo address shows the default head at once; otherwise the same head is the
		// placeholder while Glide loads the picture.
		if (!StringUtils.isBlank(account.getUserPhoto())) {
			Glide.with(this).load(account.getUserPhoto()).asBitmap().centerCrop().placeholder(R.drawable.me_icon_head)
					.into(photo);
		} else {
			photo.setImageResource(R.drawable.me_icon_head);
		}
		loadScore(account.getUserId());
	}

	/**
	 * 积分从会员中心读取
	 */
	private void loadScore(final String userId) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs off the main thread; the returned string is shown as it is, plus a suffix.
				return ReaderHelper.getAccountScore("交汇点APP", userId);
			}

			@Override
			protected void onPostExecute(String result) {
				// A null or blank answer keeps the stored score on screen; an answer of "120" is
				// shown as "120交子".
				if (!StringUtils.isBlank(result)) {
					scoreView.setText(result + "交子");
				}
			}
		}.execute();
	}

	private void logout() {
		// The static method does all the clearing, so this screen adds only the toast and closes
		// itself.
		logout(mContext);
		Toast.makeText(mContext, getString(R.string.personal_logout_done), Toast.LENGTH_SHORT).show();
		finish();
	}

	/**
	 * 退出登录（个人信息页与设置页共用）：清除登录状态、本地账户和user_info
	 */
	public static void logout(Context context) {
		// Both static flags are cleared, so code that checks either one sees the user as logged
		// out.
		ReaderApplication.isLogin = false;
		LoginActivity.isLogin = false;
		LoginActivity.userName = "";
		LoginActivity.passWord = "";
		String folderName = "FounderReader" + File.separator + "Account";
		// The account file is kept per site, so siteid 1 gives "1_nfaccount.txt" in the
		// FounderReader/Account folder on phone storage.
		String fileName = ReaderApplication.siteid + "_nfaccount.txt";
		FileUtils.delete(context, folderName, fileName, FileUtils.STORE_PLACE_PHONE);
		// commit writes synchronously, so the preferences are already empty when logout returns
		// and the caller finishes.
		context.getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().commit();
		// The drawer header of the home screen, when it runs, goes back to the login prompt.
		if (HomeSideShowActivity.isRunning) {
			HomeMainView.refreshMainLoginSucess("立即登录", "", "");
		}
	}
}

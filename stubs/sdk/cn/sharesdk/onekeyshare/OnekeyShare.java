// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), which no package registry serves.
package cn.sharesdk.onekeyshare;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashSet;

/**
 * 一键分享. With a platform set it shares on that platform at once; without one it shows a list
 * of the platforms (less the hidden ones, plus the customer entry) and shares on the one picked.
 * The stand-in has no edit page, so silent and non-silent shares go the same way.
 */
public class OnekeyShare {
	private static final String TAG = "OnekeyShare";

	/** 列表中的平台及其名称 */
	private static final String[][] PLATFORMS = {
			{ Wechat.NAME, "微信好友" },
			{ WechatMoments.NAME, "微信朋友圈" },
			{ SinaWeibo.NAME, "新浪微博" },
			{ QQ.NAME, "QQ" },
			{ QZone.NAME, "QQ空间" },
			{ TencentWeibo.NAME, "腾讯微博" },
			{ ShortMessage.NAME, "短信" },
			{ Email.NAME, "邮件" } };

	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private String url;
	private String platform;
	private HashSet<String> hiddenPlatforms = new HashSet<String>();
	private Bitmap customerLogo;
	private String customerLabel;
	private OnClickListener customerListener;
	private PlatformActionListener callback;
	private ShareContentCustomizeCallback customizeCallback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** 直接分享到的平台 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** 是否不显示编辑页；the stand-in never shows one */
	public void setSilent(boolean silent) {
	}

	/** The stand-in authorises without any platform client, so there is no SSO to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	public void addHiddenPlatform(String platform) {
		hiddenPlatforms.add(platform);
	}

	/**
	 * 在平台列表中加入自定义的一项，点击时调用listener
	 */
	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label,
			OnClickListener ocListener) {
		// The disabled-state logo is dropped in this stub, whereas OnekeyShare keeps both logos
		// for the custom entry.
		customerLogo = enableLogo;
		customerLabel = label;
		customerListener = ocListener;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(final Context context) {
		ShareSDK.initSDK(context);
		if (platform != null) {
			share(context, platform);
			return;
		}

		// A plain dialog of text rows stands in for OnekeyShare's grid page of platform icons.
		final Dialog dialog = new Dialog(context);
		dialog.setTitle("分享到");
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < PLATFORMS.length; i++) {
			final String name = PLATFORMS[i][0];
			if (hiddenPlatforms.contains(name)) {
				continue;
			}
			TextView row = new TextView(context);
			row.setText(PLATFORMS[i][1]);
			row.setPadding(padding, padding, padding, padding);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					share(context, name);
				}
			});
			list.addView(row);
		}
		if (customerListener != null) {
			TextView row = new TextView(context);
			row.setText(customerLabel);
			row.setPadding(padding, padding, padding, padding);
			row.setCompoundDrawablePadding(padding);
			if (customerLogo != null) {
				BitmapDrawable logo = new BitmapDrawable(context.getResources(), customerLogo);
				logo.setBounds(0, 0, padding * 2, padding * 2);
				row.setCompoundDrawables(logo, null, null, null);
			}
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					customerListener.onClick(v);
				}
			});
			list.addView(row);
		}
		dialog.setContentView(list);
		dialog.show();
	}

	/**
	 * 分享到指定平台：先交给ShareContentCustomizeCallback修改内容，再由平台分享并回调
	 */
	private void share(Context context, String name) {
		Platform plat = ShareSDK.getPlatform(context, name);
		if (plat == null) {
			Log.e(TAG, "unknown platform " + name);
			return;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setTitleUrl(titleUrl);
		sp.setText(text);
		sp.setImagePath(imagePath);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		if (customizeCallback != null) {
			customizeCallback.onShare(plat, sp);
		}
		plat.setPlatformActionListener(callback);
		plat.share(sp);
	}

}

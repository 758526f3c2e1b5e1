/*
 * Backs a news tip form whose widgets the caller hands over through initParams, and handles
 * picking an image or video, preparing a preview and uploading the form. imageChooseItem starts a
 * picker or the camera under one of the REQUEST_CODE values. createImgVideo takes a picked result
 * under the same codes; its ImageCreateThread fills the shared showBitmap, upLoadBitmap or
 * strUploadFile fields and reports to imageCreateHandler, which updates the preview. subVisitMsg
 * uploads on another thread and reports through showHandle, which toasts the outcome and clears
 * the form on success. initParams must run first, since the other methods and both handlers rely
 * on the fields it sets.
 */
package com.galvovex.changannet.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.common.FileUtils;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.common.ResChooseUtil;
import com.galvovex.mobile.common.StringUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

public class VisitActivity extends BaseActivity {
    public Button sub_button;//提交按钮
    public EditText ebl_name;
    public EditText ebl_tel;
    public EditText ebl_theme;
    public EditText ebl_content;
    public ImageView bl_select_img;
    public ImageView bl_img_video;
    public ImageView bl_deleted_img;
    public LinearLayout linear_img_show;
    public Bitmap bDefaultBack;
    public Bitmap videoDefaultBit;
    public ProgressBar progressBar;
    /**
     * Extension placed after the dot in upload file names built by subThread.
     */
    public String fileType;
    /**
     * Path of a picked gallery image or local video to upload; set by ImageCreateThread, cleared
     * by deleImgMsg and after each upload attempt.
     */
    public String strUploadFile = "";
    public Activity oActive;
    public Context oContext;

    /**
     * upLoadBitmap holds a camera photo to upload as a bitmap; showBitmap is the preview that
     * imageCreateHandler puts into bl_img_video. Both are written on worker threads.
     */
    public Bitmap upLoadBitmap;
    public  Bitmap  showBitmap;

    /**
     * 选择上传资源标记信息
     */
    public static final int REQUEST_CODE_GETIMAGE_BYSDCARD = 0;
    /**
     * The four codes double as picker menu indexes in imageChooseItem and as handleType values in
     * ImageCreateThread, so their values must line up with the menu items.
     */
    public static final int REQUEST_CODE_GETIMAGE_BYCAMERA = 1;
    public static final int REQUEST_CODE_GETVIDEO_BYSDCARD = 2;
    public static final int REQUEST_CODE_GETVIDEO_BYCAMERA = 3;
    private ProgressDialog pgDialog = null;
    public String strMobileIMEI = "";

    /**
     * 初始化参数对象
     *
     * @param sub            提交按钮
     * @param imgBtn         选择资源按钮
     * @param editView       曝料基本信息
     * @param pg             进度条
     * @param act            父Activity
     * @param con            父Context
     * @param layoutl        视频/图片显示
     * @param bfb            默认背景
     */
    public void initParams(Button sub, ImageView[] imgBtn,
                           EditText[] editView, ProgressBar pg, Activity act,
                           Context con, LinearLayout layoutl, Bitmap bfb,Bitmap videoDefault,ProgressDialog pgd) {
        // editView must hold at least four fields in the order ebl_name, ebl_tel, ebl_theme,
        // ebl_content, and imgBtn at least three: select button, preview, delete icon; shorter
        // arrays throw ArrayIndexOutOfBoundsException.
        ebl_name = editView[0];
        ebl_tel = editView[1];
        ebl_theme = editView[2];
        ebl_content = editView[3];

        sub_button = sub;

        bl_select_img = imgBtn[0];

        progressBar = pg;
        oActive = act;
        oContext = con;

        bl_img_video = imgBtn[1];
        bl_deleted_img = imgBtn[2];
        linear_img_show = layoutl;

        bDefaultBack = bfb;
        pgDialog=pgd;
        videoDefaultBit=videoDefault;
        // mContext becomes this object, which imageCreateHandler uses for its toasts.
        mContext=this;

    }

    /**
     * 子线程提交曝料信息
     *
     */
    public void subVisitMsg(ArrayList<NameValuePair> infoMsg) {
        // Each call starts a new thread; the result comes back to showHandle as message 1 for
        // success or 0 for failure.
        Thread thread = new Thread(new subThread(infoMsg));
        thread.start();
    }

    class subThread implements Runnable {
        ArrayList<NameValuePair> info = new ArrayList<NameValuePair>();
        ReaderApplication readApp=null;

        public subThread(ArrayList<NameValuePair> infoMsg) {
            info = infoMsg;
            readApp= (ReaderApplication)getApplication();
        }

        @Override
        public void run() {
            boolean res;
            // The upload form is chosen by what is pending: a camera bitmap first, else a file
            // path, else text only with no bitmap and file name "0". File names join
            // strMobileIMEI, the current milliseconds and fileType, e.g. IMEI "86" at 1234 ms with
            // "mp4" gives "861234.mp4".
            if (upLoadBitmap != null) {
                String fileName = strMobileIMEI + String.valueOf(System.currentTimeMillis()) + "." + fileType;
                res = ReaderHelper.subBLInfo(readApp.disclosureServer, readApp.uploadServer,
                        info, "", upLoadBitmap, fileName,strMobileIMEI);
            } else if (!StringUtils.isBlank(strUploadFile)) {
                String fileName = strMobileIMEI + String.valueOf(System.currentTimeMillis()) + "." + fileType;
                res = ReaderHelper.subBLInfo2(readApp.disclosureServer, readApp.uploadServer,
                        info, strUploadFile, null, fileName,strMobileIMEI);
            } else {
                res = ReaderHelper.subBLInfo(readApp.disclosureServer, readApp.uploadServer,
                        info, "", null, "0",strMobileIMEI);
            }

            if (res) {
                //成功
                showHandle.sendEmptyMessage(1);
            } else {
                //失败
                showHandle.sendEmptyMessage(0);
            }

            // Pending media is dropped after every attempt, successful or not, so a retry needs a
            // fresh pick.
            upLoadBitmap = null;
            strUploadFile = null;

        }
    }

    /**
     * 删除上传图片、视频
     */
    public void deleImgMsg() {
        // Restores the default preview and hides the delete icon so the form shows no attachment.
        bl_img_video.setImageBitmap(bDefaultBack);
        bl_deleted_img.setVisibility(View.GONE);
        upLoadBitmap = null;
        strUploadFile = null;
    }

    /**
     * 图片、视频选择
     */
    public void imageChooseItem(CharSequence[] items) {
        ResChooseUtil.resourceChoose(oActive, "", items,
                new ResChooseUtil.CallBack() {
                    @Override
                    public void doSomeThing(int item) {

                        // The tapped menu index is compared with the request codes, so item 0
                        // opens an image picker, 1 the camera and 2 a video chooser; any other
                        // index, including 3, starts nothing. Results come back to oActive's
                        // onActivityResult with the same code.
                        switch (item) {
                            // 本地上传
                            case REQUEST_CODE_GETIMAGE_BYSDCARD:
                                Intent getImgSD = new Intent(
                                        Intent.ACTION_GET_CONTENT);
                                // 获取文件
                                getImgSD.setType("image/*");
                                oActive.startActivityForResult(getImgSD,
                                        REQUEST_CODE_GETIMAGE_BYSDCARD);
                                break;
                            case REQUEST_CODE_GETIMAGE_BYCAMERA:
                                // 拍照上传
                                Intent getImgC = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                oActive.startActivityForResult(getImgC,
                                        REQUEST_CODE_GETIMAGE_BYCAMERA);
                                break;
                            case REQUEST_CODE_GETVIDEO_BYSDCARD:
                                // 选择本地
                                Intent intentVideo = new Intent(
                                        Intent.ACTION_GET_CONTENT);
                                intentVideo.setType("video/*");

                                Intent wrapperIntent = Intent.createChooser(
                                        intentVideo, "");
                                oActive.startActivityForResult(wrapperIntent,
                                        REQUEST_CODE_GETVIDEO_BYSDCARD);
                                break;
                        }
                    }
                });
    }
    /**
     * 设置进度条
     *
     * @param display 显示状态
     */
    public void setProgressBar(boolean display) {
        if (display) {
            progressBar.setVisibility(View.VISIBLE);
            // Blocking the select and submit buttons while busy keeps a second pick or submit from
            // starting over the running one.
            bl_select_img.setClickable(false);
            sub_button.setClickable(false);
        } else {
            progressBar.setVisibility(View.GONE);
            bl_select_img.setClickable(true);
            sub_button.setClickable(true);
        }
    }

    /**
     * 生成视频图片
     *
     * @param handleType  回调标识
     * @param filePath    文件路径
     * @param imageBitmap 文件原位图
     */
public void createImgVideo(int handleType, String filePath, Bitmap imageBitmap) {
    // Shows both the parent's indeterminate title progress and the form's own bar before the
    // worker starts; imageCreateHandler hides the form's bar when it finishes.
    oActive.setProgressBarIndeterminateVisibility(true);

    setProgressBar(true);
    Thread threadImgVideo = new Thread(new ImageCreateThread(handleType,
            filePath,imageBitmap));
    threadImgVideo.start();

}

/**
 * 生成图片、视频状态显示
 *
 */
Handler imageCreateHandler = new Handler() {
    // Runs on the looper of the thread that built this object, so ImageCreateThread can update
    // views through it. -1 shows an error toast. 0, 1 and 2 reveal the delete icon, clear the
    // preview background and show showBitmap. 3 only hides the progress bar.
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                Toast.makeText(mContext, "获取图片出错，请重试", Toast.LENGTH_SHORT).show();
                setProgressBar(false);
                break;
            case 0:
                bl_deleted_img.setVisibility(View.VISIBLE);
                setProgressBar(false);
                linear_img_show.setBackgroundColor(0);

                bl_img_video.setImageBitmap(showBitmap);

                break;
            case 1:
                setProgressBar(false);
                bl_deleted_img.setVisibility(View.VISIBLE);
                linear_img_show.setBackgroundColor(0);
                bl_img_video.setImageBitmap(showBitmap);
                break;
            case 2:

                setProgressBar(false);
                bl_deleted_img.setVisibility(View.VISIBLE);
                linear_img_show.setBackgroundColor(0);
                bl_img_video.setImageBitmap(showBitmap);

                break;

            case 3:
                setProgressBar(false);

                break;
            default:
                break;

        }
    }

};

class ImageCreateThread implements Runnable {
    private int handleObj = 0;
    private String strFilePath = "";

    public ImageCreateThread(int handleType, String filePath,Bitmap bitmap) {
        handleObj = handleType;
        strFilePath = filePath;
        // The constructor stores the passed bitmap as showBitmap, which the camera case shows and
        // uploads unchanged.
        showBitmap=bitmap;
    }

    @Override
    public void run() {

            switch (handleObj) {
                // 本地图库生成图片
                case REQUEST_CODE_GETIMAGE_BYSDCARD:


                   // A gallery image is reloaded as a thumbnail from its file name; on null the
                   // handler gets -1 and strUploadFile stays unchanged.
                   showBitmap = loadImgThumbnail(oActive, oContext,
                            FileUtils.getFileName(strFilePath), 3);
                    if (showBitmap == null) {
                        imageCreateHandler.sendEmptyMessage(-1);
                        return;
                    }
                    imageCreateHandler.sendEmptyMessage(0);
                    strUploadFile = strFilePath;

                    break;
                // 拍摄生成图片
                case REQUEST_CODE_GETIMAGE_BYCAMERA:

                    imageCreateHandler.sendEmptyMessage(1);
                    // The camera photo is kept as a bitmap rather than a path, so subThread takes
                    // its first branch.
                    upLoadBitmap = showBitmap;
                    break;
	/* 本地上传视频 */
                case REQUEST_CODE_GETVIDEO_BYSDCARD:

                    // An empty path is an error; otherwise the path is queued for upload and the
                    // video default bitmap becomes the preview.
                    if (strFilePath.length() > 0) {

                        strUploadFile = strFilePath;
                        showBitmap = videoDefaultBit;
                        imageCreateHandler.sendEmptyMessage(2);
                    } else {
                        imageCreateHandler.sendEmptyMessage(-1);
                    }

                    break;
                /* 拍摄上传视频 */
                case REQUEST_CODE_GETVIDEO_BYCAMERA:
                    break;

            }

    }
};

    Handler showHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Hides the dialog and re-enables submit whatever the outcome; any what other than 0
            // counts as success and clears the form.
            if (pgDialog != null) pgDialog.hide();
            sub_button.setEnabled(true);
            if (msg.what == 0) {
                Toast.makeText(oActive, getString(R.string.disclose_submit_error), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(oActive, getString(R.string.disclose_submit_success), Toast.LENGTH_SHORT).show();
                emptyValue();
            }
        }
    };

    /**
         * 提交图片、视频后状态显示
         *
         */
    public void emptyValue() {
        // Only the text fields and preview are reset here; pending upload data was already cleared
        // by subThread.
        ebl_name.setText("");
        ebl_tel.setText("");
        ebl_theme.setText("");
        ebl_content.setText("");
        bl_img_video.setImageBitmap(bDefaultBack);
        bl_deleted_img.setVisibility(View.GONE);

    }

    /**
     * Maps a video extension to an upload type code: m4v 5, mp4 6, mov 7, 3gp 8, 3g2 9. Matching
     * is exact and case-sensitive, so "MP4" or an image extension gives the empty string; a null
     * argument throws NullPointerException.
     */
    public String getUploadType(String fileType) {
        String flag = "";
        if (fileType.equals("m4v")) {
            flag = "5";
        } else if (fileType.equals("mp4")) {
            flag = "6";
        } else if (fileType.equals("mov")) {
            flag = "7";
        } else if (fileType.equals("3gp")) {
            flag = "8";
        } else if (fileType.equals("3g2")) {
            flag = "9";
        }

        return flag;
    }

}

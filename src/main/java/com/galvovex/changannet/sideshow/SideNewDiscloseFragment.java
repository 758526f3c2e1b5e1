/*
 * Builds a form for sending a tip-off with a type, text, contact name, phone number and attached
 * pictures or a video, then uploads it in the background. Account data read in onCreate prefills
 * the contact fields that onCreateView builds, after which initData fills the attachment grid from
 * the fragment arguments. The attachments live in mDataList and the index-aligned mDataListName,
 * with a "camera_default" entry as the trailing add cell. The popup, album, camera and delete
 * screens change these lists through onActivityResult, using request codes 100, 200 and 300.
 * submit validates the form, strips the add cell and hands the lists to SubmitTask, whose progress
 * messages reach UpateHandle and whose completion restores the add cell and re-enables the form.
 */
package com.galvovex.changannet.sideshow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseActivity;
import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.ReaderHelper;
import com.galvovex.changannet.util.multiplechoicealbun.AlbumActivity;
import com.galvovex.changannet.util.multiplechoicealbun.ImageDelActivity;
import com.galvovex.changannet.util.multiplechoicealbun.adpter.GridImageAdapter;
import com.galvovex.changannet.util.multiplechoicealbun.util.FileUtils;
import com.galvovex.changannet.util.multiplechoicealbun.util.ImageUtils;
import com.galvovex.mobile.common.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SideNewDiscloseFragment extends BaseFragment {

    private String TAG = "SideNewDiscloseFragment";

    private Context mContext;
    private View parentView;
    private String mDataFrom;

    private GridView vGridView;
    private GridImageAdapter mAdapter;//显示选择后的图片

    private ArrayList<String> imgUrlList;
    private ArrayList<String> videoUrlList;

    private ImageView agreementImage;
    /**
     * Agreement checkbox state; it starts checked, and while it is false the submit button is
     * unclickable.
     */
    private boolean isChexkBoxChecked = true;
    private TextView agreementText;

    /**
     * Paths of the attached items shown in the grid; while there are fewer than nine entries the
     * last one is the "camera_default" add cell, which submit strips before upload.
     */
    public ArrayList<String> mDataList = new ArrayList<String>();
    /**
     * Thumbnail paths for chosen videos, read by grid position when a video cell is tapped and
     * passed to the adapter alongside mDataList.
     */
    public ArrayList<String> videoThumbnails = new ArrayList<String>();
    /**
     * File names kept index-aligned with mDataList, so every add or remove on one list has a
     * matching step on the other.
     */
    public ArrayList<String> mDataListName = new ArrayList<String>();
    /**
     * Last list of paths received from the arguments or the album screen; its items are copied
     * into mDataList rather than shown directly.
     */
    public ArrayList<String> inComingDataList = new ArrayList<String>();

    private Activity activity;

    private TextView title_text;
    private TextView contentView;
    private TextView nameView;
    private TextView phoneView;

    private Button vTypeBtn1;
    private Button vTypeBtn2;
    private Button vTypeBtn3;
    private Button vTypeBtn4;

    private ImageView icon1 ;
    private ImageView icon2 ;
    private ImageView icon3 ;
    private ImageView icon4 ;

    /**
     * Selected report label taken from types; it stays empty until a type button is pressed, and
     * submitCheck rejects it while blank.
     */
    private String type = "";

    /*判断是否上传中*/
    public static boolean isupload = false;
    /**
     * Receives upload progress messages during SubmitTask; it is created in onCreate with the host
     * activity.
     */
    private UpateHandle upateHandle;

    /**
     * File URI the camera writes into; the popup's camera button sets it and request 100 reads it
     * back.
     */
    private Uri cameraUri;//相机拍照Uir

    /**
     * Labels for the four type buttons; indexes 0 to 3 match buttons 1 to 4 and become type when
     * chosen.
     */
    private String[] types = {"线索", "投诉", "举报", "求助"};

    /**
     * The phone is prefilled from the account and re-read from its field on submit; the device
     * identifier is sent as userOtherID and to the upload call.
     */
    private String phoneStr, phoneIMEIStr;

    private String nameStr, contentStr;

    private String topicStr;

    private Button submitBtn;
    private static final String TYPE_PICTURE = "picture";
    private static final String TYPE_VIDEO = "video";

    /**
     * Either TYPE_PICTURE or TYPE_VIDEO once an album or camera result arrives, null before that;
     * it picks the delete screen's path, the popup's video button visibility and the upload mode.
     */
    private String mediaType;

    private RelativeLayout vBack;

    private ReaderApplication readApp;

    private Account accountInfo;

    private String userId;

    /**
     * Resolves the host activity and application before any view exists, and reads the account
     * here so onCreateView can prefill the contact fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();

        activity = getActivity();
        readApp = (ReaderApplication) activity.getApplication();
        upateHandle = new UpateHandle(activity);
        getAccountInfo();
    }

    /**
     * Inflates the form, wires its views and listeners, then loads the attachments; initView must
     * run first because initData notifies the adapter that initView creates.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.baoliao_submit, container, false);
        initView(view);
        initData();
        return view;
    }

    /**
     * Copies user id, phone and nickname from the stored account when one exists; with no account
     * these stay null and the contact fields start empty.
     */
    private void getAccountInfo() {
        accountInfo = Account.checkAccountInfo();
        if (accountInfo !=null) {
            userId = accountInfo.getUserId();
            phoneStr = accountInfo.getPhone();
            nameStr = accountInfo.getNickName();
        }
    }

    /**
     * Binds the form views, labels the type buttons from types and prefills name and phone only
     * when they are non-blank.
     */
    private void initView(View view){

        title_text = (TextView) view.findViewById(R.id.title_text);
        parentView = view.findViewById(R.id.baoliao_layout);

        contentView = (TextView) view.findViewById(R.id.BL_ET_content);

        nameView = (TextView) view.findViewById(R.id.BL_ET_name);

        title_text.setText("报料");

        vTypeBtn1 = (Button) view.findViewById(R.id.baoliao_btn_1);
        vTypeBtn2 = (Button) view.findViewById(R.id.baoliao_btn_2);
        vTypeBtn3 = (Button) view.findViewById(R.id.baoliao_btn_3);
        vTypeBtn4 = (Button) view.findViewById(R.id.baoliao_btn_4);

        icon1 = (ImageView) view.findViewById(R.id.baoliao_duigou_1);
        icon2 = (ImageView) view.findViewById(R.id.baoliao_duigou_2);
        icon3 = (ImageView) view.findViewById(R.id.baoliao_duigou_3);
        icon4 = (ImageView) view.findViewById(R.id.baoliao_duigou_4);

        vTypeBtn1.setText(types[0]);
        vTypeBtn2.setText(types[1]);
        vTypeBtn3.setText(types[2]);
        vTypeBtn4.setText(types[3]);

        if (!StringUtils.isBlank(nameStr)) {
            nameView.setText(nameStr);
        }

        phoneView = (TextView) view.findViewById(R.id.BL_ET_tel);
        if (!StringUtils.isBlank(phoneStr)) {
            phoneView.setText(phoneStr);
        }
        if (!StringUtils.isBlank(nameStr)) {
            nameView.setText(nameStr);
        }

        agreementImage = (ImageView) view.findViewById(R.id.agreement_checkbox);
        agreementText = (TextView) view.findViewById(R.id.agreement_tv);

        vBack = (RelativeLayout) view.findViewById(R.id.backBtn);
        vBack.setVisibility(View.VISIBLE);

        submitBtn = (Button) view.findViewById(R.id.BL_btn_sub_bottom);
        // Only the bottom submit button is used; the other submit button is hidden.
        view.findViewById(R.id.BL_btn_sub).setVisibility(View.GONE);

        vGridView = (GridView) view.findViewById(R.id.see_live_submit_gridview);
        // A transparent selector keeps grid cells from showing the default press highlight.
        vGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

        // The adapter is built on mDataList itself, so in-place edits of that list only need
        // notifyDataSetChanged until onActivityResult replaces the adapter.
        mAdapter = new GridImageAdapter(mContext, mDataList);
        vGridView.setAdapter(mAdapter);

        initListener();
    }

    /**
     * Attaches every click handler; initView calls it once after all view fields are bound.
     */
    private void initListener(){
        /*协议*/
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the service terms page from the public server in an in-app web view.
                Intent intent = new Intent(activity, SideOutWebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("URL", readApp.pubServer + "resources/other/applaw.html");
                bundle.putString("columnName","示例客户端服务条款");
                intent.putExtras(bundle);
                activity.startActivity(intent);
            }
        });

        vGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // Closes the keyboard before a popup or another screen covers the form.
                HideInput(vGridView);

                // Tapping the trailing add cell opens the source popup, while any other cell opens
                // the delete screen for that item. Example: three photos plus the add cell give
                // four entries, so position 3 opens the popup and positions 0 to 2 open the delete
                // screen.
                if (mDataList.get(position).contains("default")
                        && (position == mDataList.size() - 1)
                        && (mDataList.size() - 1 != 9)) {
                    // The popup shows itself in its constructor; outside touches are then switched
                    // on for it.
                    MyPopupWindw picPW = new MyPopupWindw(mContext, parentView);
                    picPW.setOutsideTouchable(true);

                } else {
                    // The delete screen receives the position and media type and returns them
                    // under request 300; for a video it is given the thumbnail path instead of the
                    // video path.
                    Intent intent = new Intent(mContext, ImageDelActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("mediaType", mediaType);
                    Log.e("AAA", "AAA----deleteiamgepath:" + mDataList.get(position));
                    if (TYPE_PICTURE.equals(mediaType)) {
                        intent.putExtra("path", mDataList.get(position));

                    } else if (TYPE_VIDEO.equals(mediaType)) {
                        intent.putExtra("path", videoThumbnails.get(position));
                    }
                    startActivityForResult(intent, 300);
                }
            }
        });

        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving is refused while an upload is running, so the form cannot be closed
                // under the task.
                if (!isupload) {
                    cancelAction();

                } else {
                    Toast.makeText(mContext, "正在提交报料", Toast.LENGTH_SHORT).show();
                }
            }
        });

        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                submit();
            }
        });

        // 初始化
        isChexkBoxChecked = true;
        agreementImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the agreement state and keeps the submit button's clickability and
                // background in step with it.
                if (isChexkBoxChecked == false) {
                    isChexkBoxChecked = true;
                    agreementImage.setImageResource(R.drawable.checkbox_press);
                } else {
                    isChexkBoxChecked = false;
                    agreementImage.setImageResource(R.drawable.checkbox_normal);
                }

                Log.i(TAG, "isChexkBoxChecked: " + isChexkBoxChecked);

                submitBtn.setClickable(isChexkBoxChecked);

                if (isChexkBoxChecked) {
                    submitBtn.setBackgroundResource(R.drawable.solid_long_btn_bg);
                } else {
                    submitBtn.setBackgroundResource(R.drawable.solid_long_btn_unclickable_bg);
                }
            }
        });

        // Each type button passes its 1-based index to changeTypeButtonState.
        vTypeBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeTypeButtonState(1);
            }
        });
        vTypeBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeTypeButtonState(2);
            }
        });
        vTypeBtn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeTypeButtonState(3);
            }
        });
        vTypeBtn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                changeTypeButtonState(4);
            }
        });
    }

    /**
     * Highlights one of the four type buttons with edit_bg2, shows its check icon, hides the other
     * three and stores the matching label in type; any value other than 1 to 4 changes nothing.
     */
    private void changeTypeButtonState(int tpye) {

        switch (tpye) {

            case 1:
                vTypeBtn1.setBackgroundResource(R.drawable.edit_bg2);
                vTypeBtn2.setBackgroundResource(R.drawable.edit_bg);
                vTypeBtn3.setBackgroundResource(R.drawable.edit_bg);
                vTypeBtn4.setBackgroundResource(R.drawable.edit_bg);

                icon1.setVisibility(View.VISIBLE);
                icon2.setVisibility(View.GONE);
                icon3.setVisibility(View.GONE);
                icon4.setVisibility(View.GONE);

                type = types[0];
                break;
            case 2:
                vTypeBtn1.setBackgroundResource(R.drawable.edit_bg);
                vTypeBtn2.setBackgroundResource(R.drawable.edit_bg2);
                vTypeBtn3.setBackgroundResource(R.drawable.edit_bg);
                vTypeBtn4.setBackgroundResource(R.drawable.edit_bg);

                icon1.setVisibility(View.GONE);
                icon2.setVisibility(View.VISIBLE);
                icon3.setVisibility(View.GONE);
                icon4.setVisibility(View.GONE);

                type = types[1];
                break;
            case 3:
                vTypeBtn1.setBackgroundResource(R.drawable.edit_bg);
                vTypeBtn2.setBackgroundResource(R.drawable.edit_bg);
                vTypeBtn3.setBackgroundResource(R.drawable.edit_bg2);
                vTypeBtn4.setBackgroundResource(R.drawable.edit_bg);

                icon1.setVisibility(View.GONE);
                icon2.setVisibility(View.GONE);
                icon3.setVisibility(View.VISIBLE);
                icon4.setVisibility(View.GONE);

                type = types[2];
                break;
            case 4:
                vTypeBtn1.setBackgroundResource(R.drawable.edit_bg);
                vTypeBtn2.setBackgroundResource(R.drawable.edit_bg);
                vTypeBtn3.setBackgroundResource(R.drawable.edit_bg);
                vTypeBtn4.setBackgroundResource(R.drawable.edit_bg2);

                icon1.setVisibility(View.GONE);
                icon2.setVisibility(View.GONE);
                icon3.setVisibility(View.GONE);
                icon4.setVisibility(View.VISIBLE);

                type = types[3];
                break;

        }


    }

    /**
     * Reads the form, validates it, removes the add cell from both lists, builds the post
     * parameters and starts SubmitTask; when a check fails it returns after that check's toast and
     * nothing else changes.
     */
    private void submit(){

        HideInput(vGridView);

        contentStr = contentView.getText().toString().trim();
        nameStr = nameView.getText().toString().trim();
        phoneStr = phoneView.getText().toString().trim();
        phoneIMEIStr = BaseActivity.getIMEI(mContext);

        if (submitCheck()) {

            Log.e("AAA", "AAA-mDataList-size-0:" + mDataList.size());
            Log.e("AAA", "AAA-mDataListName-size-0:" + mDataListName.size());
            int i;
            // Drops entries containing "camera_default" from both lists so that only real files go
            // to the upload.
            for (i = 0; i < mDataList.size(); i++) {
                if (mDataList.get(i).contains("camera_default")) {
                    // 不显示默认图片
                    mDataList.remove(i);
                }
            }
            for (i = 0; i < mDataListName.size(); i++) {
                if (mDataListName.get(i).contains("camera_default")) {
                    // 不显示默认图片
                    mDataListName.remove(i);
                }
            }
            Log.e("AAA", "AAA-mDataList-size-1:" + mDataList.size());
            Log.e("AAA", "AAA-mDataListName-size-1:" + mDataListName.size());

            // The topic is the bracketed type plus the content, cut to 49 characters when the
            // content is longer than 50. Example: type "投诉" gives a four-character prefix, so 45
            // content characters are kept; content of exactly 50 characters is not cut and gives a
            // 54-character topic.
            if (contentStr.length() > 50) {
                topicStr = ("【" + type + "】" + contentStr).substring(0, 49);
            } else {
                topicStr = "【" + type + "】" + contentStr;
            }

            /** 把准备的参数包装好，post到服务器 */
            ArrayList<NameValuePair> dataList = new ArrayList<NameValuePair>();
            // siteID comes from the application and rootID and userID are fixed at "0", while the
            // contact name, phone and device id describe the sender.
            String siteId = String.valueOf(readApp.siteid);
            dataList.add(new BasicNameValuePair("siteID", siteId)); // 站点ID
            dataList.add(new BasicNameValuePair("rootID", "0")); // 父ID
            dataList.add(new BasicNameValuePair("topic", topicStr)); // 标题
            dataList.add(new BasicNameValuePair("content", contentStr)); // 内容
            dataList.add(new BasicNameValuePair("contactNo", phoneStr)); // 电话号码
            dataList.add(new BasicNameValuePair("userID", "0")); // 人员ID
            dataList.add(new BasicNameValuePair("userName", nameStr));// 人员姓名
            dataList.add(new BasicNameValuePair("userOtherID", phoneIMEIStr));// 手机的设备号
            // isupload is set before the task starts, so back navigation is refused until
            // onPostExecute clears it.
            isupload = true;
            submitBtn.setClickable(false);

            new SubmitTask().execute(dataList);
        }
    }

    /**
     * Hides the soft keyboard attached to the window that holds the given view.
     */
    private void HideInput(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

    }

    /**
     * Checks the fields in a fixed order and toasts only the first problem found: type, content,
     * name, phone presence, then phone format. submit must read the fields into the string members
     * before this runs.
     */
    private boolean submitCheck() {

        if (StringUtils.isBlank(type)) {
            Toast.makeText(mContext, "请选择报料类型", Toast.LENGTH_LONG).show();
            return false;
        }

        if (StringUtils.isBlank(contentStr)) {
            Toast.makeText(mContext, "请输入报料内容", Toast.LENGTH_LONG).show();
            return false;
        }

        if (StringUtils.isBlank(nameStr)) {
            Toast.makeText(mContext, "请输入联系人姓名", Toast.LENGTH_LONG).show();
            return false;
        }

        if (StringUtils.isBlank(phoneStr)) {
            Toast.makeText(mContext, "请输入联系电话", Toast.LENGTH_LONG).show();
            return false;
        }

        if (!isMobileNO(phoneStr)) {
            Toast.makeText(mContext, "手机号码格式不正确，请重新输入", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    /**
     * Requires the whole string to be an 11-digit mobile number: a listed three-digit prefix
     * followed by eight digits. Example: "13812345678" matches, and "14612345678" fails because 14
     * may only be followed by 5 or 7. Any exception from the matcher, such as for null input,
     * yields false.
     */
    public static boolean isMobileNO(String mobiles) {
        boolean flag = false;
        try {
            Pattern p = Pattern
                    .compile("(13[0-9]|14[57]|15[012356789]|17[678]|18[02356789])\\d{8}");
            Matcher m = p.matcher(mobiles);
            flag = m.matches();
        } catch (Exception e) {
            flag = false;
        }
        return flag;

    }

    /**
     * Fills the attachment lists from the arguments, which must be present: first an optional
     * single path, then an optional dataList, each entry with its file name, then the add cell if
     * there are fewer than nine entries. Example: a path plus three list items gives four entries
     * and a fifth add cell, while nine entries get no add cell.
     */
    private void initData() {
        Bundle bundle = getArguments();
        String path = bundle.getString("path");
        inComingDataList = (ArrayList<String>) bundle.getSerializable("dataList");

        if (path != null) {
            mDataList.add(path);
            mDataListName.add(new File(path).getName());
        }

        if (inComingDataList != null) {
            for (int i = 0; i < inComingDataList.size(); i++) {
                String item = inComingDataList.get(i);
                mDataList.add(item);
                mDataListName.add(new File(item).getName());
            }
        }

        if (mDataList.size() < 9) {
            mDataList.add("camera_default");
            mDataListName.add("camera_default");
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Applies the results of the camera (100), album (200) and delete (300) screens to the
     * attachment lists, and rebuilds the adapter in each case it handles.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Cancelled or failed results skip every case.
        if (resultCode == Activity.RESULT_OK) {

            Log.e("Baoliao", "BBB-requestCode:" + requestCode);
            switch (requestCode) {

                // Camera result: decodes cameraUri within 400 by 400 bounds, saves it under a
                // time-stamped name, drops the add cell, appends the new path and re-adds the add
                // cell while there are fewer than nine entries. Without mounted external storage
                // the result is ignored.
                case 100:
                    mediaType = TYPE_PICTURE;
                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {
                        /* 从Uri中解析出压缩后的Bitmap */
                        Log.e("AAA", "AAA-camera-time-0:" + System.currentTimeMillis());
                        Bitmap bitmap = ImageUtils.getUriBitmap(activity, cameraUri, 400, 400);

                        // 存储压缩后的图片
                        String cameraImagePath = FileUtils.saveBitToSD(bitmap, System.currentTimeMillis() + ".jpg");
                        Log.e("AAA", "AAA-camera-time-1:" + System.currentTimeMillis());
                        Log.e("AAA", "AAA-camera-cameraImagePath:" + cameraImagePath);

                        Log.e("AAA", "AAA-camera-mDataList-0:" + mDataList.size());
                        int i;
                        // Each match removes the last entry of both lists, which is where the add
                        // cell sits; the bound is re-read on every pass, so the loop stops as the
                        // list shrinks.
                        for (i = 0; i < mDataList.size(); i++) {
                            if (mDataList.get(i).contains("camera_default")) {
                                // 不显示默认图片
                                mDataList.remove(mDataList.size() -1);
                                mDataListName.remove(mDataListName.size() -1);
                            }
                        }
                        Log.e("AAA", "AAA-camera-mDataList-1:" + mDataList.size());

                        // The name list gets a fixed "CameraName.jpg" for each camera picture
                        // rather than the saved file's name.
                        mDataList.add(cameraImagePath);
                        mDataListName.add("CameraName.jpg");
                        if (mDataList.size() < 9) {
                            mDataList.add("camera_default");
                            mDataListName.add("camera_default");
                        }
                        // Passing videoThumbnails keeps any existing video thumbnails available to
                        // the new adapter.
                        mAdapter = new GridImageAdapter(mContext, mDataList, videoThumbnails);

                        vGridView.setAdapter(mAdapter);

                    } else {
                        return;
                    }
                    break;

                // Album result: the returned dataList replaces both lists wholesale. Pictures get
                // the add cell back when there are fewer than nine entries; videos get none, so
                // the grid shows only the chosen video through its thumbnails.
                case 200:
                    Bundle extras = data.getExtras();

                    mediaType = extras.getString("mediaType");
                    Log.e("AAA", "AAA-album-poro:" + mediaType);
                    if (TYPE_PICTURE.equals(mediaType)) {
                        inComingDataList = (ArrayList<String>) extras.getSerializable("dataList");
                        if (inComingDataList != null) {
                            Log.e("AAA", "AAAA---baoliao--inComingDataList:" + inComingDataList.size());
                            mDataList.clear();
                            mDataListName.clear();
                            for (int i = 0; i < inComingDataList.size(); i++) {

                                String item = inComingDataList.get(i);
                                mDataList.add(item);
                                mDataListName.add(new File(item).getName());
                            }
                            if (mDataList.size() < 9) {
                                mDataList.add("camera_default");
                                mDataListName.add("camera_default");
                            }
                            mAdapter = new GridImageAdapter(mContext, mDataList);
                            vGridView.setAdapter(mAdapter);
                        }
                    } else if (TYPE_VIDEO.equals(mediaType)) {
                        videoThumbnails = (ArrayList<String>) extras.getSerializable("videoThumbnails");
                        inComingDataList = (ArrayList<String>) extras.getSerializable("dataList");

                        if (inComingDataList != null) {
                            mDataList.clear();
                            mDataListName.clear();
                            for (int i = 0; i < inComingDataList.size(); i++) {

                                String item = inComingDataList.get(i);
                                mDataList.add(item);
                                mDataListName.add(new File(item).getName());
                            }
                            mAdapter = new GridImageAdapter(mContext, mDataList, videoThumbnails);
                            vGridView.setAdapter(mAdapter);
                        }
                    }

                    break;

                // Delete result: this local mediaType comes from the delete screen and shadows the
                // field, which keeps its value. A picture removal deletes that index from both
                // lists and restores a missing add cell; a video removal resets both lists to the
                // add cell alone.
                case 300:
                    int position = data.getIntExtra("position", -1);
                    String mediaType = data.getStringExtra("mediaType");
                    if (mediaType.equals(TYPE_PICTURE)) {
                        mDataList.remove(position);
                        mDataListName.remove(position);
                        Log.e("AAA", "AAA-remove-image-1->" + mDataList.size());
                        if (mDataList.size() < 9) {
                            if (!mDataList.contains("camera_default")) {
                                // The add cell goes at the end, which keeps it last for the grid's
                                // click check.
                                mDataList.add(mDataList.size(), "camera_default");
                                mDataListName.add("camera_default");
                            }
                        }
                    } else if (mediaType.equals(TYPE_VIDEO)) {
                        mDataList.clear();
                        mDataList.add("camera_default");
                        mDataListName.clear();
                        mDataListName.add("camera_default");
                    }
                    mAdapter = new GridImageAdapter(mContext, mDataList);
                    vGridView.setAdapter(mAdapter);

                    break;
                default:
                    break;
            }
        }
        // This runs for every result, including cancelled ones, after any list or adapter change
        // above.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Saves nothing of the form or the attachment lists beyond what the base class stores.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Log.d("SeeLiveSubmitActivity","onSaveInstanceState");
    }

    /**
     * Follows the same rule as the back button: it closes only when no upload is running and
     * otherwise shows a toast. isupload is static, so every instance of this fragment shares it.
     */
    public  void onBackPressed() {
        if (!isupload) {
            cancelAction();
        } else {
            Toast.makeText(mContext, "正在提交报料", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Closes the host activity and asks first only when content text has been typed; confirming
     * removes pending progress messages and drops the lists before finishing, while cancelling
     * just closes the dialog.
     */
    private void cancelAction() {
        if (!contentView.getText().toString().trim().equals("")) {

            LinearLayout layout = (LinearLayout) LayoutInflater.from(
                    activity).inflate(R.layout.baoliao_cancel_alert, null);
            final Dialog dialog = new AlertDialog.Builder(activity).create();
            dialog.show();
            dialog.setCancelable(true);
            dialog.getWindow().setContentView(layout);

            Button btn_ok = (Button) layout.findViewById(R.id.btn_ok);
            Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    upateHandle.removeMessages(1);
                    mDataList = null;
                    inComingDataList = null;
                    activity.finish();
                }
            });

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

        } else {
            activity.finish();
        }
    }

    /**
     * Returns a new list without the entries that contain "default", so the album receives only
     * real selections; the input list is not changed. Example: two photo paths plus the add cell
     * yield just the two paths.
     */
    private ArrayList<String> getIntentArrayList(ArrayList<String> dataList) {
        ArrayList<String> tDataList = new ArrayList<>();
        for (String s : dataList) {
            if (!s.contains("default")) {
                tDataList.add(s);
            }
        }
        return tDataList;
    }

    /**
     * Handler bound to the thread that creates it in onCreate. Message 1 carries an uploadProgress
     * int in its data; values below 100 switch the submit label to the in-progress text, while 100
     * and above are only logged.
     */
    class UpateHandle extends Handler {
        WeakReference<Activity> mActivity;

        UpateHandle(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    int progress = msg.getData().getInt("uploadProgress");
                    if (progress < 100) {
                        submitBtn.setText("提交中");
                    }
                    Log.e("AAA", "AAA-progress:" + progress);
                    break;
                default:
                    break;
            }
        }
    }

    /*popup*/
    public class MyPopupWindw extends PopupWindow {

        /**
         * Full-screen popup anchored at the bottom of the form, offering album pictures, album
         * video and camera plus two buttons that only dismiss it; it shows itself in the
         * constructor, so creating it is enough.
         */
        @SuppressWarnings("deprecation")
        public MyPopupWindw(Context mContext, View parent) {
            // 实现部分PopupWindow，视频拍摄和选择的方式
            View view = View.inflate(mContext, R.layout.see_select_images_popupwindow, null);
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.see_select_images_popupwindow_ll);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_bottom_in2));

            // Matching the parent in both directions lets the popup cover the whole form.
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setFocusable(true);
            setOutsideTouchable(false);
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();

            Button bt1 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_1);
            Button bt2 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_2);
            Button bt3 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_3);
            Button bt4 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_4);
            Button bt5 = (Button) view.findViewById(R.id.see_select_images_popupwindow_btn_5);

            // The video button is hidden once the media type is picture and the list holds more
            // than one entry, such as one photo plus the add cell.
            if (mediaType != null && !mediaType.equals("")) {
                if (TYPE_PICTURE.equals(mediaType) && mDataList.size() > 1) {
                    bt2.setVisibility(View.GONE);
                }
            }

            // 选择图片的方式
            bt1.setOnClickListener(new View.OnClickListener() {
                // Opens the album in picture mode with the current real selections; its result
                // arrives as request 200.
                public void onClick(View v) {
                    Intent intent = new Intent(activity, AlbumActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("dataList", getIntentArrayList(mDataList));
                    bundle.putString("activityType", "BaoLiaoActivity");
                    bundle.putString("whoCalled", TYPE_PICTURE);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 200);
                    dismiss();
                }
            });

            // 选择视频的方式
            bt2.setOnClickListener(new View.OnClickListener() {
                // Opens the album in video mode without the current list; the size check passes
                // whenever any entry, including the add cell, exists.
                public void onClick(View v) {
                    if (mDataList.size() > 0) {
                        Intent intent = new Intent(activity, AlbumActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("activityType", "BaoLiaoActivity");
                        bundle.putString("whoCalled", TYPE_VIDEO);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 200);
                        dismiss();
                    }
                }
            });

            // 拍图片的方式
            bt3.setOnClickListener(new View.OnClickListener() {
                // Prepares a fixed temp file on external storage, creating its folder or deleting
                // an old copy, and asks the camera to write there; request 100 then reads the file
                // through cameraUri.
                public void onClick(View v) {
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File vFile =new File(Environment.getExternalStorageDirectory()+ "/samplenews/images/temp.jpg");

                    if(!vFile.exists()) {
                        File vDirPath = vFile.getParentFile();
                        vDirPath.mkdirs();

                    } else {
                        if(vFile.exists()) {
                            vFile.delete();
                        }
                    }

                    // cameraUri is stored on the fragment because the camera's result intent is
                    // not used to find the picture.
                    cameraUri = Uri.fromFile(vFile);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

                    startActivityForResult(openCameraIntent,100);
                    dismiss();
                }
            });

            // The remaining two buttons only close the popup.
            bt4.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

            bt5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    /**
     * Posts the form and attachments off the main thread; the form stays disabled from
     * onPreExecute until onPostExecute.
     */
    private class SubmitTask extends AsyncTask<ArrayList<NameValuePair>, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            // Disabling the inputs and the grid stops edits to the lists while the upload reads
            // them.
            submitBtn.setClickable(false);
            contentView.setEnabled(false);
            vGridView.setEnabled(false);

            nameView.setEnabled(false);
            phoneView.setEnabled(false);
            submitBtn.setText("准备提交...");

            super.onPreExecute();
        }

        /**
         * Runs the upload with the current media type, the progress handler, both servers, the
         * parameters built in submit, the two parallel lists and the device id; its boolean result
         * picks the toast.
         */
        @Override
        protected Boolean doInBackground(ArrayList<NameValuePair>... arrayListArr) {
            return ReaderHelper.subBLInfo3(mediaType, upateHandle,
                    readApp.disclosureServer, readApp.uploadServer,
                    arrayListArr[0], mDataList, mDataListName, phoneIMEIStr,
                    readApp.siteid + "", "tipoff");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Success and failure both re-enable the form and clear isupload; only the toast
            // differs.
            if (result) {

                isupload = false;
                Toast.makeText(mContext, R.string.ask_submint_success, Toast.LENGTH_LONG)
                        .show();
            } else {
                Toast.makeText(mContext, "提交失败", Toast.LENGTH_LONG).show();
            }
            // submit removed the add cell, so it is put back; a chosen video never has one.
            if (mDataList.size() < 9 && !mDataList.contains("camera_default")
                    && (mDataList.isEmpty() || !TYPE_VIDEO.equals(mediaType))) {
                // Example: four uploaded photos leave four entries, so a fifth add cell returns,
                // while a single video entry stays as it is.
                mDataList.add("camera_default");
                mDataListName.add("camera_default");
            }
            mAdapter.notifyDataSetChanged();
            isupload = false;
            submitBtn.setClickable(true);
            contentView.setEnabled(true);
            vGridView.setEnabled(true);

            nameView.setEnabled(true);
            phoneView.setEnabled(true);
            submitBtn.setText("提交");
        }
    }
}

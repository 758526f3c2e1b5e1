/*
 * Shows the list of back issues of one e-paper and decides, for each issue the user taps, whether
 * it can be opened at once or needs an activated reading card. onCreateView reads the paper's id
 * and code from the arguments, fetches the issue dates into papersInfoList and lets MyAdapter
 * render them. A tap on an issue's read button tries, in order: the free issues, a card year
 * stored locally, the user's card list from the server, and finally a dialog where a card number
 * is typed and activated. Each successful path hands "parentId:date" to the host activity through
 * SelectDateCallBackListener.
 */
package com.galvovex.changannet.digital.epaperhistory.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.BaseFragment;
import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.ToastUtils;
import com.galvovex.changannet.digital.epaperhistory.bean.ActivateEcardResponse;
import com.galvovex.changannet.digital.epaperhistory.bean.PerEpaperResponse;
import com.galvovex.changannet.digital.epaperhistory.bean.UserCardListResponse;
import com.galvovex.changannet.digital.epaperhistory.ui.view.ActiveNumAlertDialog;
import com.galvovex.changannet.digital.model.CallBackListener;
import com.galvovex.changannet.digital.model.EpaperService;
import com.galvovex.changannet.digital.utils.ViewUtil;
import com.galvovex.changannet.view.NfProgressBar;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host activity must implement SelectDateCallBackListener, or onAttach throws; the arguments
 * must carry PER_EPAPER_ID and PER_EPAPER_CODE.
 */
public class PerEpaperFragment extends BaseFragment {
    private String TAG = "PerEpaperFragment";

    private NfProgressBar digital_progress; // 数字报刊的进度条

    private ListView listview_department;

    MyAdapter adapter;//往期列表适配器

    /**
     * Created by MyAdapter's constructor and only read in getView to pick the row text colour.
     */
    private SparseBooleanArray selected;//ListView中记录选中的项

    private long parentId;

    /**
     * Shared by the adapter and the click handlers, so taps resolve their position against the
     * same list that is on screen; it is refilled in place, never replaced.
     */
    private ArrayList<PerEpaperResponse.EpaperData> papersInfoList = new ArrayList<>();

    private ReaderApplication readApp;

    private Account accountInfo;
    private String userId;

    private String mEPaperCode = "";
    private ActiveNumAlertDialog activeNumAlertDialog;
    /**
     * The issue currently being opened or activated; activateUserCardNum reads its date, so
     * showDialog or loadUserCardList must set it first.
     */
    private PerEpaperResponse.EpaperData clickPaperInfo;
    private SelectDateCallBackListener mListener;

    private ProgressDialog progressDialog;

    /**
     * Receives "parentId:date", for example "12:2019-05-06", whenever an issue may be read.
     */
    public interface SelectDateCallBackListener {
        void onSelectDateListener(String dateInfo);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readApp = ReaderApplication.getInstace();
        View view = inflater.inflate(R.layout.fragment_perepaper, null);

        listview_department = (ListView) view.findViewById(R.id.listview_perepaper);
        digital_progress = (NfProgressBar) view.findViewById(R.id.digital_progress);

        adapter = new MyAdapter(getActivity(), papersInfoList);
        listview_department.setAdapter(adapter);

        // getArguments() must be non-null here, so the fragment has to be created with a Bundle.
        parentId = getArguments().getLong("PER_EPAPER_ID");
        mEPaperCode = getArguments().getString("PER_EPAPER_CODE");//报刊代码，根据此判断，激活码是否和此报刊匹配

        // A null account means not logged in; userId then stays null until a click handler reloads
        // the account.
        accountInfo = Account.checkAccountInfo();
        if (accountInfo != null) {
            userId = accountInfo.getUserId();
        }
        loadData(parentId);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast makes a missing interface fail at attach time instead of at the first tap.
            mListener = (SelectDateCallBackListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement SelectDateCallBackListener");
        }
    }
    /**
     * 加载往期报纸列表
     *
     * @param parentId
     */
    public void loadData(long parentId) {
        // The id is sent as a string, so 12 becomes "12".
        EpaperService.getInstance().getPerEpaperList(parentId + "", new CallBackListener<PerEpaperResponse>() {
            @Override
            public void onStart() {
                digital_progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(PerEpaperResponse result) {
                digital_progress.setVisibility(View.GONE);
                // Clearing before adding keeps the list equal to the latest response instead of
                // appending duplicates on a reload.
                papersInfoList.clear();
                papersInfoList.addAll(result.dates);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(PerEpaperResponse result) {
                digital_progress.setVisibility(View.GONE);
                // On failure the list keeps whatever it held before and the spinner is hidden.
                adapter.notifyDataSetChanged();
            }
        });

    }
    /**
     * 显示激活输入的dialog
     * @param position
     */
    public void showDialog(final int position) {
        // The dialog is built once and reused, so its button listeners are set again on each call.
        if (null == activeNumAlertDialog)
            activeNumAlertDialog = new ActiveNumAlertDialog(getActivity(), R.style.ActionSheetDialogStyle);
        clickPaperInfo = papersInfoList.get(position);
        // Login is checked after clickPaperInfo is set, so a logged-out call still changes the
        // current issue.
        if (accountInfo == null) {
            Toast.makeText(ReaderApplication.getInstace(), "请登录", Toast.LENGTH_SHORT).show();
            return;
        }
        // 本地已有该年份的激活记录则直接阅读
        String activedDate = EpaperService.getInstance().getActivedCardInfoFromLocal(userId, mEPaperCode, clickPaperInfo.date.substring(0, 4));
        // The lookup key is the user, the paper code and the first four characters of the issue
        // date; any stored value for that year lets the issue open without a card.
        if (!TextUtils.isEmpty(activedDate)) {
            mListener.onSelectDateListener(parentId + ":" + clickPaperInfo.date);
            return;
        }
        activeNumAlertDialog.show();
        // The views are looked up after show(), as the dialog's content may not be created
        // earlier.
        final Button btn_activenum = (Button) activeNumAlertDialog.findViewById(R.id.btn_activenum);//激活按钮
        final EditText editTextCardNum = (EditText) activeNumAlertDialog.findViewById(R.id.et_readnum);//报卡号输入框
        btn_activenum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before activation, so a rejected number means tapping the
                // issue again.
                activeNumAlertDialog.cancel();
                activateUserCardNum(userId, editTextCardNum.getText().toString());
            }
        });
        ImageView iv_epapaer_close = (ImageView) activeNumAlertDialog.findViewById(R.id.iv_epapaer_close);
        iv_epapaer_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activeNumAlertDialog.cancel();
            }
        });
    }
    /**
     * 激活输入的报卡号码
     * @param userId
     * @param cardNum
     */
    public void activateUserCardNum(String userId, final String cardNum) {
        String epaperCode;
        // A card number needs more than four characters: the first four must match the issue date
        // and the rest names the paper.
        if (null != cardNum && cardNum.length() > 4) {
            // Digits are stripped from the tail, so for "2019AB123" the tail "AB123" becomes "AB"
            // and is compared to mEPaperCode ignoring case.
            epaperCode = removeNum(cardNum.substring(4, cardNum.length()));
        } else {
            ToastUtils.toastShow(ReaderApplication.getInstace(), "请输入正确的报卡号码");
            return;
        }
        if (!mEPaperCode.equalsIgnoreCase(epaperCode)) {
            ToastUtils.toastShow(ReaderApplication.getInstace(), "请输入正确的报卡号码");
            return;
        }
        // For "2019AB123" and an issue dated "2019-05-06", both sides are "2019", so the check
        // passes.
        if (!cardNum.substring(0, 4).equalsIgnoreCase(clickPaperInfo.date.substring(0, 4))) {
            ToastUtils.toastShow(ReaderApplication.getInstace(), "请输入正确的报卡号码");
            return;
        }
        // All three local checks share one message, so the user cannot tell which part of the
        // number was rejected.
        EpaperService.getInstance().activateEpaperCardNum(userId, cardNum, new CallBackListener<ActivateEcardResponse>() {

            @Override
            public void onStart() {
                showProgressDialog("正在提交你的报卡信息,请稍后");
            }

            @Override
            public void onSuccess(ActivateEcardResponse result) {
                cancleProgressDialog();
                if (result != null) {
                    // Only these two response codes unlock the issue; any other code shows the
                    // server's msg text.
                    if ("1004".equals(result.code) || "1005".equals(result.code)) {
                        String epaperCode = removeNum(cardNum.substring(4, cardNum.length()));
                        if (mEPaperCode.equalsIgnoreCase(epaperCode)) {
                            // The outer userId is used here because the method parameter of the
                            // same name is shadowed inside the callback.
                            EpaperService.getInstance().saveActivedCardInfoToLocal(PerEpaperFragment.this.userId, epaperCode, cardNum.substring(0, 4));
                            mListener.onSelectDateListener(parentId + ":" + clickPaperInfo.date);
                        } else {
                            ToastUtils.toastShow(ReaderApplication.getInstace(), "请输入对应的报卡");
                        }
                    } else {
                        ToastUtils.toastShow(ReaderApplication.getInstace(), result.msg);
                    }
                }
            }

            @Override
            public void onFail(ActivateEcardResponse result) {
                // A failed request only closes the progress dialog; no message is shown and
                // nothing is stored.
                cancleProgressDialog();
            }
        });
    }

    /**
     * 加载当前用户报卡列表
     * @param position
     */
    public void loadUserCardList(final int position) {
        // Called only after the local record missed, to see if the user already owns a matching
        // card.
        EpaperService.getInstance().getUserCurPCardList(userId, new CallBackListener<UserCardListResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("正在获取你的报卡列表，请稍后");
            }

            @Override
            public void onSuccess(UserCardListResponse result) {
                cancleProgressDialog();
                // Any other code, a missing list or an empty list falls through to the manual
                // activation dialog.
                if (result != null && ("1003".equals(result.code)) && result.cardList != null && result.cardList.size() > 0) {
                    String accreditno;
                    for (UserCardListResponse.Card card : result.cardList) {
                        accreditno = card.no;
                        // A card counts only if its active flag is "0" and its number contains the
                        // paper code anywhere, not only after the first four characters.
                        if ("0".equals(card.active) && accreditno.contains(mEPaperCode)) {//报卡是否可用，是否匹配当前
                            clickPaperInfo = papersInfoList.get(position);
                            // The year test is also a substring test, so the year may appear
                            // anywhere in the card number.
                            if (accreditno.contains(clickPaperInfo.date.substring(0, 4))) {//判断日期是否符合
                                String epaperCode = removeNum(accreditno.substring(4, accreditno.length()));
                                // Storing the year lets later taps on issues of that year skip
                                // this network call.
                                EpaperService.getInstance().saveActivedCardInfoToLocal(userId, epaperCode, accreditno.substring(0, 4));
                                mListener.onSelectDateListener(parentId + ":" + clickPaperInfo.date);
                                return;
                            }
                        }
                    }
                    // Reached when no card matched both tests; showDialog checks the local record
                    // again before opening the dialog.
                    showDialog(position);
                } else {
                    showDialog(position);
                }
            }

            @Override
            public void onFail(UserCardListResponse result) {
                cancleProgressDialog();
            }
        });
    }

    /**
     * Removes every ASCII digit 0 to 9 and trims the ends, so " A1B2 " becomes "AB"; an all-digit
     * string becomes empty.
     */
    public String removeNum(String str) {
        String regEx = "[0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }


    /**
     * Holds a reference to the fragment's list, not a copy, so notifyDataSetChanged reflects
     * changes made in loadData.
     */
    public class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private PerEpaperResponse.EpaperData epaper;

        private ArrayList<PerEpaperResponse.EpaperData> list;

        public MyAdapter(Context context, ArrayList<PerEpaperResponse.EpaperData> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list;

            // Creating the selection map here means it exists as soon as the adapter does, before
            // any getView call.
            selected = new SparseBooleanArray();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Rows are recycled through ViewHolder; the click listener is rebound on each call so it
         * always captures the row's current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_perepaper, null);

                viewHolder.name = (TextView) convertView.findViewById(R.id.text);
                viewHolder.bottomView = (ImageView) convertView.findViewById(R.id.iv_bottom_line);
                viewHolder.btnRead = (Button) convertView.findViewById(R.id.btn_read);
                // Software rendering is set on the bottom-line image, the layer type Android needs
                // for some drawables such as dashed lines.
                viewHolder.bottomView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // 设置item状态
            if (list != null && list.size() > 0) {
                // epaper is an adapter field overwritten on each row, so it only holds the last
                // row drawn.
                epaper = list.get(position);
                viewHolder.name.setText(epaper.date);
            }
            if (selected.get(position)) {//点中状态
                viewHolder.name.setTextColor(Color.WHITE);
                convertView.setBackgroundResource(R.color.color_histroy_gray);
            } else {
                viewHolder.name.setTextColor(Color.BLACK);
                convertView.setBackgroundResource(R.color.color_histroy_gray);
            }
            viewHolder.btnRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i(TAG, "onClick: position:" + position);
                    // The first issue opens without any login or card check.
                    if (position == 0) {
                        clickPaperInfo = papersInfoList.get(position);
                        mListener.onSelectDateListener(parentId + ":" + clickPaperInfo.date);
                    } else {
                        // The account is re-read on each tap, so a login made after the list was
                        // built is picked up.
                        accountInfo = Account.checkAccountInfo();
                        if (accountInfo == null) {
                            Toast.makeText(ReaderApplication.getInstace(), "请登录", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                            startActivity(intent);
                        } else {
                            // A second tap within the debounce window only shows a wait message
                            // and starts no request.
                            if (ViewUtil.isFastDoubleClick()) {
                                ToastUtils.toastShow(ReaderApplication.getInstace(), "正在获取你的报卡列表，请稍后");
                            } else {
                                String clickDate = papersInfoList.get(position).date;
                                if (accountInfo == null) {
                                    accountInfo = Account.checkAccountInfo();
                                }
                                // 前 paperPeriods 期直接阅读，无需报卡
                                if (accountInfo != null && position <= readApp.paperPeriods - 1) {
                                    // While logged in, the first paperPeriods issues are free:
                                    // with paperPeriods 3, positions 0 to 2 open directly.
                                    clickPaperInfo = papersInfoList.get(position);
                                    mListener.onSelectDateListener(parentId + ":" + clickPaperInfo.date);
                                } else {
                                    if (null != accountInfo) {
                                        // userId is refreshed because it may still be null from
                                        // onCreateView if the user logged in later.
                                        userId = accountInfo.getUserId();
                                    }
                                    String activedDate = EpaperService.getInstance().getActivedCardInfoFromLocal(userId, mEPaperCode, clickDate.substring(0, 4));
                                    // A non-empty stored value for this paper and year means a
                                    // card was activated before.
                                    if (null != activedDate && activedDate.length() > 0) {
                                        clickPaperInfo = papersInfoList.get(position);
                                        mListener.onSelectDateListener(parentId + ":" + clickPaperInfo.date);
                                    } else {
                                        // With no local record, the server's card list is checked
                                        // before asking the user to type a number.
                                        loadUserCardList(position);
                                    }
                                }
                            }
                        }
                    }
                }
            });
            return convertView;
        }

        /**
         * Caches the row's views so getView skips findViewById on recycled rows.
         */
        public class ViewHolder {
            private TextView name;
            private ImageView bottomView;
            private Button btnRead;
        }
    }

    public void showProgressDialog(String showMessage) {
        // The dialog is built once, cannot be cancelled by the user and is reused with a new
        // message each time.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("提示");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(showMessage);
        progressDialog.show();
    }

    /**
     * Safe to call before any dialog exists; callbacks call it whether the request succeeded or
     * failed.
     */
    public void cancleProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Closing both dialogs on detach keeps them from outliving the activity they were created
        // with.
        cancleProgressDialog();
        if (null != activeNumAlertDialog) {
            activeNumAlertDialog.cancel();
        }
    }

}

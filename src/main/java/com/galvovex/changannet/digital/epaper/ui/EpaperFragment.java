package com.galvovex.changannet.digital.epaper.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galvovex.changannet.R;
import com.galvovex.changannet.ReaderApplication;
import com.galvovex.changannet.activity.LoginActivity;
import com.galvovex.changannet.bean.Account;
import com.galvovex.changannet.common.ToastUtils;
import com.galvovex.changannet.digital.EpaperBaseFragment;
import com.galvovex.changannet.digital.epaper.bean.EPaperLayoutResponse;
import com.galvovex.changannet.digital.epaper.p.EpaperPresenter;
import com.galvovex.changannet.digital.epaper.p.IEpaperPresenter;
import com.galvovex.changannet.digital.epaper.v.IEpaperView;
import com.galvovex.changannet.digital.epaperhistory.bean.ActivateEcardResponse;
import com.galvovex.changannet.digital.epaperhistory.bean.EPaperResponse;
import com.galvovex.changannet.digital.epaperhistory.bean.PerEpaperResponse;
import com.galvovex.changannet.digital.epaperhistory.bean.UserCardListResponse;
import com.galvovex.changannet.digital.epaperhistory.p.HistoryPresenter;
import com.galvovex.changannet.digital.epaperhistory.ui.HistoryEpaperActivity;
import com.galvovex.changannet.digital.epaperhistory.ui.PerEpaperFragment;
import com.galvovex.changannet.digital.epaperhistory.ui.view.ActiveNumAlertDialog;
import com.galvovex.changannet.digital.epaperhistory.v.IHistoryEpaperView;
import com.galvovex.changannet.digital.model.CallBackListener;
import com.galvovex.changannet.digital.model.EpaperService;
import com.galvovex.changannet.firstissue.HomeMainView;
import com.galvovex.changannet.firstissue.HomeSideShowView;
import com.galvovex.changannet.view.NfProgressBar;
import com.galvovex.changannet.view.TypefaceTextView;
import com.galvovex.changannet.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EpaperFragment extends EpaperBaseFragment implements IEpaperView, View.OnClickListener {
    private String TAG = EpaperFragment.class.getSimpleName();
    private ReaderApplication readApp;
    private EPaperLayoutResponse response;

    private NfProgressBar mLoadingView;

    private LinearLayout l2;
    private LinearLayout l3;
    private TypefaceTextView tv2;
    private TypefaceTextView tv3;
    private PaperLayoutFragment paperLayoutFragment;
    private PaperListFragment paperListFragment;
    private IEpaperPresenter presenter;
    private TypefaceTextView textViewDate;
    private RelativeLayout backBtn;
    private RelativeLayout main_history_btn;

    private LinearLayout leftBtn;
    private LinearLayout rightBtn;

    private TextView digital_left_num;
    private TextView digital_right_date;

    /**
     * This list is static, so all instances share it. setEPaperLayoutResponse clears and refills
     * it each time a layout response arrives.
     */
    private static ArrayList<String> PAGE_LABELS = new ArrayList<String>();
    private int checkedId = 0;
    /**
     * The default matches the first PAGE_LABELS label. Pressing OK without moving the wheel therefore
     * selects page 1.
     */
    private String checkedItem = "版面 01版";
    private ArrayList<String> dates = new ArrayList<String>();
    private int Offset = 2;
    private RelativeLayout home_slideleft;
    private HomeSideShowView homeSideShowView;
    private String curLayoutIdAndDate;
    private int listIndex = 0;

    private int dateCheckId = 0;

    private ArrayList<PerEpaperResponse.EpaperData> papersDateList = new ArrayList<>();
    private long parentId;
    private String mEPaperCode = "";
    private HistoryPresenter historyPresenter;
    private String userId;
    private Account accountInfo;
    private PerEpaperResponse.EpaperData clickPaperInfo;
    private ProgressDialog progressDialog;
    private ActiveNumAlertDialog activeNumAlertDialog;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        readApp = ReaderApplication.getInstace();
        try{
            // The host activity must implement SelectDateCallBackListener. Every date selection in
            // this fragment is delivered through mListener.
            mListener = (PerEpaperFragment.SelectDateCallBackListener)getContext();
        } catch (ClassCastException e){
            throw new ClassCastException(getContext().toString()
                    + " must implement SelectDateCallBackListener");
        }
        mainView = inflater.inflate(R.layout.fragment_epaper, container, false);
        mLoadingView = (NfProgressBar) mainView.findViewById(R.id.digital_progress);
        l2 = (LinearLayout) mainView.findViewById(R.id.l2);
        l2.setOnClickListener(this);
        l3 = (LinearLayout) mainView.findViewById(R.id.l3);
        l3.setOnClickListener(this);
        home_slideleft = (RelativeLayout) mainView.findViewById(R.id.home_slideleft);
        backBtn = (RelativeLayout) mainView.findViewById(R.id.back_bt);
        backBtn.setOnClickListener(this);
        main_history_btn = (RelativeLayout) mainView.findViewById(R.id.main_history_btn);
        main_history_btn.setOnClickListener(this);

        tv2 = (TypefaceTextView) mainView.findViewById(R.id.tv2);
        tv3 = (TypefaceTextView) mainView.findViewById(R.id.tv3);

        leftBtn = (LinearLayout) mainView.findViewById(R.id.digital_radiobtn_left);
        rightBtn = (LinearLayout) mainView.findViewById(R.id.digital_radiobtn_right);

        digital_left_num = (TextView) mainView.findViewById(R.id.digital_left_num);
        digital_right_date = (TextView) mainView.findViewById(R.id.digital_right_date);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        textViewDate = (TypefaceTextView) mainView.findViewById(R.id.main_date);
        refreshView("");
        return mainView;
    }

    @Override
    public void setLoading(boolean isLoading) {
        // If digital_progress was not found, this falls back to progress_bar in the same layout.
        // If neither exists, loading state is silently not shown.
        if (mLoadingView == null) {
            if (mainView != null) {
                mLoadingView = (NfProgressBar) mainView.findViewById(R.id.progress_bar);
            }
        }
        if (mLoadingView != null) {
            mLoadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showError(Throwable t) {
        super.showError();
    }

    @Override
    public void refreshView(String datestr) {
        Log.i(TAG, "refreshView: datestr:" + datestr);
        curLayoutIdAndDate = datestr;
        showContent();
        if (presenter == null) {
            presenter = new EpaperPresenter();
            presenter.setView(this);
        }
        tv2.setTextColor(getResources().getColor(R.color.base_bg_red_new));
        tv3.setTextColor(getResources().getColor(R.color.base_bg_gray_new));
        presenter.start(1,datestr);
    }

    @Override
    public void setView(Object o, int flg) {
        // flg 1 selects the page-layout view with tv2 highlighted. Any other value selects the
        // list view with tv3 highlighted.
        if (flg == 1) {
            tv2.setTextColor(getResources().getColor(R.color.base_bg_red_new));
            tv3.setTextColor(getResources().getColor(R.color.base_bg_gray_new));
            swichView(true);
        } else {
            tv2.setTextColor(getResources().getColor(R.color.base_bg_gray_new));
            tv3.setTextColor(getResources().getColor(R.color.base_bg_red_new));
            swichView(false);
        }
    }

    public void paperLayoutOnClick(View v) {
        swichView(true);
        tv2.setTextColor(getResources().getColor(R.color.base_bg_red_new));
        tv3.setTextColor(getResources().getColor(R.color.base_bg_gray_new));
    }

    public void paperListOnClick(View v) {
        swichView(false);
        tv2.setTextColor(getResources().getColor(R.color.base_bg_gray_new));
        tv3.setTextColor(getResources().getColor(R.color.base_bg_red_new));
    }

    public void historyOnClick(View v) {
        Intent intent = new Intent(getActivity(),HistoryEpaperActivity.class);
        // The activity gets this fragment through a static setter before it starts, so it can
        // reach the fragment directly.
        HistoryEpaperActivity.setEpaperFragment(this);
        startActivityForResult(intent,2001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // This switches on resultCode, not requestCode. The history activity must return 2001 as
        // its result code for the chosen date to be loaded.
        switch (resultCode){
            case 2001:
                if (data != null){
                    // The selected value is kept so that swichView passes it to whichever child
                    // fragment is shown next.
                    curLayoutIdAndDate = data.getStringExtra("selectData");
                    Log.i(TAG, "onActivityResult: curLayoutIdAndDate:" + curLayoutIdAndDate);
                    refreshView(curLayoutIdAndDate);
                    tv2.setTextColor(getResources().getColor(R.color.base_bg_red_new));
                    tv3.setTextColor(getResources().getColor(R.color.base_bg_gray_new));
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void swichView(boolean flag) {
        if (presenter == null) {
            presenter = new EpaperPresenter();
            presenter.setView(this);
        }
        if (flag) {
            if (paperLayoutFragment == null) {
                paperLayoutFragment = new PaperLayoutFragment();
            }
            paperLayoutFragment.setEpaperFragment(this);
            paperLayoutFragment.curLayoutIdAndDate = this.curLayoutIdAndDate;
            // Each switch replaces ll_container and adds a back-stack entry. The existing child
            // fragment is reused, with its date updated before the commit; replacing the shown one
            // with itself does nothing, so that one loads the date here.
            if (paperLayoutFragment.isResumed()) {
                paperLayoutFragment.loadLayout(this.curLayoutIdAndDate);
            }
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.ll_container, paperLayoutFragment).commit();
        } else {
            if (paperListFragment == null) {
                paperListFragment = new PaperListFragment();
                // The starting index is applied only when the list fragment is first created.
                // Later changes come from the page dialog and ReflushDigitalNum.
                paperListFragment.setListViewCurrentIndex(this.listIndex);
            }
            paperListFragment.curLayoutIdAndDate = this.curLayoutIdAndDate;
            getActivity().getSupportFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.ll_container, paperListFragment).commit();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_history_btn:
                historyOnClick(view);
                break;
            case R.id.l2:
                paperLayoutOnClick(view);
                break;
            case R.id.l3:
                paperListOnClick(view);
                break;
            case R.id.back_bt:
                getActivity().finish();
                break;
            case R.id.home_slideleft:
                showLeftMenu(view);
                break;
            case R.id.digital_radiobtn_left:
                final View outerView = LayoutInflater.from(getContext()).inflate(R.layout.wheel_view, null);
                final WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                wv.setOffset(Offset);
                wv.setItems(PAGE_LABELS);
                wv.setSeletion(0);
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        Log.d(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                        // The listener subtracts Offset from the reported index. With Offset 2, a
                        // selectedIndex of 2 becomes page index 0, and a smaller value gives a
                        // negative index that the OK handler ignores.
                        checkedId = selectedIndex - Offset;
                        checkedItem = item;
                    }
                });
                new AlertDialog.Builder(getContext())
                        .setTitle("请选择版面")
                        .setView(outerView)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i(TAG, "onClick: checkedId:" + checkedId);
                                listIndex = checkedId;
                                dialog.dismiss();
                                if (checkedId >= 0) {
                                    // Each child fragment is only updated if it has been created.
                                    if (paperLayoutFragment != null) {
                                        paperLayoutFragment.setViewPagerCurrentIndex(checkedId);
                                    }
                                    if (paperListFragment != null) {
                                        paperListFragment.setListViewCurrentIndex(checkedId);
                                    }
                                    // This strips the leading "版面" and the trailing "版" from the
                                    // label. For example, "版面 01版" (length 6) becomes substring(2,
                                    // 5), which is " 01".
                                    digital_left_num.setText(checkedItem.substring(2, checkedItem.length() - 1));
                                    // Restores the defaults, which point at the first page. The
                                    // next dialog opens at selection 0, so confirming it without
                                    // scrolling again selects the first page.
                                    checkedId = 0;
                                    checkedItem = "版面 01版";
                                }
                            }
                        })
                        .show();
                break;
            case R.id.digital_radiobtn_right:
                if (historyPresenter == null){
                    historyPresenter = new HistoryPresenter();
                    historyPresenter.setView(new IHistoryEpaperView<EPaperResponse>() {
                        public void setView(EPaperResponse r) {}
                        public void setLoading(boolean isLoading) { EpaperFragment.this.setLoading(isLoading); }
                        public void showError(Throwable ex) { EpaperFragment.this.showError(ex); }
                        public void onItemClick(View v, int position) {}
                        public void refreshView() {}
                    });
                }
                historyPresenter.start();
                EPaperResponse result = historyPresenter.getEPaperResponseResult();
                // The date wheel opens only if the history presenter already holds a non-empty
                // paper list. Otherwise the click does nothing.
                if (result != null && result.papers != null && result.papers.size() > 0) {
                    // dateCheckId indexes result.papers and must be below its size. setDateCheckId
                    // is the only place it changes from 0.
                    EPaperResponse.Paper paper = result.papers.get(dateCheckId);
                    Log.i(TAG, "onClick: paper:" + paper);
                    parentId = paper.id;
                    mEPaperCode = paper.code;
                    getPerEpaperListDate(paper.id);
                }
                break;
            case R.id.btn_refresh:
                refreshView("");
                break;
        }
    }

    public void setHomeSideShowView(HomeSideShowView homeSideShowView) {
        this.homeSideShowView = homeSideShowView;
    }


    public void showLeftMenu(View view) {
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getActivity()
                    .getSystemService(getActivity().INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // State 0 moves the side view left, and any other state returns it to main. The drawer is
        // opened in both cases, so setHomeSideShowView must have been called first.
        int now_state = homeSideShowView.getNowState();
        if (now_state == 0) {
            homeSideShowView.moveToLeft(true);
        } else {
            homeSideShowView.moveToMain(true);
        }
        HomeMainView.mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    public void setEPaperLayoutResponse(EPaperLayoutResponse layoutResponse) {
        try {
            this.response = layoutResponse;
            PAGE_LABELS.clear();
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // response.date is parsed as yyyyMMdd and shown as yyyy-MM-dd. If parsing fails, the
            // exception is swallowed after PAGE_LABELS was already cleared, so the page wheel is left
            // empty.
            Date date = sdf1.parse(response.date);
            digital_right_date.setText(sdf.format(date));
            // There is one label per layout, numbered from 1 and zero-padded below 10. For
            // example, 12 layouts give "版面 01版" … "版面 12版".
            int size = response.layouts.size() + 1;
            for (int i = 1; i < size; i++) {
                StringBuffer sb = new StringBuffer("版面");
                if (i < 10) {
                    sb.append(" 0" + i + "版");
                } else {
                    sb.append(" " + i + "版");
                }
                PAGE_LABELS.add(sb.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void ReflushDigitalNum(int index) {
        if (digital_left_num != null) {
            String id;
            if (index < 10) {
                id = " 0" + index;
            } else {
                id = "" + index;
            }
            digital_left_num.setText(id);
        }
        // index is a 1-based page number. For example, index 3 shows " 03" and sets listIndex to 2
        // for the child fragments.
        listIndex = index - 1;
        Log.i(TAG, "ReflushDigitalNum: listIndex:" + listIndex);
        // paperLayoutFragment is used without a null check. It must already exist, which
        // swichView(true) ensures.
        paperLayoutFragment.setCurrentIndex(listIndex);
        if (paperListFragment != null) {
            paperListFragment.setListViewCurrentIndex(listIndex);
        }
    }

    public void setDateCheckId(int index) {
        this.dateCheckId = index;
        Log.i(TAG, "setDateCheckId: dateCheckId:" + dateCheckId);
    }

    /**
     * 获取每刊的期数信息
     * @param parentId
     */
    public void getPerEpaperListDate(long parentId) {
        EpaperService.getInstance().getPerEpaperList(parentId+"",new CallBackListener<PerEpaperResponse>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(PerEpaperResponse result) {
                papersDateList.clear();
                // The wheel shows convertList(papersDateList), which skips null entries. A wheel
                // index matches the same papersDateList index only while no entry is null.
                papersDateList.addAll(result.dates);
                dates = convertList(papersDateList);
                Log.i(TAG, "papersDateList:" +papersDateList);

                final View outerView = LayoutInflater.from(getContext()).inflate(R.layout.wheel_view, null);
                final WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                wv.setOffset(Offset);
                wv.setItems(dates);
                currentDataIndex = 0;
                wv.setSeletion(0);
                wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                    @Override
                    public void onSelected(int selectedIndex, String item) {
                        Log.d(TAG, "[选择日期]selectedIndex: " + selectedIndex + ", item: " + item);
                        // The index is kept in a field and reset to 0 each time the wheel opens.
                        // Pressing OK without scrolling uses index 0, the entry shown first.
                        currentDataIndex = selectedIndex - Offset;

                    }
                });
                new AlertDialog.Builder(getContext())
                        .setTitle("请选择日期")
                        .setView(outerView)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i(TAG, "选择日期onClick: checkedId:" + currentDataIndex);
                                dialog.dismiss();
                                dealOnclicked(currentDataIndex);
                            }
                        })
                        .show();
            }

            @Override
            public void onFail(PerEpaperResponse result) {

            }
        });
    }

    //日期数据转换
    private ArrayList<String> convertList(ArrayList<PerEpaperResponse.EpaperData> papersDateList) {
        ArrayList<String> result = new ArrayList<>();
        int size = papersDateList.size();
        for (int i = 0; i < size; i++) {
            PerEpaperResponse.EpaperData date = papersDateList.get(i);
            if (date != null) {
                result.add(date.date);
            }
        }
        return result;
    }
    private int currentDataIndex = 0;//初始化当前选择的位置
    private PerEpaperFragment.SelectDateCallBackListener mListener;//点击日期
    //处理点击事件
    private void dealOnclicked(int position) {
        Log.i(TAG, "选择日期dealOnclicked: position：" + position);
        // This rejects negative wheel indexes (above the list start) and any index past the end of
        // papersDateList.
        if (position >= 0 && position < papersDateList.size()) {

            clickPaperInfo = papersDateList.get(position);
            // 与往期列表相同：第一期直接阅读，其余须登录，前 paperPeriods 期之后还须报卡
            accountInfo = Account.checkAccountInfo();
            if (position > 0 && accountInfo == null) {
                Toast.makeText(ReaderApplication.getInstace(), "请登录", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(getActivity(), LoginActivity.class));
                return;
            }
            if (position > 0 && position >= readApp.paperPeriods) {
                userId = accountInfo.getUserId();
                if (TextUtils.isEmpty(EpaperService.getInstance().getActivedCardInfoFromLocal(userId, mEPaperCode, clickPaperInfo.date.substring(0, 4)))) {
                    loadUserCardList(position);
                    return;
                }
            }

            // The host receives the selection as "parentId:date".
            mListener.onSelectDateListener(parentId + ":" + clickPaperInfo.date);

            Log.i(TAG, "dealOnclicked: parentId:" + parentId + "clickPaperInfo.date:" + clickPaperInfo.date);
        }
    }

    /**
     * 获取报卡信息列表
     * @param position
     */
    public void loadUserCardList(final int position){
        EpaperService.getInstance().getUserCurPCardList(userId, new CallBackListener<UserCardListResponse>() {

            @Override
            public void onStart() {
                showProgressDialog("正在获取你的报卡列表，请稍后");
            }

            @Override
            public void onSuccess(UserCardListResponse result) {
                cancleProgressDialog();
                //遍历卡号列表 是否包含期刊卡号
                if (result != null && "1003".equals(result.code) && result.cardList != null && result.cardList.size() > 0) {

                    // Any card in force of this paper and the year opens the issue; without
                    // one the activation dialog is shown.
                    for (UserCardListResponse.Card card : result.cardList) {
                        String cardNum = card.no;
                        //可激活卡且包含期刊代码
                        if ("0".equals(card.active) && cardNum.contains(mEPaperCode)) {

                            clickPaperInfo = papersDateList.get(position);
                            //报卡所在年份与期刊年份一致
                            if (cardNum.contains(clickPaperInfo.date.substring(0, 4))) {
                                // A card number is read as four leading characters plus the rest,
                                // where the rest with its digits removed is the paper code. For
                                // example, "1234AB567" gives code "AB" and prefix "1234".
                                String epaperCode=removeNum(cardNum.substring(4,cardNum.length()));
                                // This records the card locally so that showDialog later finds it
                                // and opens the issue without asking again.
                                EpaperService.getInstance().saveActivedCardInfoToLocal(userId,epaperCode,cardNum.substring(0,4));
                                mListener.onSelectDateListener(parentId + ":" + clickPaperInfo.date);
                                return;
                            }

                        }

                    }
                    //未激活弹框激活
                    showDialog(position);
                } else {
                    //未激活弹框激活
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
     * Removes every ASCII digit and then trims. For example, "AB123 " becomes "AB".
     */
    public String removeNum(String value) {
        String regEx = "[0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(value);
        return m.replaceAll("").trim();

    }

    public void showProgressDialog(String showMessage) {
        // The dialog is created once and reused with a new message. It cannot be cancelled by the
        // user, so every request callback closes it on both success and failure.
        if (progressDialog == null){
            progressDialog = new ProgressDialog( getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setTitle("提示");
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
        }

        progressDialog.setMessage(showMessage);
        progressDialog.show();
    }

    public void cancleProgressDialog(){
        if (progressDialog != null){
            progressDialog.cancel();
        }
    }

    public void showDialog(final int position){
        if (activeNumAlertDialog == null){
            activeNumAlertDialog = new ActiveNumAlertDialog(getActivity(),R.style.ActionSheetDialogStyle);
        }
        // position must be a valid index into papersDateList.
        clickPaperInfo = papersDateList.get(position);

        if (accountInfo == null){
            Toast.makeText(ReaderApplication.getInstace(),"请登录",Toast.LENGTH_SHORT).show();
        }else{
            // The local record is keyed by user, paper code and the first four characters of the
            // issue date. A non-empty value opens the issue without showing the card dialog.
            String activedDate = EpaperService.getInstance().getActivedCardInfoFromLocal(userId, mEPaperCode, clickPaperInfo.date.substring(0,4));
            if (!TextUtils.isEmpty(activedDate)) {

                mListener.onSelectDateListener(parentId + ":" + clickPaperInfo.date);
            }else{
                // The dialog is shown before its views are looked up, because a dialog's content
                // view is created on first show. The listeners are set again on every call since
                // the dialog instance is reused.
                activeNumAlertDialog.show();
                Button btn_activenum = (Button) activeNumAlertDialog.findViewById(R.id.btn_activenum);
                final EditText editTextCardNum = (EditText) activeNumAlertDialog.findViewById(R.id.et_readnum);
                btn_activenum.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activeNumAlertDialog.cancel();
                        activateUserCardNum(userId, editTextCardNum.getText().toString());

                    }
                });

                ImageView iv_epapaer_close= (ImageView) activeNumAlertDialog.findViewById(R.id.iv_epapaer_close);
                iv_epapaer_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activeNumAlertDialog.cancel();

                    }
                });
            }
        }

    }

    /**
     * 提交用户报卡
     * @param uid
     * @param cardNum
     */
    public void activateUserCardNum(String uid, final String cardNum){
        //卡号格式不规范
        if (cardNum ==null|| cardNum.length()<=4){
            ToastUtils.toastShow(ReaderApplication.getInstace(), "请输入正确的报卡号码");
            return;
        }
        String epaperCode=removeNum(cardNum.substring(4,cardNum.length()));

        //卡号所在期刊不匹配
        if (!mEPaperCode.equalsIgnoreCase(epaperCode)) {
            ToastUtils.toastShow(ReaderApplication.getInstace(), "请输入正确的报卡号码");
            return;
        }
        //指定报卡所在年份与期刊年份不一致
        if (!cardNum.substring(0,4).equalsIgnoreCase(clickPaperInfo.date.substring(0,4))){
            ToastUtils.toastShow(ReaderApplication.getInstace(), "请输入正确的报卡号码");
            return;
        }

        EpaperService.getInstance().activateEpaperCardNum(uid, cardNum, new CallBackListener<ActivateEcardResponse>() {
            @Override
            public void onStart() {
                showProgressDialog("正在提交你的报卡信息,请稍后");
            }

            @Override
            public void onSuccess(ActivateEcardResponse result) {
                cancleProgressDialog();
                if (result != null) {
                    // "1004" and "1005" both count as activated. Any other code shows the server
                    // message, and a null result shows nothing.
                    if ("1004".equals(result.code) || "1005".equals(result.code)) {
                        String epaperCode=removeNum(cardNum.substring(4,cardNum.length()));
                        //激活成功 记录激活卡号
                        if (mEPaperCode.equalsIgnoreCase(epaperCode)) {
                            // Saving under the same key that showDialog reads lets later issues of
                            // this paper open directly.
                            EpaperService.getInstance().saveActivedCardInfoToLocal(userId,epaperCode,cardNum.substring(0,4));
                            mListener.onSelectDateListener(parentId + ":" + clickPaperInfo.date);
                        } else {//非指定报卡
                            ToastUtils.toastShow(ReaderApplication.getInstace(), "请输入对应的报卡");
                        }
                        return;
                    }
                    ToastUtils.toastShow(ReaderApplication.getInstace(), result.msg);
                }
            }

            @Override
            public void onFail(ActivateEcardResponse result) {
                cancleProgressDialog();

            }
        });
    }

}

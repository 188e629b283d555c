/*
 * Shows a doctor's monthly account in two tabs, income details and withdrawal details, for a year
 * and month picked in a pop-up date picker. initView wires both lists and the tab switch, then
 * loads the income tab. Each load builds a signed JSON body from the session token and the
 * selected y and m, posts it on an IO thread, and on the main thread refills one list and the
 * amount label. y and m are shared by both loaders and by the picker, so the picker must set them
 * before any reload that should filter by date.
 */
package com.brividex.cgq.doctor.view.activity.fill;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.FillModel;
import cn.demomaster.huan.doctorbaselibrary.model.api.WithDrawModel;
import cn.demomaster.huan.doctorbaselibrary.net.RetrofitInterface;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.util.DateTimeUtil;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;
import cn.demomaster.huan.doctorbaselibrary.view.widget.time.DatePickerPopWinView;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils;

import com.alibaba.fastjson.JSON;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.adapter.FillAdapter;
import com.brividex.cgq.doctor.adapter.WithDrawAdapter;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 账单界面
 *
 */
public class FillInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tapping this row is the only way to open the year/month picker; onClick sends it to
     * showDateTimePick.
     */
    private LinearLayout ll_fill;

    //账单列表
    List<WithDrawModel.DoctorAccountDetailsBean> drawModels;
    /**
     * recyOrder holds income rows from getData and recyclerView holds withdrawal rows from
     * getWithdraw; the tab switch keeps one of them visible, and the picker checks which one is
     * visible to decide which request to repeat.
     */
    RecyclerView recyOrder, recyclerView;
    /**
     * refreshUI refills this same list in place before notifying fillAdapter, so replacing it with
     * a new list after the adapter is built would stop updates from showing.
     */
    private List<FillModel.DoctorAccountDetailsBean> fillList;
    private WithDrawAdapter withDrawAdapter;
    private FillAdapter fillAdapter;
    private RadioGroup radioGroup_type;
    /**
     * Chooses the request type: "1" or "2" is sent as is, and any other value, including null,
     * sends "3".
     */
    private String type;
    /**
     * The layout must be set before initView, because initView looks up views that exist only
     * after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill);
        getActionBarLayoutOld().setTitle("账单");
        initView();
    }

    private void initView() {
        recyOrder = findViewById(R.id.recy_order);
        recyclerView = findViewById(R.id.recyclerView);
        ll_fill = findViewById(R.id.ll_fill);
        ll_fill.setOnClickListener(this);
        fillList = new ArrayList<>();
        drawModels = new ArrayList<>();
        radioGroup_type = findViewById(R.id.rg_tab);
        tv_month = findViewById(R.id.tv_month);
        tv_year = findViewById(R.id.tv_year);
        tv_sign_amount = findViewById(R.id.tv_sign_amount);
        // On first load y and m are still empty strings, so this request carries no year or month
        // filter.
        if ("1".equals(type)) {
            getData("1");
        } else if("2".equals(type)){
            getData("2");
        }else {
            getData("3");
        }

        // The labels show the current month in GMT+8, but y and m stay empty until a date is
        // picked, so the label and the request filter can differ at first.
        final Calendar ca = Calendar.getInstance();
        ca.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        mYear = String.valueOf(ca.get(Calendar.YEAR));
        // Calendar.MONTH counts from zero, hence the +1: January reads 0 and is shown as "1月".
        mMonth = String.valueOf(ca.get(Calendar.MONTH) + 1);
        mDay = String.valueOf(ca.get(Calendar.DAY_OF_MONTH));
        mYearResult = mYear + "年";
        mMonthResult = mMonth + "月";

        tv_year.setText(mYearResult);
        tv_month.setText(mMonthResult);

        fillAdapter = new FillAdapter(mContext, fillList,type);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyOrder.setLayoutManager(layoutManager);
        //设置布局管理器
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        //设置为垂直布局，这也是默认的
        recyOrder.setAdapter(fillAdapter);
        //设置Adapter
        recyOrder.setItemAnimator(new DefaultItemAnimator());
        //设置增加或删除条目的动画


        withDrawAdapter = new WithDrawAdapter(mContext, drawModels);
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager1);
        //设置布局管理器
        layoutManager1.setOrientation(OrientationHelper.VERTICAL);
        //设置为垂直布局，这也是默认的
        recyclerView.setAdapter(withDrawAdapter);
        //设置Adapter
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //设置增加或删除条目的动画

        radioGroup_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // rb_left is the income tab; any other checked id shows and reloads the withdrawal
                // list.
                if (checkedId == R.id.rb_left) {
                    recyOrder.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    if ("1".equals(type)) {
                        getData("1");
                    } else if("2".equals(type)){
                        getData("2");
                    }else {
                        getData("3");
                    }
                } else {
                    recyOrder.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    getWithdraw();
                }
            }
        });
    }

    /**
     * These are static, so one set of values is shared by every instance of this activity;
     * showDateTimePick overwrites them with today's date each time it opens.
     */
    private static String mYear;   //年
    private static String mMonth;  //月
    private static String mDay;  //日
    private static String mMonthResult; // 月份(选择结果)
    private static String mYearResult; // 年份(选择结果)

    private CustomDatePicker mDatePicker, mTimerPicker;

    /**
     * These hold the picked year and month with their 年/月 suffix, e.g. "7月" for month 7, and both
     * loaders send them exactly as stored.
     */
    private String y = "";
    private String m = "";

    /**
     * Clearing y and m first means that if the picker is closed without confirming, the next tab
     * switch requests with no year or month, while the labels still show the old choice.
     */
    private void showDateTimePick() {
        y = "";
        m = "";
        final Calendar ca = Calendar.getInstance();
        ca.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        mYear = String.valueOf(ca.get(Calendar.YEAR));
        mMonth = String.valueOf(ca.get(Calendar.MONTH) + 1);
        mDay = String.valueOf(ca.get(Calendar.DAY_OF_MONTH));
        // Caps the day at the month's last day, e.g. a day of 31 in a 30-day month becomes 30, so
        // the initial date is valid.
        if (Integer.parseInt(mDay) >= DateTimeUtil.MaxDayFromDay_OF_MONTH(Integer.parseInt(mYear), Integer.parseInt(mMonth)))
            mDay = String.valueOf(DateTimeUtil.MaxDayFromDay_OF_MONTH(Integer.parseInt(mYear), Integer.parseInt(mMonth)));
        // Zero-pads month and day to two digits, e.g. month "7" becomes "07", giving the
        // year-MM-dd text used as the picker's starting date.
        String time = mYear + "-" + (mMonth.length() == 1 ? ("0" + mMonth) : mMonth) + "-" + (mDay.length() == 1 ? ("0" + mDay) : mDay);

        System.out.println(time);
        System.out.println(mYear);

        DatePickerPopWinView datePickerPopWinView = new DatePickerPopWinView.Builder(mContext, new DatePickerPopWinView.OnDatePickedListener() {
            // On confirm, the labels and y and m are updated together, so the reload below uses
            // the new month.
            @Override
            public void onDatePickCompleted(String year, String month, String day) {
                y = year + "年";
                m = month + "月";
                tv_month.setText(m);
                tv_year.setText(y);
                if (recyOrder.getVisibility() == View.VISIBLE) {
                    // The visible list decides which request to repeat; the income call uses the
                    // same type rule as initView.
                    getData("1".equals(type) || "2".equals(type) ? type : "3");
                } else {
                    getWithdraw();
                }
            }
        })
                .textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(35) // pick view text size
                .colorCancel(getResources().getColor(R.color.main_color))//color of cancel button
                .colorConfirm(getResources().getColor(R.color.main_color))//color of confirm button
                .colorSignText(getResources().getColor(R.color.main_color))//color of sign text
                .colorContentText(Color.GRAY, getResources().getColor(R.color.main_color), Color.GRAY)//color of content text
                .minYear(1900) //min year in loop
                .maxYear(Integer.parseInt(mYear) + 1) // max year in loop
                .dateChose(time) // date chose when init popwindow
                .build();
        datePickerPopWinView.showPopWin(mContext);
    }

    private TextView tv_month, tv_year, tv_sign_amount;

    //刷新数据
    private void refreshUI(FillModel data) {
        // The amount label is always updated, but the list is only replaced when details are
        // present, so a null list keeps the previous rows.
        tv_sign_amount.setText(data.getIncomeInThisMonth());
        if (data.getDoctorAccountDetails() != null) {
            fillList.clear();
            fillList.addAll(data.getDoctorAccountDetails());
            fillAdapter.notifyDataSetChanged();
        }
    }
    /**
     * Same pattern as refreshUI for the withdrawal tab: the label takes the month's withdrawal
     * total, and the rows are only replaced when the details list is present.
     */
    private void refreshData(WithDrawModel data) {

        tv_sign_amount.setText(data.getWithdrawInTHisMonth());
        if (data.getDoctorAccountDetails() != null) {
            drawModels.clear();
            drawModels.addAll(data.getDoctorAccountDetails());
            withDrawAdapter.notifyDataSetChanged();
        }

    }

    //获取收入明细列表
    public void getData(String t) {
        // Signs the session token and parses the JSON result into an RsaModel, whose uuid and
        // encrypted data go into the body in place of the raw token.
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, Object> uploadInfo = new HashMap<String, Object>();
        uploadInfo.put("sessionId", SessionHelper.getSessionId());
        uploadInfo.put("uuid", rsaModel.getUuid());
        uploadInfo.put("token", rsaModel.getEncryptData());
        uploadInfo.put("ios", null);
        // Only the income call carries a type; getWithdraw builds the same body without it.
        uploadInfo.put("type", t+"");
        uploadInfo.put("year", y + "");
        uploadInfo.put("month", m + "");
        String json = JSON.toJSONString(uploadInfo);

        // A Retrofit service is built against the configured server URL on every call.
        RetrofitInterface request = HttpUtils.getInstance().getRetrofit(RetrofitInterface.class, AppConfig.getInstance().getServerUrl());
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        Observable<CommonApi> api = request.getAccountIncomeDetailInfo(RequestBody.create(mediaType, json));
        // The network call runs on an IO thread, and results come back on the main thread so
        // refreshUI can touch views directly.
        api.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onNext(@NonNull CommonApi value) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(value));
                        // A retCode of 0 means success; any other code shows the server's message
                        // in a toast and leaves the list unchanged.
                        if (value.getRetCode() == 0) {
                            try {
                                // data is turned back into text and parsed as FillModel; a parse
                                // failure is only printed, so the screen keeps its old rows.
                                FillModel fillModel = JSON.parseObject(value.getData().toString(), FillModel.class);
                                refreshUI(fillModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            PopToastUtil.ShowToast(mContext, "失败：" + value.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                        PopToastUtil.ShowToast(mContext, "失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }

    /**
     * Loads the withdrawal list for the selected y and m, using the same signing, threading and
     * error handling as getData, and passes the parsed WithDrawModel to refreshData.
     */
    public void getWithdraw() {
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, Object> uploadInfo = new HashMap<String, Object>();
        uploadInfo.put("sessionId", SessionHelper.getSessionId());
        uploadInfo.put("uuid", rsaModel.getUuid());
        uploadInfo.put("token", rsaModel.getEncryptData());
        uploadInfo.put("ios", null);
        uploadInfo.put("year", y + "");
        uploadInfo.put("month", m + "");
        String json = JSON.toJSONString(uploadInfo);

        RetrofitInterface request = HttpUtils.getInstance().getRetrofit(RetrofitInterface.class, AppConfig.getInstance().getServerUrl());
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // Same body shape as the income request, but sent to the withdrawal detail endpoint.
        Observable<CommonApi> api = request.getAccountWithdrawDetailInfo(RequestBody.create(mediaType, json));
        api.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onNext(@NonNull CommonApi value) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(value));
                        if (value.getRetCode() == 0) {
                            try {
                                // As in getData, a parse failure is only printed and the
                                // withdrawal list keeps its previous rows.
                                WithDrawModel withDrawModel = JSON.parseObject(value.getData().toString(), WithDrawModel.class);
                                refreshData(withDrawModel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            PopToastUtil.ShowToast(mContext, "失败：" + value.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                        PopToastUtil.ShowToast(mContext, "失败：" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Only the ll_fill row is handled; clicks from any other view do nothing.
        switch (view.getId()) {
            case R.id.ll_fill:  //选择年月
                showDateTimePick();
                break;
        }
    }
}

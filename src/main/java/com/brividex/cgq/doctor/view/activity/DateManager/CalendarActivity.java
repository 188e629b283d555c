/*
 * Shows a horizontal strip of 14 days and, for the selected day, a vertical list of vacant time
 * slots merged with booked appointment times. onCreate builds the strip, whose selection listener
 * records currentDate and redraws, then requests the whole range from today to the strip's last
 * day in one signed call. Each successful response replaces calendarTimeModel and redraws.
 * refreshUI is the single place the list is rebuilt, from calendarTimeModel and currentDate, so a
 * new response and a new selection both lead there. Tapping add or a list item opens
 * AddDatePlanActivity, and a result code of 200 reloads the same range.
 */
package com.brividex.cgq.doctor.view.activity.DateManager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeItemModel;
import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeModel;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.util.DateTimeUtil;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import cn.demomaster.huan.quickdeveloplibrary.widget.AutoCenterHorizontalScrollView;

import com.alibaba.fastjson.JSON;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.adapter.HorizontalAdapter;
import com.brividex.cgq.doctor.adapter.PlanAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarActivity extends BaseActivity {


    private TextView tv_day_name;
    AutoCenterHorizontalScrollView autoCenterHorizontalScrollView;
    /**
     * Year-month-day text of the selected day, split on '-'. It is assigned only by the strip's
     * selection listener and read by refreshUI and when AddDatePlanActivity is opened.
     */
    private String currentDate;
    private TextView tv_nodata;
    /**
     * The list shown by the current PlanAdapter. Item clicks index into this field, so refreshUI
     * replaces it together with the adapter.
     */
    List<CalendarTimeModel.Bean> beans = new ArrayList<>();
    private RecyclerView recy_plan;
    PlanAdapter planAdapter;

    /**
     * Last successfully parsed response, covering every day of the strip. It stays null until the
     * first success, which refreshUI shows as no data.
     */
    private CalendarTimeModel calendarTimeModel;
    /**
     * The 14 strip days. The request range ends at the date of its last element.
     */
    private List<CalendarTimeItemModel> dateTimeModels;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // initHorizontal sends the request before initRecycle runs. Results are delivered on the
        // main thread, which is busy in onCreate, so recy_plan is set before the response can
        // reach refreshUI. With calendarTimeModel still null, refreshUI touches only tv_nodata,
        // which initHorizontal has already found.
        init();
        initHorizontal();
        initRecycle();
    }

    private void init() {
        getActionBarLayoutOld().setTitle("");
        findViewById(R.id.tv_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("Date", currentDate);
                Intent intent = new Intent(mContext, AddDatePlanActivity.class);
                intent.putExtras(bundle);
                // Request code 300 is not checked on return; onActivityResult reacts to the result
                // code alone.
                startActivityForResult(intent, 300);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the result code this screen treats as a change. It refetches from today to the
        // last strip day and keeps the current selection, so refreshUI redraws the same day with
        // fresh data.
        if (resultCode == 200) {
            String todayStr = DateTimeUtil.getToday().getYearMonthDay();
            getTimeArrangement(todayStr, dateTimeModels.get(dateTimeModels.size() - 1).getDate());
        }
    }

    private void initRecycle() {
        recy_plan = findViewById(R.id.recy_plan);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_plan.setLayoutManager(manager);
    }


    /**
     * Builds a JSON body from the session id and a signed form of the session token, then fetches
     * vacant and booked times for every date from startDate to endDate.
     */
    private void getTimeArrangement(String startDate, String endDate) {
        String res = SecurityHelper.jsSign(SessionHelper.getToken(), true);
        // jsSign returns JSON text. Its uuid and encryptData fields are sent as "uuid" and
        // "token".
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(res, SecurityHelper.RsaModel.class);
        Map<String, String> params = new HashMap<>();
        params.put("sessionId", SessionHelper.getSessionId());
        params.put("uuid", rsaModel.getUuid());
        params.put("token", rsaModel.getEncryptData());
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        String json = JSON.toJSONString(params);
        Log.d(TAG, json);
        // The call runs on the io scheduler, and the callbacks run on the main thread so they can
        // update views.
        HttpUtils.getTimeArrangement(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi common) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(common));
                        // A retCode of 0 means success. Any other value shows the server message
                        // in a toast and keeps the previous calendarTimeModel.
                        if (common.getRetCode() == 0) {
                            try {
                                // getData() is turned back into text and parsed again. Parse
                                // errors, and any exception thrown by refreshUI, are caught and
                                // printed here.
                                calendarTimeModel = JSON.parseObject(common.getData().toString(), CalendarTimeModel.class);
                                refreshUI();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            PopToastUtil.ShowToast(mContext, "失败：" + common.getMessage());
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");

                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network errors are logged and shown. The UI is not reset.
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
     * Plain decimal with no zero padding, so "03" parsed to 3 prints as "3".
     */
    public static String formatNumber(int num) {
        return String.valueOf(num);
    }

    private void initHorizontal() {
        tv_day_name = findViewById(R.id.tv_day_name);
        tv_nodata = findViewById(R.id.tv_nodata);
        autoCenterHorizontalScrollView = findViewById(R.id.achs_calendar);

        dateTimeModels = getCalendarDate();
        HorizontalAdapter adapter = new HorizontalAdapter(mContext, dateTimeModels, autoCenterHorizontalScrollView);
        autoCenterHorizontalScrollView.setAdapter(adapter);
        autoCenterHorizontalScrollView.setOnSelectChangeListener(new AutoCenterHorizontalScrollView.OnSelectChangeListener() {
            @Override
            public void onSelectChange(int position) {
                // Position indexes dateTimeModels, the same list the adapter was built from.
                currentDate = dateTimeModels.get(position).getDate();
                String[] dateTime = currentDate.split("-");
                // The month and day parts lose leading zeros, so parts "03" and "05" become
                // "3月5日".
                String name = formatNumber(Integer.valueOf(dateTime[1])) + "月" + formatNumber(Integer.valueOf(dateTime[2])) + "日";
                tv_day_name.setText(name);
                refreshUI();
            }
        });

        Bundle bundle = getIntent().getExtras();
        // An optional "position" extra (default 0, today) selects a day in the strip. It is an
        // index into the 14-day list; a day outside the strip selects its nearest end.
        int position = bundle == null ? 0 : bundle.getInt("position", 0);
        position = Math.max(0, Math.min(position, dateTimeModels.size() - 1));
        autoCenterHorizontalScrollView.setCurrentIndex(position);
        String todayStr = DateTimeUtil.getToday().getYearMonthDay();
        // One request covers the whole strip, so changing the selection later needs no new network
        // call.
        getTimeArrangement(todayStr, dateTimeModels.get(dateTimeModels.size() - 1).getDate());
    }

    /**
     * 按开始时间排序空闲时间和已预约时间，并合并为一个列表
     */
    private List<CalendarTimeModel.Bean> sortAppointmentTime(List<CalendarTimeModel.Bean> beans, List<String> appointmentTimes) {
        //1.排序原始数据
        for (int i = 0; i < beans.size(); i++) {
            // For each i, j scans the whole list and swaps whenever beans[j] starts later than
            // beans[i]. This leaves the list in ascending start order, compared as minutes since
            // midnight. It costs n² comparisons and parses both times on each.
            for (int j = 0; j < beans.size(); j++) {
                String[] startAtValue = beans.get(i).getStartAt().split(":");
                // Start times must be at least two ':'-separated integer parts, hours then
                // minutes, so "09:30" is 9*60+30 = 570.
                int value1 = Integer.valueOf(startAtValue[0]) * 60 + Integer.valueOf(startAtValue[1]);
                String[] startAtValue2 = beans.get(j).getStartAt().split(":");
                int value2 = Integer.valueOf(startAtValue2[0]) * 60 + Integer.valueOf(startAtValue2[1]);
                if (value2 > value1) {
                    CalendarTimeModel.Bean change = beans.get(i);
                    beans.set(i, beans.get(j));
                    beans.set(j, change);
                }
            }
        }

        //排序要预约的时间
        for (int i = 0; i < appointmentTimes.size(); i++) {
            // Same ascending sort, applied in place to the appointment strings (refreshUI passes a
            // copy of the day's list in calendarTimeModel).
            for (int j = 0; j < appointmentTimes.size(); j++) {
                String[] startAtValue = appointmentTimes.get(i).split(":");
                int value1 = Integer.valueOf(startAtValue[0]) * 60 + Integer.valueOf(startAtValue[1]);
                String[] startAtValue2 = appointmentTimes.get(j).split(":");
                int value2 = Integer.valueOf(startAtValue2[0]) * 60 + Integer.valueOf(startAtValue2[1]);
                if (value2 > value1) {
                    String change = appointmentTimes.get(i);
                    appointmentTimes.set(i, appointmentTimes.get(j));
                    appointmentTimes.set(j, change);
                }
            }
        }

        //添加预约的时间段
        return addIntoOriginal(beans, appointmentTimes);
    }

    /**
     * 添加已预约时间：
     * 然后比较预约时间是否比原始时间小
     * 若小，则添加到原始数据前
     * 递归整个原始数据，直到把所有要预约的数据添加完成。
     */
    private List<CalendarTimeModel.Bean> addIntoOriginal(List<CalendarTimeModel.Bean> beans, List<String> appointmentTimes) {
        // Captured on entry. Every insertion returns straight into a fresh recursive call, so this
        // count is never used after the list grows.
        int numBeans = beans.size();
        for (int i = 0; i < numBeans; i++) {

            // The appointments are already sorted ascending, so the first j found below value1 is
            // the earliest remaining appointment.
            for (int j = 0; j < appointmentTimes.size(); j++) {
                String[] startAtValue = beans.get(i).getStartAt().split(":");
                int value1 = Integer.valueOf(startAtValue[0]) * 60 + Integer.valueOf(startAtValue[1]);
                String[] appointmentAtValue = appointmentTimes.get(j).split(":");
                int valueAppointment = Integer.valueOf(appointmentAtValue[0]) * 60 + Integer.valueOf(appointmentAtValue[1]);
                // An appointment goes in front of the first vacant slot that starts strictly
                // later. An appointment at or after the last vacant start is added at the end.
                if (valueAppointment < value1) {
                    CalendarTimeModel.Bean bean = new CalendarTimeModel.Bean();
                    bean.setStartAt(appointmentTimes.get(j));
                    bean.setAppointmented(true);

                    beans.add(i, bean);
                    // Removes the inserted time from the caller's list (a copy, so reselecting the
                    // day shows it again).
                    appointmentTimes.remove(j);
                    // Each call inserts at most one appointment and restarts the scan. With vacant
                    // 08:00 and 10:00 and appointments 09:00 and 11:00, the first pass inserts
                    // 09:00 before 10:00. The second finds nothing earlier, so 11:00 is appended,
                    // giving 08:00, 09:00*, 10:00, 11:00*.
                    return addIntoOriginal(beans, appointmentTimes);
                }
            }
        }
        // These are the appointments at or after every vacant start, or all of them when there are
        // no vacant slots. They are already in ascending order.
        for (String appointmentTime : appointmentTimes) {
            CalendarTimeModel.Bean bean = new CalendarTimeModel.Bean();
            bean.setStartAt(appointmentTime);
            bean.setAppointmented(true);
            beans.add(bean);
        }
        return beans;
    }

    private void refreshUI() {
        if (calendarTimeModel != null) {
            // The "no data" label depends only on vacant slots. A day with appointments but no
            // vacant slots shows the label above its appointments.
            if (calendarTimeModel.getVacantTimeArrangement().get(currentDate) == null || calendarTimeModel.getVacantTimeArrangement().get(currentDate).size() == 0) {
                tv_nodata.setVisibility(View.VISIBLE);
            } else {
                tv_nodata.setVisibility(View.GONE);
            }

            // A fresh list each time, so inserting appointments never changes the list stored in
            // calendarTimeModel.
            beans = new ArrayList<>();
            // Only the list is copied; the Bean objects are still the ones in calendarTimeModel.
            if (calendarTimeModel.getVacantTimeArrangement().get(currentDate) != null) {
                beans.addAll(calendarTimeModel.getVacantTimeArrangement().get(currentDate));
            }
            // Appointments are merged into the day's vacant slots, or into the empty list when the
            // day has no vacant list.
            if (calendarTimeModel.getAppointmentTime() != null && calendarTimeModel.getAppointmentTime().get(currentDate) != null) {
                List<String> appointmentTime = new ArrayList<>(calendarTimeModel.getAppointmentTime().get(currentDate));
                beans = sortAppointmentTime(beans, appointmentTime);
            }
            // A new adapter per refresh. The click listener reads the beans field when tapped, and
            // the field is reassigned just above to the list this adapter shows.
            planAdapter = new PlanAdapter(CalendarActivity.this, beans);
            recy_plan.setAdapter(planAdapter);
            planAdapter.setOnItemClickedListener(new PlanAdapter.OnItemClickedListener() {
                @Override
                public void onClick(View view, int position) {
                    Bundle bundle = new Bundle();
                    bundle.putString("Date", currentDate);
                    bundle.putBoolean("isEdit", true);
                    // Passes the tapped slot, vacant or booked, with isEdit set, so
                    // AddDatePlanActivity opens in edit mode.
                    bundle.putSerializable("CalendarTimeModelBean", beans.get(position));
                    Intent intent = new Intent(mContext, AddDatePlanActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 300);
                }
            });
        } else {
            tv_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取日期列表（取15天，去掉最后一天）
     */
    private List<CalendarTimeItemModel> getCalendarDate() {
        List<CalendarTimeItemModel> dateTimeList = getDateTime();
        // Of the 15 days requested, the last is dropped, leaving 14 entries.
        dateTimeList.remove(dateTimeList.size() - 1);
        return dateTimeList;
    }

    private List<CalendarTimeItemModel> getDateTime() {
        List<CalendarTimeItemModel> dateTimeList = new ArrayList<>();
        // Each returned date is turned into year-month-day text. That text is stored on the item
        // and also used to look up the weekday name.
        for (DateTimeUtil.MyDate myDate : DateTimeUtil.getDateAsCount(new Date(), 15)) {
            String date = myDate.getYearMonthDay();
            CalendarTimeItemModel dateTime = new CalendarTimeItemModel();
            dateTime.setWeek(DateTimeUtil.getWeekName(date));
            dateTime.setDate(date);
            dateTimeList.add(dateTime);
        }
        return dateTimeList;
    }

}

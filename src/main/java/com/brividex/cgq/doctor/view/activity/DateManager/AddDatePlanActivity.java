/*
 * Lets a user add, edit or delete an availability time slot for one date, optionally repeating
 * daily or on chosen weekdays. init reads the launching bundle and picks one of three modes: a new
 * plan, editing a calendar entry (bean), or editing a repeat schedule (repeatTimeModelApi). The
 * start and end pickers, the repeat screen and the repeat-end picker all write into shared string
 * fields. tryToAddPlan or the delete dialog later copies those fields into a JSON request. Every
 * request carries sessionId, uuid and a signed token, runs on the io scheduler, and on retCode 0
 * sets result 200 and finishes.
 */
package com.brividex.cgq.doctor.view.activity.DateManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeModel;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.RepeatTimeModelApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.net.RetrofitInterface;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.util.DateTimeUtil;
import cn.demomaster.huan.doctorbaselibrary.view.widget.time.DatePickerView;
import cn.demomaster.huan.doctorbaselibrary.view.widget.time.DayTimePickerPopWin;
import cn.demomaster.huan.doctorbaselibrary.view.widget.time.HourModel;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;
import cn.demomaster.huan.quickdeveloplibrary.view.pickview.DatePickerPopWin;
import cn.demomaster.huan.quickdeveloplibrary.view.tabmenu.TabMenuLayout;
import cn.demomaster.huan.quickdeveloplibrary.view.tabmenu.TabMenuModel;
import cn.demomaster.huan.quickdeveloplibrary.view.tabmenu.TabRadioGroup;
import cn.demomaster.huan.quickdeveloplibrary.widget.button.ToggleButton;
import cn.demomaster.huan.quickdeveloplibrary.widget.dialog.QDDialog;

import com.alibaba.fastjson.JSON;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for tv_start, tv_end, rl_repeat and rl_repeat_end; see onClick.
 * tv_time_def is also registered but has no case there, so its clicks do nothing.
 */
public class AddDatePlanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set only from the "isEdit" bundle extra. It decides whether the delete button is shown and
     * which request tryToAddPlan sends.
     */
    private boolean isEdit = false;
    private TextView tv_time_def,tv_start,tv_end,tv_repeat,tv_repeat_end;
    private TextView tv_start_value,tv_end_value,tv_repeat_value;
    private View v_empty;
    private ToggleButton tgb_time_def;
    /**
     * startAt and endAt hold "HH:mm" text. repeatType is "week", "everyday" or null. weekRepeat is
     * a comma-joined list of weekday codes. repeatExpireAt is either a picked date description or
     * "yyyy-MM-dd" converted from the server's 8-digit form.
     */
    private String date,startAt,endAt,repeatType,weekRepeat,repeatExpireAt;
    private TextView btn_add,btn_delete;
    /**
     * bean and repeatTimeModelApi are each filled from a bundle extra in edit mode. tryToAddPlan
     * treats a null repeatTimeModelApi as "edit a calendar entry".
     */
    private CalendarTimeModel.Bean bean;
    private RepeatTimeModelApi repeatTimeModelApi;
    /**
     * The repeat schedule's effective day, rewritten by init from 8 digits to "yyyy-MM-dd" before
     * editRepeatTimeSchedule sends it.
     */
    private String startDate;
    private String id;
    TabMenuLayout tabMenuLayout;
    /**
     * The initial date for the repeat-end picker. init sets it to the later of today and the
     * stored expiry. showEndDateTimePick falls back to today when it is null and overwrites it
     * with each pick.
     */
    private String  dateTime_ydm;//结束日期
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_date_plan);
        // Empties the header's right-hand view and removes its listener, so the shared header
        // shows no action on this screen.
        getActionBarLayoutOld().getRightView().setText("");
        getActionBarLayoutOld().setRightOnClickListener(null);
        init();
    }
    /**
     * Builds the day picker placed in the title tab's dropdown. Picking a day replaces date,
     * relabels the tab, shows the date in a toast and closes the dropdown popup.
     */
    private void showDateTimePick(View view) {

        // Lists 15 consecutive days starting today. setDefaultPosition(date) preselects the
        // current date within that list.
        List<DateTimeUtil.MyDate> list = DateTimeUtil.getDateAsCount(new Date(), 15);
        DatePickerView build = new DatePickerView.Builder(mContext, view,
                new DatePickerView.OnTimePickListener() {
                    @Override
                    public void onTimePickCompleted(String stringMonthDay, String date) {
                        AddDatePlanActivity.this.date = stringMonthDay;
                        // Looks up the label inside tabMenuLayout, which is the text view that
                        // TButton.initView inflates.
                        TextView tv_t = tabMenuLayout.findViewById(R.id.tv_tab_name);
                        if(tv_t!=null)
                            tv_t.setText(AddDatePlanActivity.this.date);
                        Toast.makeText(AddDatePlanActivity.this.mContext, AddDatePlanActivity.this.date, Toast.LENGTH_LONG).show();
                        tabMenuLayout.getPopupWindow().dismiss();
                    }
                })
                .textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(22) // button text size
                .viewTextSize(20) // pick view text size
                .setDate(list).setDefaultPosition(date)//设置日期列表
                .colorCancel(getResources().getColor(R.color.main_color))//color of cancel button
                .colorConfirm(getResources().getColor(R.color.main_color))//color of confirm button
                .colorSignText(getResources().getColor(R.color.main_color))
                .colorContentText(Color.GRAY, getResources().getColor(R.color.main_color), Color.GRAY)//color of item content text
                .build();
    }





    /**
     * 尝试添加排约时间
     */
    private void tryToAddPlan(){
        // The three checks test only for null. An empty date string, which is init's default,
        // still passes to the request.
        if(date==null){
            PopToastUtil.ShowToast(mContext,"日期为空");
            return;
        }
        if(startAt==null){
            PopToastUtil.ShowToast(mContext,"开始时间不能为空");
            return;
        }
        if(endAt==null){
            PopToastUtil.ShowToast(mContext,"结束时间不能为空");
            return;
        }
        // Three paths: editing a calendar entry sends modifyTimeArrangement, editing a repeat
        // schedule sends editRepeatTimeSchedule, and new-plan mode sends updateTimeSchedule.
        if(isEdit){
            if(repeatTimeModelApi==null){
                modifyTimeArrangement();
            }else {
                editRepeatTimeSchedule();
            }
        }else {
            updateTimeSchedule();
        }

    }



    /**
     * 添加单次排期
     */
    private void updateTimeSchedule(){
        //开始排期
        SecurityHelper.RsaModel rsa = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        // Every request in this class starts from the same three fields: the session id, plus the
        // uuid and encrypted data from signing the session token.
        Map<String ,Object> map = new HashMap<>();
        map.put("sessionId",SessionHelper.getSessionId());
        map.put("uuid",rsa.getUuid());
        map.put("token",rsa.getEncryptData());

        map.put("date",date);
        map.put("startAt",startAt);
        map.put("endAt",endAt);
        // The repeat fields stay null when no repeat was chosen, so a one-off slot goes out with
        // null repeatType, weekRepeat and repeatExpireAt.
        map.put("repeatType",repeatType);
        map.put("weekRepeat",weekRepeat);
        map.put("repeatExpireAt",repeatExpireAt);

        String json = JSON.toJSONString(map);
        // Unlike the edit and delete calls, this one goes through the app's own HttpUtils wrapper
        // rather than building a Retrofit interface directly.
        Observable<CommonApi> observable = HttpUtils.updateTimeSchedule(json);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<CommonApi>() {
            @Override
            public void onNext(@NonNull CommonApi api) {
                Log.i(TAG, "onNext: "+JSON.toJSONString(api));
                // retCode 0 means success. The 200 result lets the caller see that something
                // changed. Any other code keeps the screen open and shows the server message.
                if(api.getRetCode()==0){
                    setResult(200);
                    finish();
                }else {
                    PopToastUtil.ShowToast(mContext,"失败："+api.getMessage());
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                Log.i(TAG, "onStart: ");
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.i(TAG, "onError: "+e.getMessage());
                PopToastUtil.ShowToast(mContext,"失败："+e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "onComplete: ");
            }
        });
    }

    /**
     * 更新简单排期
     */
    private void modifyTimeArrangement(){
        //更新排期时间
        SecurityHelper.RsaModel rsa = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        // Sends the edited times for the calendar entry and names the underlying records to change
        // through the bean's id lists.
        Map<String ,Object> map = new HashMap<>();
        map.put("sessionId",SessionHelper.getSessionId());
        map.put("uuid",rsa.getUuid());
        map.put("token",rsa.getEncryptData());

        map.put("date",date);
        map.put("startAt",startAt);
        map.put("endAt",endAt);
        // Both id lists are sent as JSON array strings nested inside the outer JSON body, not as
        // JSON arrays.
        map.put("rawIds", JSON.toJSONString(bean.getRawIds()));
        map.put("repeatIds",JSON.toJSONString(bean.getRepeatIds()));

        String json = JSON.toJSONString(map);
        Observable<CommonApi> observable = HttpUtils.modifyTimeArrangement(json);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<CommonApi>() {
            @Override
            public void onNext(@NonNull CommonApi api) {
                Log.i(TAG, "onNext: "+JSON.toJSONString(api));
                if(api.getRetCode()==0){
                    PopToastUtil.ShowToast(mContext,api.getMessage());
                    setResult(200);
                    finish();
                }else {
                    PopToastUtil.ShowToast(mContext,"失败："+api.getMessage());
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                Log.i(TAG, "onStart: ");
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.i(TAG, "onError: "+e.getMessage());
                PopToastUtil.ShowToast(mContext,"失败："+e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "onComplete: ");
            }
        });
    }

    /**
     * 编辑某个重复排期
     */
    private void editRepeatTimeSchedule(){

        //编辑某个重复排期
        SecurityHelper.RsaModel rsa = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        // Updates a whole repeat schedule. id, startDate and repeatExpireAt come from
        // repeatTimeModelApi in init, and the remaining fields can be changed on screen.
        Map<String ,Object> map = new HashMap<>();
        map.put("sessionId",SessionHelper.getSessionId());
        map.put("uuid",rsa.getUuid());
        map.put("token",rsa.getEncryptData());
        map.put("id",id);
        map.put("startDate",startDate);
        map.put("repeatExpireAt",repeatExpireAt);
        map.put("repeatType",repeatType);
        map.put("weekRepeat",weekRepeat);
        map.put("startAt",startAt);
        map.put("endAt",endAt);

        String json = JSON.toJSONString(map);
        // Creates the Retrofit interface against the configured server URL for each call; the
        // delete requests do the same.
        Observable<CommonApi> observable = cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils.getInstance().getRetrofit(RetrofitInterface.class,AppConfig.getInstance().getServerUrl())
                .editRepeatTimeSchedule(json);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<CommonApi>() {
            @Override
            public void onNext(@NonNull CommonApi api) {
                Log.i(TAG, "onNext: "+JSON.toJSONString(api));
                if(api.getRetCode()==0){
                    PopToastUtil.ShowToast(mContext,api.getMessage());
                    setResult(200);
                    finish();
                }else {
                    PopToastUtil.ShowToast(mContext,"失败："+api.getMessage());
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                Log.i(TAG, "onStart: ");
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.i(TAG, "onError: "+e.getMessage());
                PopToastUtil.ShowToast(mContext,"失败："+e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "onComplete: ");
            }
        });
    }



    /**
     * 根据id获取重复排期
     */
    private void getRepeatTimePeriodById(String repeatId){
        // Sends one repeat id with the standard session fields. Success is handled the same way as
        // the save calls: toast the message, set result 200, finish.
        SecurityHelper.RsaModel rsa = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String ,Object> map = new HashMap<>();
        map.put("sessionId",SessionHelper.getSessionId());
        map.put("uuid",rsa.getUuid());
        map.put("token",rsa.getEncryptData());
        map.put("repeatId",repeatId);

        String json = JSON.toJSONString(map);
        Observable<CommonApi> observable = cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils.getInstance().getRetrofit(RetrofitInterface.class,AppConfig.getInstance().getServerUrl())
                .getRepeatTimePeriodById(json);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<CommonApi>() {
            @Override
            public void onNext(@NonNull CommonApi api) {
                Log.i(TAG, "onNext: "+JSON.toJSONString(api));
                if(api.getRetCode()==0){
                    PopToastUtil.ShowToast(mContext,api.getMessage());
                    setResult(200);
                    finish();
                }else {
                    PopToastUtil.ShowToast(mContext,"失败："+api.getMessage());
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                Log.i(TAG, "onStart: ");
            }

            @Override
            public void onError(@NonNull Throwable e) {
                // On failure this request only logs and shows the user nothing, unlike the other
                // requests.
                Log.i(TAG, "onError: "+e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "onComplete: ");
            }
        });
    }
    /**
     * Binds the views, reads the bundle and configures one of the three modes. It ends with
     * refreshRepeatState unless an early return in the repeat branch leaves it out.
     */
    private void init() {
        tv_time_def = findViewById(R.id.tv_time_def);
        tv_start = findViewById(R.id.tv_start);
        tv_end = findViewById(R.id.tv_end);
        tv_repeat = findViewById(R.id.tv_repeat);
        tv_repeat_end = findViewById(R.id.tv_repeat_end);

        tv_start_value = findViewById(R.id.tv_start_value);
        tv_end_value = findViewById(R.id.tv_end_value);
        tv_repeat_value = findViewById(R.id.tv_repeat_value);
        v_empty = findViewById(R.id.v_empty);
        btn_add = findViewById(R.id.btn_add);
        tv_time_def.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);

        tgb_time_def =  findViewById(R.id.tgb_time_def);
        tgb_time_def.setToogleColor(getResources().getColor(R.color.main_color));

        // Any toggle change, on or off, sets the full default window 08:00–20:00. It also fills
        // the hour and minute parts, so the end picker's "start first" check passes.
        tgb_time_def.setOnToggleChanged(new ToggleButton.OnToggleChangeListener() {
            @Override
            public void onToggle(boolean on) {
                tv_start_value.setText("08:00");
                tv_end_value.setText("20:00");
                startAt = "08:00";
                endAt = "20:00";
                // Splitting "08:00" gives "08" and "00". Hour strings may therefore keep a leading
                // zero, and later lookups convert them with Integer.valueOf.
                startDateHour = startAt.split(":")[0];
                startDateMinute = startAt.split(":")[1];
                endDateHour = endAt.split(":")[0];
                endDateMinute = endAt.split(":")[1];

            }
        });
        // getExtras() is dereferenced without a null check, so this screen relies on being
        // launched with a bundle.
        mBundle = getIntent().getExtras();
        // Defaults to "" when "Date" is missing. The new-plan branch then skips the tab title
        // because TextUtils.isEmpty("") is true.
        date = mBundle.getString("Date","");
        getActionBarLayoutOld().setTitle(date);

        if(mBundle.containsKey("isEdit")){
            isEdit = mBundle.getBoolean("isEdit",false);
        }
        btn_delete = findViewById(R.id.btn_delete);

        rl_repeat = findViewById(R.id.rl_repeat);
        rl_repeat.setOnClickListener(this);

        rl_repeat_end = findViewById(R.id.rl_repeat_end);
        rl_repeat_end.setOnClickListener(this);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              tryToAddPlan();
            }
        });
        if(isEdit){
            btn_delete.setVisibility(View.VISIBLE);
            btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice depends only on the size of the repeat id list. Exactly one entry
                    // opens the two-choice repeat dialog; anything else, including null or several
                    // entries, opens the plain confirmation.
                    if(bean!=null){
                        if(bean.getRepeatIds()!=null&&bean.getRepeatIds().size()==1){
                            showDeleteDialog(1);
                        }else {
                            showDeleteDialog(0);
                        }
                    }
                }
            });
            // Calendar-entry edit: the repeat row is hidden because this path changes only the
            // entry's times and never its repeat rule.
            if(mBundle.containsKey("CalendarTimeModelBean")){
                bean = (CalendarTimeModel.Bean) mBundle.getSerializable("CalendarTimeModelBean");
                rl_repeat.setVisibility(View.GONE);
                tv_start_value.setText(bean.getStartAt());
                tv_end_value.setText(bean.getEndAt());
                // Start and end are split into hour and minute only when they contain a colon.
                // Otherwise the parts stay null and the pickers default to index 0.
                if(!TextUtils.isEmpty(bean.getStartAt())&&bean.getStartAt().split(":").length>=2) {
                    startDateHour = bean.getStartAt().split(":")[0];
                    startDateMinute = bean.getStartAt().split(":")[1];
                }
                if(!TextUtils.isEmpty(bean.getEndAt())&&bean.getEndAt().split(":").length>=2) {
                    endDateHour = bean.getEndAt().split(":")[0];
                    endDateMinute = bean.getEndAt().split(":")[1];
                }
                startAt = bean.getStartAt();
                endAt = bean.getEndAt();

            }else if(mBundle.containsKey("repeatTimeModelApi")){
                // Repeat-schedule edit: deletion is not offered here, and the repeat rows are
                // shown with the stored rule.
                btn_delete.setVisibility(View.GONE);
                v_empty.setVisibility(View.GONE);
                repeatTimeModelApi = (RepeatTimeModelApi) mBundle.getSerializable("repeatTimeModelApi");
                rl_repeat.setVisibility(View.VISIBLE);
                rl_repeat_end.setVisibility(View.VISIBLE);
                // Weekly rules show weekday names built from repeatValue. Every other type is
                // labelled as daily.
                if(repeatTimeModelApi.getRepeatType().equals("week")){
                    String wStr =getWeekStr(repeatTimeModelApi.getRepeatValue());
                    tv_repeat_value.setText(wStr);
                }else {
                    tv_repeat_value.setText("每日");
                }
                startAt = repeatTimeModelApi.getStartAt();
                endAt = repeatTimeModelApi.getEndAt();
                tv_start_value.setText(startAt);
                tv_end_value.setText(endAt);

                // Copies the server's schedule fields into the shared state that
                // editRepeatTimeSchedule sends back.
                startDate = repeatTimeModelApi.getTakeEffectDay();
                repeatExpireAt = repeatTimeModelApi.getExpireDate();
                repeatType = repeatTimeModelApi.getRepeatType();
                id = repeatTimeModelApi.getId();
                if(!TextUtils.isEmpty(startAt)&&startAt.split(":").length>=2) {
                    startDateHour = startAt.split(":")[0];
                    startDateMinute = startAt.split(":")[1];
                }
                if(!TextUtils.isEmpty(endAt)&&endAt.split(":").length>=2) {
                    endDateHour = endAt.split(":")[0];
                    endDateMinute = endAt.split(":")[1];
                }
                // Only weekly rules carry a weekday list. For other types weekRepeat keeps its
                // earlier value, which is null on a fresh screen.
                if(repeatType.equals("week")) {
                    weekRepeat = repeatTimeModelApi.getRepeatValue();
                }

                // An 8-digit value becomes dash-separated by taking characters 0–3, 4–5 and 6–7.
                // Any shorter non-empty value returns from init here, so the rest of setup,
                // including refreshRepeatState, is skipped.
                if(!TextUtils.isEmpty(startDate)){
                    if(startDate.length()<8){
                        return;
                    }
                    startDate = startDate.substring(0,4)+"-"+startDate.substring(4,6)+"-"+startDate.substring(6,8);
                }
                if(!TextUtils.isEmpty(repeatExpireAt)){
                    // The value 99999999 is replaced by null, so no end label is shown and a null
                    // expiry is sent on save.
                    if(repeatExpireAt.equals("99999999")){
                        repeatExpireAt = null;
                    }else {
                        if(repeatExpireAt.length()<8){
                            return;
                        }
                        repeatExpireAt = repeatExpireAt.substring(0,4)+"-"+repeatExpireAt.substring(4,6)+"-"+repeatExpireAt.substring(6,8);
                        tv_repeat_end.setText(repeatExpireAt);
                        // Both dates become integers by dropping the dashes, and the larger one
                        // becomes the picker's start date. This stops the end picker from opening
                        // on a past expiry.
                        dateTime_ydm = DateTimeUtil.getToday().getYearMonthDay();//默认是今天
                        int expireDay = Integer.valueOf(repeatExpireAt.replace("-",""));
                        int today = Integer.valueOf(dateTime_ydm.replace("-",""));
                        if(expireDay>today){//结束时间大于今天
                            dateTime_ydm = repeatExpireAt;
                        }

                    }
                }
            }
        }else {
            // New-plan mode: repeat can be chosen and the title bar becomes a tab whose dropdown
            // lets the user change the day.
            btn_delete.setVisibility(View.GONE);
            rl_repeat.setVisibility(View.VISIBLE);
            v_empty.setVisibility(View.GONE);
            btn_add.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(date)){
                getActionBarLayoutOld().getCenterView().setVisibility(View.GONE);
                tabMenuLayout = findViewById(R.id.tab_title_layout);
                tabMenuLayout.setVisibility(View.VISIBLE);

                List<TabMenuModel> list = new ArrayList<>();
                // The tab's dropdown content comes from layout_datetime_picker_menu.
                // showDateTimePick(View) fills it when the tab content view is created.
                TabMenuModel tabMenuModel = new TabMenuModel(date, R.layout.layout_datetime_picker_menu, new TabMenuModel.OnCreatTabContentView() {
                    @Override
                    public void onCreat(View view) {
                        showDateTimePick(view);
                    }
                });
                // Swaps the default tab button for TButton, so the tab shows the date in the app
                // colour with a down arrow.
                TButton button = new TButton(this);
                tabMenuModel.setTabButtonView(button);
                list.add(tabMenuModel);
                // A single tab exists, so a selection only closes the dropdown. Returning null
                // supplies no replacement label.
                tabMenuLayout.setData(list, new TabMenuLayout.TabMenuInterface() {
                    @Override
                    public String onSelected(TabRadioGroup.TabRadioButton tabRadioButton, int position, int lastPosition) {
                        tabMenuLayout.getPopupWindow().dismiss();
                        return null;
                    }
                });
            }
        }
        // Hides or shows the repeat-end row to match the repeatType that the chosen mode left
        // behind.
        refreshRepeatState();
    }

    /**
     * A tab button that inflates its own layout in initView and adds it to itself, taking equal
     * weight across the row.
     */
    public class TButton extends TabRadioGroup.TabRadioButton{
        private View view;
        private TextView tv_tab_name;
        public TButton(Context context) {
            super(context);
        }

        public TButton(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
        }

        public TButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        /**
         * Left empty, so selection does not change how the button looks.
         */
        @Override
        public void setState(Boolean isSelect) {
        }


        //标题设置
        @Override
        public void setTabName(String tabName) {
            // tv_tab_name is assigned only in initView, so this depends on initView having run
            // first.
            this.tv_tab_name.setText(tabName);
        }

        @Override
        public void initView(Context context) {
             view = ((Activity)context).getLayoutInflater().inflate(R.layout.item_tab_menu_layout, null);
            tv_tab_name = view.findViewById(R.id.tv_tab_name);
            tv_tab_name.setTextSize(20);
            tv_tab_name.setTextColor(getResources().getColor(R.color.main_color));
            Drawable drawable = getResources().getDrawable(R.mipmap.ic_arrow_bottom_selected);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv_tab_name.setCompoundDrawables(null, null, drawable, null);
            // A zero width with weight 1.0 lets the button and its content share the horizontal
            // space evenly.
            view.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            TButton.this.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
            TButton.this.addView(view);
        }
    }


    /**
     * Converts comma-separated codes into weekday labels, each with a leading space. "0" maps to
     * Monday and "6" to Sunday. For example "0,2" becomes " 周一 周三". Unknown codes are skipped, and
     * null gives "".
     */
    private String getWeekStr(String weekRepeat){
        String weekStr = "";
        if(weekRepeat!=null){
            String wS[] = weekRepeat.split(",");
            for(int i=0;i<wS.length;i++){
                switch (wS[i]){
                    case "0":
                        weekStr += " 周一";
                        break;
                    case "1":
                        weekStr += " 周二";
                        break;
                    case "2":
                        weekStr += " 周三";
                        break;
                    case "3":
                        weekStr += " 周四";
                        break;
                    case "4":
                        weekStr += " 周五";
                        break;
                    case "5":
                        weekStr += " 周六";
                        break;
                    case "6":
                        weekStr += " 周日";
                        break;
                }
            }
        }
        return weekStr;
    }

    /**
     * The repeat-end row appears only when a repeat type is set. Clearing the repeat therefore
     * also hides the end-date choice.
     */
    public void refreshRepeatState(){
        if(TextUtils.isEmpty(repeatType)){
            rl_repeat_end.setVisibility(View.GONE);
        }else {
            rl_repeat_end.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示删除弹窗
     * @param type 0-单次 1-重复
     */
    private void showDeleteDialog(int type){
        // Type 0 is a plain yes/no confirmation that deletes only this entry. Any other type
        // offers two actions: delete all future repeats, or delete this day only.
        if(type==0) {
            new QDDialog.Builder(mContext)
                    .setTitle("")
                    .setMessage("确定要删除该可预约时间段？")
                    .setBackgroundRadius(50)
                    .setText_color_foot(mContext.getResources().getColor(R.color.main_color))
                    .setGravity_body(Gravity.CENTER)
                    .setMinHeight_body(DisplayUtil.dip2px(mContext, 100))
                    .addAction("否", new QDDialog.OnClickActionListener() {
                        @Override
                        public void onClick(QDDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .addAction("是", new QDDialog.OnClickActionListener() {
                        @Override
                        public void onClick(QDDialog dialog) {
                            // The request runs before the dialog is dismissed. The activity
                            // finishes later, and only when the server reports success.
                            deleteTimeArrangement();
                            dialog.dismiss();
                        }
                    })
                    .setGravity_header(Gravity.CENTER)
                    .setGravity_body(Gravity.CENTER)
                    .setGravity_foot(Gravity.CENTER).create().show();
        }else {
            //删除重复排期
            new QDDialog.Builder(mContext)
                    .setTitle("")
                    .setMessage("該时间段包含重复时间设置： 每天" + bean.getStartAt()+"-"+bean.getEndAt())
                    .setBackgroundRadius(50)
                    .setText_color_foot(mContext.getResources().getColor(R.color.main_color))
                    .setGravity_body(Gravity.CENTER)
                    .setMinHeight_body(DisplayUtil.dip2px(mContext, 100))
                    .addAction("删除将来所有", new QDDialog.OnClickActionListener() {
                        @Override
                        public void onClick(QDDialog dialog) {
                            // Ends the whole repeat rule from the current date onward, using the
                            // bean's first repeat id.
                            invalidRepeatTimeSchedule();
                            dialog.dismiss();
                        }
                    })
                    .addAction("只删除当日", new QDDialog.OnClickActionListener() {
                        @Override
                        public void onClick(QDDialog dialog) {
                            // Even for a repeating entry, this choice removes only this date's
                            // occurrence through the same call as a one-off delete.
                            deleteTimeArrangement();
                            dialog.dismiss();
                        }
                    })
                    .setGravity_header(Gravity.CENTER)
                    .setGravity_body(Gravity.CENTER)
                    .setGravity_foot(Gravity.CENTER).create().show();
        }
    }

    //删除单次排期
    private void deleteTimeArrangement() {
        // Deletes the calendar entry for date. It sends the bean's id lists so the server knows
        // which underlying records the entry came from.
        SecurityHelper.RsaModel rsa = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String ,Object> map = new HashMap<>();
        map.put("sessionId",SessionHelper.getSessionId());
        map.put("uuid",rsa.getUuid());
        map.put("token",rsa.getEncryptData());

        // A null rawIds list is sent as an empty string rather than a JSON array. repeatIds has no
        // such guard.
        map.put("rawIds", bean.getRawIds()==null?"": JSON.toJSONString(bean.getRawIds()));
        map.put("repeatIds",JSON.toJSONString(bean.getRepeatIds()));
        map.put("date",date);

        String json = JSON.toJSONString(map);

        Observable<CommonApi> observable = cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils.getInstance().getRetrofit(RetrofitInterface.class,AppConfig.getInstance().getServerUrl())
                .deleteTimeArrangement(json);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<CommonApi>() {
            @Override
            public void onNext(@NonNull CommonApi api) {
                Log.i(TAG, "onNext: "+JSON.toJSONString(api));
                if(api.getRetCode()==0){
                    PopToastUtil.ShowToast(mContext,api.getMessage());
                    setResult(200);
                    finish();
                }else {
                    PopToastUtil.ShowToast(mContext,"失败："+api.getMessage());
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                Log.i(TAG, "onStart: ");
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.i(TAG, "onError: "+e.getMessage());
                PopToastUtil.ShowToast(mContext,"失败："+e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "onComplete: ");
            }
        });
    }

    //删除所有重复
    private void invalidRepeatTimeSchedule() {
        SecurityHelper.RsaModel rsa = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String ,Object> map = new HashMap<>();
        map.put("sessionId",SessionHelper.getSessionId());
        map.put("uuid",rsa.getUuid());
        map.put("token",rsa.getEncryptData());

        // Uses the first repeat id and the current date. This matches the dialog path, which is
        // reached only when the list holds exactly one id.
        map.put("repeatId", bean.getRepeatIds().get(0));
        map.put("date",date);

        String json = JSON.toJSONString(map);

        Observable<CommonApi> observable = cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils.getInstance().getRetrofit(RetrofitInterface.class,AppConfig.getInstance().getServerUrl())
                .invalidRepeatTimeSchedule(json);
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new DisposableObserver<CommonApi>() {
            @Override
            public void onNext(@NonNull CommonApi api) {
                Log.i(TAG, "onNext: "+JSON.toJSONString(api));
                if(api.getRetCode()==0){
                    PopToastUtil.ShowToast(mContext,api.getMessage());
                    setResult(200);
                    finish();
                }else {
                    PopToastUtil.ShowToast(mContext,"失败："+api.getMessage());
                }
            }

            @Override
            protected void onStart() {
                super.onStart();
                Log.i(TAG, "onStart: ");
            }

            @Override
            public void onError(@NonNull Throwable e) {
                Log.i(TAG, "onError: "+e.getMessage());
                PopToastUtil.ShowToast(mContext,"失败："+e.getMessage());
            }

            @Override
            public void onComplete() {
                Log.i(TAG, "onComplete: ");
            }
        });
    }

    @Override
    public int getHeadlayoutResID() {
        // Provides the header layout that the base activity uses for getActionBarLayoutOld.
        return R.layout.activity_actionbar_common_header;
    }

    /**
     * Passed to DateRepeatActivity and replaced by its result. It stays null until the first
     * return, so the first launch of the repeat screen gets a null "ActivityData" extra.
     */
    private DateRepeatActivity.ActivityData activityData;
    @Override
    public void onClick(View v) {
        // Calls with an int argument go to the overload that shows the hour/minute picker, not the
        // tab day picker.
        switch (v.getId()){
            case R.id.tv_start:
                showDateTimePick(0);
                break;
            case R.id.tv_end:
                // The end picker's hour list is computed from the start time, so it cannot open
                // until a start hour and minute exist.
                if(TextUtils.isEmpty(startDateHour)||TextUtils.isEmpty(startDateMinute)) {
                    PopToastUtil.ShowToast(mContext, "请先选择开始时间");
                    return;
                }
                showDateTimePick(1);
                break;
            case R.id.rl_repeat:
                selectRepeatModel();
                break;
            case R.id.rl_repeat_end:
                showEndDateTimePick();
                break;
        }
    }

    /**
     * Shows a year/month/day picker limited to 2019–2030, opening on dateTime_ydm. The picked
     * description becomes both the label and repeatExpireAt.
     */
    private void showEndDateTimePick(){
        if(dateTime_ydm==null) {
            dateTime_ydm = DateTimeUtil.getToday().getYearMonthDay();
        }
        // 时间选择后回调
        new DatePickerPopWin.Builder(mContext, new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                        tv_repeat_end.setText(dateDesc);
                        // Remembering the pick makes the picker reopen on the last chosen date.
                        dateTime_ydm = dateDesc;
                        repeatExpireAt = dateDesc;
                    }
                })
                .textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(35) // pick view text size
                .colorCancel(getResources().getColor(R.color.main_color))//color of cancel button
                .colorConfirm(getResources().getColor(R.color.main_color))//color of confirm button
                .colorSignText(getResources().getColor(R.color.main_color))
                .colorContentText(Color.GRAY, getResources().getColor(R.color.main_color), Color.GRAY)//color of item content text
                .minYear(2019) //min year in loop
                .maxYear(2030) // max year in loop
                .dateChose(dateTime_ydm) // date chose when init popwindow
                .build()
                .showPopWin(mContext);
    }
    /**
     * Hour and minute parts of the current start and end, kept as strings. They are used for
     * default picker positions, to build the end-hour list, and to check the gap between start and
     * end.
     */
    private RelativeLayout rl_repeat,rl_repeat_end;
    private String startDateHour;
    private String startDateMinute;
    private String endDateHour;
    private String endDateMinute;
    /**
     * Pads single digits with a zero: 7 gives "07", 12 gives "12". Negative values would come out
     * with a leading "0".
     */
    public static String format2LenStr(int value) {
        return value < 10 ? "0" + value : String.valueOf(value);
    }
    /**
     * 获取分钟 列表下标
     * @param minuteList
     * @param minute
     * @return
     */
    public int getMinuteIndexFromList(List<String> minuteList,String minute){
        // Returns the index of the first exact string match, or 0 when none matches. A missing
        // value therefore selects the first entry instead of failing.
        for(int i=0;i<minuteList.size();i++){
            if(minuteList.get(i).equals(minute)){
                return i;
            }
        }
        return 0;
    }

    /**
     * 获取小时 列表下标
     * @param hourList
     * @param hour
     * @return
     */
    public int getHourIndexFromList(List<HourModel> hourList,String hour){
        // Compares hour strings exactly, so "8" does not match "08". The toggle's "08:00" would
        // then fall back to index 0.
        for(int i=0;i<hourList.size();i++){
            if(hourList.get(i).getHour().equals(hour)){
                return i;
            }
        }
        return 0;
    }


    /**
     * Opens the two-column hour/minute picker for the start (type 0) or end (type 1). It sets the
     * default selection from the last chosen parts and writes the result back into the shared
     * fields.
     */
    private void showDateTimePick(final int type) {

        int defHourIndex;
        int defMinuteIndex;
        // The hour list depends on type and on whether date is today, so it is rebuilt every time
        // the picker opens.
        List<HourModel> hourModels = getHourModel(type,date);
        if(type==1){
            // The minute index is looked up in the child list of the chosen default hour, because
            // each hour can offer a different set of quarters.
            defHourIndex = endDateHour==null?0:getHourIndexFromList(hourModels, endDateHour);
            defMinuteIndex = endDateMinute==null?0:getMinuteIndexFromList(hourModels.get(defHourIndex).getChild(), endDateMinute);
        }else {
            defHourIndex = startDateHour==null?0:getHourIndexFromList(hourModels, startDateHour);
            defMinuteIndex = startDateMinute==null||hourModels.isEmpty()?0:getMinuteIndexFromList(hourModels.get(defHourIndex).getChild(), startDateMinute);
        }
        DayTimePickerPopWin dayTimePickerPopWin = new DayTimePickerPopWin.Builder(mContext, hourModels, new DayTimePickerPopWin.OnTimePickListener() {

            @Override
            public void onTimePickCompleted(HourModel hourModel, String s) {
                // Rebuilds zero-padded "HH:mm" text from the picked hour and minute, for example
                // hour "9" and "0" give "09:00".
                String time = format2LenStr(Integer.valueOf(hourModel.getHour())) + ":"+format2LenStr(Integer.valueOf(s));
                if(type==1){//结束时间
                    endDateHour = hourModel.getHour();
                    endDateMinute = s;
                    tv_end_value.setText(time);
                    endAt = time;
                }else {
                    startDateHour = hourModel.getHour();
                    startDateMinute = s;
                    tv_start_value.setText(time);
                    startAt = time;
                    //判断时间设置是否合理
                    if(endDateHour!=null) {
                        // Minutes from start to end. For example, an end of 10:00 and a new start
                        // of 9:45 give 600 − 585 = 15.
                        int sCount = Integer.valueOf(endDateHour)*60+ Integer.valueOf(endDateMinute)
                                - Integer.valueOf(startDateHour)*60 - Integer.valueOf(startDateMinute);
                        // A gap under 30 minutes clears the end time, so the user must pick a new
                        // end that fits the new start.
                        if(sCount<30){
                            endDateHour = null;
                            endDateMinute = null;
                            endAt = null;
                            tv_end_value.setText("");
                        }
                    }
                }
            }
        })
                .textConfirm("确定") //text of confirm button
                .textCancel("取消") //text of cancel button
                .btnTextSize(16) // button text size
                .viewTextSize(25) // pick view text size
                .setDefIndex(defHourIndex,defMinuteIndex) // default selection when init popwindow
                .colorCancel(getResources().getColor(R.color.main_color))//color of cancel button
                .colorConfirm(getResources().getColor(R.color.main_color))//color of confirm button
                .colorSignText(getResources().getColor(R.color.main_color))
                .colorContentText(Color.GRAY, getResources().getColor(R.color.main_color), Color.GRAY)//color of item content text
                .setSignText(getResources().getString(R.string.year), getResources().getString(R.string.month), getResources().getString(R.string.day))
                .build();
        dayTimePickerPopWin.showPopWin(mContext);
    }
    /**
     * Builds the hour rows and their quarter-hour minutes for the picker. The start list runs from
     * 08 up to a last start of 19:30 and skips times already past today. The end list begins 30
     * minutes after the start and ends at 20:00.
     */
    private List<HourModel> getHourModel(int type,String date){

        List<HourModel> list = new ArrayList<>();
        int startTime = 8;
        int endTime = 20;
        DateTimeUtil.MyDate mDate = DateTimeUtil.getToday();
        // Today's fields are joined with dashes and compared as text with date. Only an exact
        // string match counts as today.
        String todayStr = mDate.getYear()+"-"+mDate.getMonth()+"-"+mDate.getDay();
        boolean isToday = todayStr.equals(date);//是否是今天，需要跳过已过时间
        if(type==1){
            //获取开始小时
            startTime = Integer.valueOf( startDateHour );
            if(Integer.valueOf( startDateMinute )>=30){
                startTime++;
            }
            // The loop runs up to but not including endTime. Using 21 adds an hour-20 row, and
            // that row is cut to "00" below.
            endTime = 21;//增加一个时间段，最多到20:00
        }else {
            if(isToday){
                //获取当前时间
                startTime = mDate.getHour();
                if(mDate.getMinute()>45){
                    startTime++;
                }
            }
        }
        // The four minute labels. start and end below pick a slice of this array for each hour
        // row.
        String[] temps = new String[]{"00","15","30","45"};
        for(int h=startTime;h<endTime;h++){
            HourModel hourModel = new HourModel();
            List<String> childHourModel = new ArrayList<>();
            int start=0;
            int end = 4;
            if(type==1){
                //结束时间只能是开始时间之后
                if(h==endTime-1){
                    // The 20 row in the end list offers only "00", so the latest end is 20:00.
                    end=1;//最后一个时间点只能是20:00
                }else {
                   //第一个小时
                    if(Integer.valueOf( startDateHour )==h){
                       // A start minute in the first half hour gives i of 0 or 1. The list then
                       // skips to i+2, for example 9:15 gives start 3, so the earliest end is
                       // 9:45.
                       int i = Integer.valueOf( startDateMinute )/15;
                       if(i<2) {//结束时间至少晚于开始时间30分钟
                           start = i + 2;
                       }
                    }
                    //第二个小时
                    if(Integer.valueOf( startDateHour )+1==h){
                        // For a start in the second half of the previous hour, the offset carries
                        // over. 9:30 gives i=2 and start 0, so 10:00. 9:45 gives i=3 and start 1,
                        // so 10:15. Both are exactly 30 minutes after the start.
                        int i = Integer.valueOf( startDateMinute )/15;
                        if(i>=2) {//开始时间在后半小时，跳过30分钟后的下标
                            start = 2-(4-i); //矫正下标
                        }
                    }
                }
            }else {
                // The 19 row in the start list stops before "45", so the latest start is 19:30.
                // That leaves room for the 30-minute minimum before 20:00.
                if(h==endTime-1){
                    end=3;//最后一个时间点只能是19:30
                }else if(isToday){
                    //获取当前时间
                    int curH = mDate.getHour();
                    if(curH==h){
                        // Skips the quarters already past in the current hour. At minute 20 it
                        // gives 20/15+1 = 2 ("30", "45"). At minute 45 it gives 4, leaving that
                        // hour with an empty list.
                        start= mDate.getMinute()/15+1;
                    }
                }
            }
            // Copies the chosen slice of quarters into this hour's row. The row is still added
            // when the slice is empty.
            for(int i=start;i<end;i++){
                childHourModel.add(temps[i]);
            }
            hourModel.setChild(childHourModel);
            hourModel.setDate(date);
            hourModel.setHour(h+"");
            list.add(hourModel);
        }
        return list;
    }

    /**
     * Opens the repeat-choice screen with the last result, so earlier choices can be shown again.
     * The reply arrives in onActivityResult.
     */
    private void selectRepeatModel(){
        Intent intent = new Intent(mContext, DateRepeatActivity.class);
        // 使用bundle为intent传值
        Bundle bundle = new Bundle();
        bundle.putSerializable("ActivityData", activityData);
        intent.putExtras(bundle);
        startActivityForResult(intent,1001);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the repeat result code is handled. requestCode is not checked, and data is
        // dereferenced without a null check.
        if(resultCode == DateRepeatActivity.RESULT_REPEAT){
            Bundle bundle = data.getExtras();
            // 反序列化
            activityData = (DateRepeatActivity.ActivityData) bundle.getSerializable("ActivityData");
            String wStr = "";
            // Repeat type -1 clears the repeat, 0 means every day, and 1 means weekly with the
            // chosen days.
            if(activityData.getRepeatType()==-1){
                tv_repeat_value.setText("");
                repeatType = null;
            }else if(activityData.getRepeatType()==0){//每日
                tv_repeat_value.setText("每天");
                repeatType = "everyday";

            }else if(activityData.getRepeatType()==1){
                // Weekday codes are joined with commas for the request, and names with spaces for
                // the label. For example codes 0 and 2 give "0,2". An empty selection clears the
                // repeat completely.
                if(activityData.getWeeksList()!=null&&activityData.getWeeksList().size()!=0){
                    weekRepeat = "";
                    for(int i = 0;i<activityData.getWeeksList().size();i++){
                        if(i==0) {
                            weekRepeat += activityData.getWeeksList().get(i).getCode();
                            wStr += activityData.getWeeksList().get(i).getName();
                        }else {
                            weekRepeat += ","+activityData.getWeeksList().get(i).getCode();
                            wStr += " "+activityData.getWeeksList().get(i).getName();
                        }
                    }
                    repeatType = "week";
                    tv_repeat_value.setText(wStr);
                }else {
                    tv_repeat_value.setText("");
                    repeatType = null;
                    weekRepeat = null;
                }
            }
        }
        // Runs for every returned result, so the repeat-end row always reflects the current
        // repeatType.
        refreshRepeatState();
    }
}

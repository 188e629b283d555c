/*
 * Home screen for a signed-in doctor. It shows a seven-column grid of dates merged with free slots
 * and booked times, count badges on three order shortcuts and on the notification bell, and an
 * action bar with a profile entry and a two-item popup menu. onCreate sends a user who is not
 * logged in to LoginActivity; otherwise it builds the header and an empty date grid. Once the base
 * class accepts the session token, onVerifyTokenSuccess starts the server requests, each run on an
 * IO thread with its result handled on the main thread. Their responses fill shared fields such as
 * doctorModelApi, calendarTimeModel and timerTrxId, which the menu, refreshUI and the jump to the
 * order timer read later.
 */
package com.brividex.cgq.doctor.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.adapter.DateTimeAdapter;
import cn.demomaster.huan.doctorbaselibrary.helper.DateTimeHelper;
import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.helper.UserHelper;
import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeItemModel;
import cn.demomaster.huan.doctorbaselibrary.model.CalendarTimeModel;
import cn.demomaster.huan.doctorbaselibrary.model.TimerSpan;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.DoctorModelApi_D;
import cn.demomaster.huan.doctorbaselibrary.model.api.MessageModel;
import cn.demomaster.huan.doctorbaselibrary.net.RetrofitInterface;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.util.AppStateUtil;
import cn.demomaster.huan.doctorbaselibrary.util.DateTimeUtil;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity_NoActionBar;
import cn.demomaster.huan.doctorbaselibrary.view.activity.login.LoginActivity;
import cn.demomaster.huan.doctorbaselibrary.view.activity.order.EvaluateActivity_Doctor;
import cn.demomaster.huan.doctorbaselibrary.view.activity.order.OrderTimerActivity;
import cn.demomaster.huan.doctorbaselibrary.view.activity.privacy.PrivacyDialog;
import cn.demomaster.huan.doctorbaselibrary.view.activity.setting.NotificationActivity;
import cn.demomaster.huan.doctorbaselibrary.view.activity.setting.NumImageView;
import cn.demomaster.huan.doctorbaselibrary.view.activity.user.address.AddressListActivity;
import cn.demomaster.huan.quickdeveloplibrary.base.tool.actionbar.OptionsMenu;
import cn.demomaster.huan.quickdeveloplibrary.helper.PhotoHelper;
import cn.demomaster.huan.quickdeveloplibrary.helper.SharedPreferencesHelper;
import cn.demomaster.huan.quickdeveloplibrary.helper.UpdatePopDialog;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils;
import cn.demomaster.huan.quickdeveloplibrary.operatguid.GuiderHelper;
import cn.demomaster.huan.quickdeveloplibrary.operatguid.GuiderModel;
import cn.demomaster.huan.quickdeveloplibrary.util.AnimationUtil;
import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;
import cn.demomaster.huan.quickdeveloplibrary.util.QDLogger;
import cn.demomaster.huan.quickdeveloplibrary.widget.button.QDTextViewPoint;
import cn.demomaster.huan.quickdeveloplibrary.widget.dialog.QDDialog;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.view.activity.DateManager.CalendarActivity;
import com.brividex.cgq.doctor.view.activity.about.DoctorDirctionsActivity;
import com.brividex.cgq.doctor.view.activity.doctor.DoctorCodeActivity;
import com.brividex.cgq.doctor.view.activity.doctor.DoctorInfoActivity;
import com.brividex.cgq.doctor.view.activity.doctor.ProfessionalAccreditationActivity;
import com.brividex.cgq.doctor.view.activity.order.OrderCompleteActivity;
import com.brividex.cgq.doctor.view.activity.order.OrderIngActivity;
import com.brividex.cgq.doctor.view.activity.order.OrderRequestActivity;
import com.brividex.cgq.doctor.view.activity.user.UserInfoActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * The activity itself is the click listener for the three order shortcuts; see onClick.
 */
public class MainActivity extends BaseActivity_NoActionBar implements View.OnClickListener {

    /**
     * Order shortcuts whose count badge is set only by getTrxStatisticInfo.
     */
    private QDTextViewPoint tv_order_request;
    private QDTextViewPoint tv_order_ing;
    private QDTextViewPoint tv_order_complete;
    /**
     * Doctor avatar: a default image at first, replaced by the server photo in isProfessionAuth.
     */
    private ImageView iv_doctor_head;
    LinearLayout navView;
    DrawerLayout drawerLayout;
    RelativeLayout relRoot;
    RecyclerView recyDate;
    OptionsMenu optionsMenu;
    /**
     * Non-null only after registerMessageReceiver has run, so initJiGuang registers once and
     * onDestroy unregisters only what was registered.
     */
    private MessageReceiver mMessageReceiver;
    /**
     * trxId of the last in-progress order whose timer screen getOrderState opened; a later
     * response with the same trxId does not open it again.
     */
    private String timerTrxId;
    /**
     * Only intents with this action are read by MessageReceiver; KEY_MESSAGE and KEY_EXTRAS name
     * the extras it takes from them.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    private UpdatePopDialog updatePopDialog;
    /**
     * Doctor profile from the latest auth-status response. It is null until then, and menu item 0
     * does nothing while it is null.
     */
    DoctorModelApi_D doctorModelApi;
    /**
     * True only when the profile's isAuth is "Y"; set from isProfessionAuth's response.
     */
    private Boolean isAuth;
    private TextView tv_user_refrence;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.doctor_activity_main);
        tv_order_request = findViewById(R.id.tv_order_request);
        tv_order_request.setOnClickListener(this);
        tv_order_ing = findViewById(R.id.tv_order_ing);
        tv_order_ing.setOnClickListener(this);
        tv_order_complete = findViewById(R.id.tv_order_complete);
        tv_order_complete.setOnClickListener(this);
        tv_user_refrence = findViewById(R.id.tv_user_refrence);
        // Opens the directions screen; the switch has only the one case because this listener is
        // attached to tv_user_refrence alone.
        tv_user_refrence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_user_refrence:
                        startActivity(DoctorDirctionsActivity.class);
                }

            }
        });
        // Badges start hidden; getTrxStatisticInfo shows each one only for a non-zero count.
        tv_order_request.setShowPoint(false);
        tv_order_ing.setShowPoint(false);
        tv_order_complete.setShowPoint(false);

        AnimationUtil.addScaleAnimition(tv_order_request, null);
        AnimationUtil.addScaleAnimition(tv_order_ing, null);
        AnimationUtil.addScaleAnimition(tv_order_complete, null);

        relRoot = findViewById(R.id.rel_root);
        navView = findViewById(R.id.nav_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        // Locked closed, so the drawer cannot be opened by swiping.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        iv_doctor_head = findViewById(R.id.iv_doctor_head);
        // Each tap asks the server for the auth status again and routes by that fresh answer
        // rather than by the cached doctorModelApi.
        iv_doctor_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isProfessionAuthIcon();
            }
        });
        AnimationUtil.addScaleAnimition(iv_doctor_head, null);
        RequestOptions roundOptions = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false);// 圆形裁剪，不进行硬盘缓存
        // Default avatar, circle-cropped with the same options that isProfessionAuth later uses
        // for the real photo in this view.
        Drawable background = getResources().getDrawable(R.mipmap.ic_header_doctor);
        Glide.with(mContext).load(background).apply(roundOptions).into(iv_doctor_head);

        // initActivity may finish the activity and start the login screen; the header and the date
        // grid are built only for a logged-in user.
        initActivity();
        setFullScreen(false);
        // Builds the popup menu anchored to the right action-bar view and makes a tap on that view
        // open it.
        initOptionsMenu();
    }

    /**init JPush*/
    private void initJiGuang() {
        if (mMessageReceiver != null) return;//回到首页重新加载时已注册
        // JPush is started with the application context, and the local receiver is registered,
        // only on the first call thanks to the guard above.
        JPushInterface.init(getApplicationContext());
        registerMessageReceiver();
    }

    /**
     * Called once the base class has accepted the session token; starts every server request of
     * the screen. Each request completes on its own, so their results can arrive in any order.
     */
    @Override
    public void onVerifyTokenSuccess() {
        super.onVerifyTokenSuccess();
        getUnreadMessages();
        initJiGuang();
        isProfessionAuth();
        // Fresh date list, used here only to work out the end date of the schedule range.
        dateTimeModels = DateTimeHelper.getDateTimeList();
        String startDate = DateTimeUtil.getToday().getYearMonthDay();
        // The end date is the entry 14 places after today. Example: today at index 3 gives entry
        // 17; if today is not in the list, getDateIndex returns 0 and entry 14 is used.
        String endDate = dateTimeModels.get(getDateIndex(startDate) + 14).getDate();
        getTimeArrangement(startDate, endDate);
        getOrderState();
        // isFirstLogin is cleared later, by isProfessionAuth's response or by showAuthDialog, so
        // the privacy dialog appears only while the stored flag is still true when check() reads
        // it.
        check();
    }

    /**
     * Linear search of dateTimeModels for an exact date-string match. It returns the first match,
     * or 0 when nothing matches, which looks the same as a real match at index 0. dateTimeModels
     * must already be set.
     */
    public int getDateIndex(String str) {
        int index = 0;
        for (int i = 0; i < dateTimeModels.size(); i++) {
            if (dateTimeModels.get(i).getDate().equals(str)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * texts and icons are read by the same index, so the two arrays must stay the same length.
     * That index also becomes the menu position that onItemClick switches on.
     */
    private void initOptionsMenu() {
        List<OptionsMenu.Menu> menus = new ArrayList<>();
        String[] texts = new String[]{"我的二维码", "扫一扫"};
        int[] icons = new int[]{
                R.mipmap.ic_menu_left_barcode, R.mipmap.ic_menu_left_scan};
        for (int i = 0; i < texts.length; i++) {
            String t = texts[i];
            OptionsMenu.Menu menu = new OptionsMenu.Menu();
            menu.setTitle(t);
            menu.setPosition(i);
            menu.setIconId(icons[i]);
            menu.setIconPadding(DisplayUtil.dip2px(mContext, 8));
            menus.add(menu);
        }
        getOptionsMenuBuilder()
                .setMenus(menus)
                .setAlpha(0.6f)
                .setMargin(2)
                .setUsePadding(false)
                .setBackgroundColor(this.getResources().getColor(R.color.main_color))
                .setBackgroundRadius(15)
                .setWithArrow(true)
                .setArrowWidth(DisplayUtil.dip2px(mContext, 12))
                .setArrowHeight(DisplayUtil.dip2px(mContext, 12))
                .setTextColor(Color.WHITE)
                .setTextSize(16)
                .setDividerColor(Color.TRANSPARENT)
                .setAnchor(actionBarInterface.getRightView());

        // Positions match the order of texts: 0 opens the doctor's QR code screen, 1 starts a
        // scan.
        getOptionsMenuBuilder().setOnMenuItemClicked(new OptionsMenu.OnMenuItemClicked() {
            @Override
            public void onItemClick(int pos, View v) {
                switch (pos) {
                    case 0:
                        // Item 0 needs the profile from isProfessionAuth; while it is null the tap
                        // is ignored and the menu stays open.
                        if (doctorModelApi == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        // The whole profile is passed as a Serializable under the key "doctor".
                        bundle.putSerializable("doctor", doctorModelApi);
                        startActivity(DoctorCodeActivity.class, bundle);
                        optionsMenu.dismiss();
                        break;
                    case 1:
                        // Item 1 starts a QR scan through photoHelper. The menu is dismissed right
                        // after the scan starts, not after it returns.
                        photoHelper.scanQrcode(new PhotoHelper.OnTakePhotoResult() {
                            @Override
                            public void onSuccess(Intent intent, String s) {
                                if (intent != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("doctorId", s);
                                    bundle.putInt("activiType", 1);
                                }
                            }
                            @Override
                            public void onFailure(String message) {

                            }
                        });
                        optionsMenu.dismiss();
                        break;
                }
            }
        });
        // The built menu is kept in optionsMenu so that the item listener above can dismiss it.
        optionsMenu = getOptionsMenuBuilder().creat();
        actionBarInterface.getRightView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionsMenu.show(v);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first-open flag is cleared right after the guide starts, so later resumes skip the
        // guide.
        if (AppStateUtil.getInstance().isFirstOpen()) {
            initGuider();
            AppStateUtil.getInstance().setIsFirstOpen(false);
        }
    }

    /**
     * Shows the privacy dialog only while the stored isFirstLogin flag is true; a missing flag
     * counts as false.
     */
    private void check() {
        boolean isFirstLogin = SharedPreferencesHelper.getInstance().getBoolean("isFirstLogin", false);
        if (isFirstLogin) {
            showPrivacy();
        }
    }

    /**
     * Opens on the privacy-policy page bundled in the app assets. The left tab reloads that page,
     * the right tab loads the registration agreement, and tv_user_agree closes the dialog.
     */
    private void showPrivacy() {
        final PrivacyDialog dialog = new PrivacyDialog(this);
        RadioGroup radioGroup = dialog.findViewById(R.id.rg_tab);
        RadioButton rb_left = dialog.findViewById(R.id.rb_left);
        RadioButton rb_right = dialog.findViewById(R.id.rb_right);
        WebView dialog_web_view = dialog.findViewById(R.id.dialog_web_view);
        TextView cb_agree = dialog.findViewById(R.id.cb_agree);
        TextView tv_user_agree = dialog.findViewById(R.id.tv_user_agree);
        dialog_web_view.loadUrl("file:///android_asset/web/" + "隐私权政策.html");
        dialog.show();
        rb_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_web_view.loadUrl("file:///android_asset/web/" + "隐私权政策.html");
            }
        });
        rb_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_web_view.loadUrl("file:///android_asset/web/" + "用户注册协议.html");
            }
        });
        cb_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        tv_user_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Display d = getWindowManager().getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        // The size is set after show() and is taken from the display size. Example: a 1080×1920
        // display gives 864 wide and 2304 high.
        p.width = (int) (d.getWidth() * 0.8);
        p.height = (int) (d.getHeight() * 1.2);
        dialog.getWindow().setAttributes(p);
    }

    /**
     * Splits on login state: a logged-out user is sent to LoginActivity, and a logged-in one gets
     * the header and the date grid.
     */
    private void initActivity() {
        if (!AppStateUtil.getInstance().isLogined()) {
            startActivity(new Intent(mContext, LoginActivity.class));
            // Finishing here keeps the main screen out of the back stack behind the login screen.
            finish();
        } else {
            initHeader();
            init();
        }
    }

    /**
     * Queues five guide steps in this order: left menu button, notification bell, right menu
     * button, date grid, order panel. Each step ends on a click, and the guide then starts at the
     * first step's view.
     */
    private void initGuider() {
        //添加引导
        GuiderModel guiderModel = new GuiderModel();

        guiderModel.setLineType(GuiderModel.LINETYPE.straight);
        // Targets are held through WeakReference, so the guide does not keep the views alive.
        guiderModel.setTargetView(new WeakReference<>(actionBarInterface.getLeftView()));
        guiderModel.setMessage("更多功能这里");
        guiderModel.setComplateType(GuiderModel.GuidActionType.CLICK);
        guiderModel.setLineWidth(3);
        GuiderHelper.getInstance().setGuiderModel(guiderModel);

        GuiderHelper.getInstance().add(guiderModel);

        GuiderModel guiderModel2 = new GuiderModel();
        guiderModel2.setLineType(GuiderModel.LINETYPE.straight);
        ImageView view = actionBarInterface.getContentView().findViewById(R.id.iv_actionbar_common_notification);
        guiderModel2.setTargetView(new WeakReference<>(view));
        guiderModel2.setMessage("查看消息点这里");
        guiderModel2.setComplateType(GuiderModel.GuidActionType.CLICK);
        guiderModel2.setLineWidth(3);

        GuiderHelper.getInstance().add(guiderModel2);

        GuiderModel guiderModel3 = new GuiderModel();
        guiderModel3.setLineType(GuiderModel.LINETYPE.straight);
        guiderModel3.setTargetView(new WeakReference<>(actionBarInterface.getRightView()));
        guiderModel3.setMessage("用户扫描“我的二维码”开始咨询");
        guiderModel3.setComplateType(GuiderModel.GuidActionType.CLICK);
        GuiderHelper.getInstance().add(guiderModel3);

        GuiderModel dateGuiderModel = new GuiderModel();
        dateGuiderModel.setLineType(GuiderModel.LINETYPE.straight);
        // recyDate is assigned in init(), so this step relies on the logged-in path of
        // initActivity having run.
        dateGuiderModel.setTargetView(new WeakReference<>(recyDate));
        dateGuiderModel.setMessage("编辑两周内可预约的时间段，轻松接受预约");
        dateGuiderModel.setComplateType(GuiderModel.GuidActionType.CLICK);
        GuiderHelper.getInstance().add(dateGuiderModel);

        GuiderModel orderModel = new GuiderModel();
        orderModel.setLineType(GuiderModel.LINETYPE.straight);

        orderModel.setTargetView(new WeakReference<>(findViewById(R.id.ll_order_manager)));
        orderModel.setMessage("订单信息的不同状态可在这里管理啦");
        orderModel.setComplateType(GuiderModel.GuidActionType.CLICK);
        GuiderHelper.getInstance().add(orderModel);


        GuiderHelper.getInstance().setBackgroundColor(0xaa000000);
        GuiderHelper.getInstance().setLineColor(Color.WHITE);
        GuiderHelper.getInstance().setTextColor(Color.WHITE);
        GuiderHelper.getInstance().setLineWidth(3);
        GuiderHelper.getInstance().setTextSize(48);
        // Starts at the first model's target, read back through its WeakReference.
        GuiderHelper.getInstance().startGuider(mContext, guiderModel.getTargetView().get(), "");
    }

    /**
     * Date list from DateTimeHelper, refreshed on each token success; used only to look up the end
     * date of the schedule range.
     */
    private List<CalendarTimeItemModel> dateTimeModels;
    private DateTimeAdapter adapter;
    /**
     * Index of today in the list built by the latest refreshUI; used to turn grid positions into
     * day offsets.
     */
    private int todayIndex;
    /**
     * Backing list given to DateTimeAdapter in init(); refreshUI clears and refills this same
     * object instead of replacing it.
     */
    private List<CalendarTimeItemModel> calendarTimeItemModelList = new ArrayList<>();
    /**
     * Last schedule from getTimeArrangement. It is null until the first successful response, so
     * until then the grid shows dates only.
     */
    private CalendarTimeModel calendarTimeModel;
    /**
     * Read in init() and sent with getUnreadMessages; null before init() runs.
     */
    private String userId;
    private List<MessageModel> messageModel = new ArrayList<>();
    private void init() {
        // Falls back to the literal ":userId" when no id is stored.
        userId = SharedPreferencesHelper.getInstance().getString("userId", ":userId");
        recyDate = findViewById(R.id.recy_date);
        // Seven columns, so each grid row holds seven consecutive list entries.
        recyDate.setLayoutManager(new GridLayoutManager(this, 7));
        adapter = new DateTimeAdapter(this, calendarTimeItemModelList);
        adapter.setOnItemClick(new DateTimeAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position, String date) {
                Bundle bundle = new Bundle();
                // Converts the grid position into a day offset from today. Example: with
                // todayIndex 3, a tap on position 5 passes 2; positions before today give negative
                // values.
                bundle.putInt("position", position - todayIndex);
                bundle.putString("date", date);
                startActivity(CalendarActivity.class, bundle);

            }
        });
        recyDate.setAdapter(adapter);
        // The first fill normally runs with calendarTimeModel still null, so only the dates appear
        // until the schedule arrives.
        refreshUI();
    }

    /**
     * Kept as a field so initHeader can seed the bell badge; recomputed from zero on each
     * successful response.
     */
    int unreadCount;
    /**
     * Posts the signed session fields plus userId as a JSON body, counts the returned messages
     * whose readStatus is "N" and puts that number on the bell badge.
     */
    public void getUnreadMessages() {
        // The session token is signed by SecurityHelper.jsSign, and its uuid and encrypted token
        // go into the body with the session id. Every request in this class starts this way.
        SecurityHelper.RsaModel signModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("uuid", signModel.getUuid());
        map.put("token", signModel.getEncryptData());
        map.put("ios", null);
        map.put("userId", userId);
        String params = JSON.toJSONString(map);
        // Sent as a raw JSON body rather than form fields.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params);
        HttpUtils.getInstance()
                .getRetrofit(RetrofitInterface.class, AppConfig.getInstance().getServerUrl())
                .getUnreadMessages(requestBody)
                .subscribeOn(Schedulers.io())//在调度者1里执行
                .observeOn(AndroidSchedulers.mainThread())  //在调度者2里执行
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi value) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(value));
                        if (value.getRetCode() == 0) {
                            try {
                                List<MessageModel> models = JSON.parseArray(value.getData().toString(), MessageModel.class);
                                // Reset before counting so a repeated response does not add to the
                                // earlier total; a null or empty list leaves the badge at 0.
                                unreadCount = 0;
                                if (models != null) {
                                    if (models.size() <= 0) {

                                    } else {
                                        for (int i = 0; i < models.size(); i++) {
                                            // readStatus must be non-null: a null throws, is
                                            // caught below, and the badge keeps its old value.
                                            if (models.get(i).getReadStatus().equals("N")) {
                                                unreadCount++;
                                            }
                                        }
                                        System.out.println(unreadCount + "个");
                                    }
                                }
                                ((NumImageView) actionBarInterface.getContentView().findViewById(R.id.iv_actionbar_common_notification)).setNum(unreadCount);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // A non-zero retCode shows the server message in a toast and keeps the
                            // old badge.
                            PopToastUtil.ShowToast(mContext, "更新已读消息失败：" + value.getMessage());
                        }

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        //可以在上面进行进度条展示
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network errors are only logged; neither the badge nor a toast changes.
                        Log.i(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }

    /**
     * Sets up the action bar: the left icon opens user info, the bell opens notifications, and the
     * right icon opens the popup menu.
     */
    private void initHeader() {
        //初始化标题栏
        actionBarInterface.show();
        actionBarInterface.getLeftView().setImageResource(R.mipmap.ic_menu);
        NumImageView notification = actionBarInterface.getContentView().findViewById(R.id.iv_actionbar_common_notification);
        AnimationUtil.addScaleAnimition(notification, null);
        notification.setImageResource(R.mipmap.ic_notification);
        // unreadCount is normally still 0 here; getUnreadMessages updates the badge when its
        // response arrives.
        notification.setNum(unreadCount);
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(NotificationActivity.class);
            }
        });
        actionBarInterface.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(UserInfoActivity.class);
            }
        });

        actionBarInterface.getRightView().setImageResource(R.mipmap.ic_menu_add);
        actionBarInterface.setTitle("预约专家上门咨询");
        actionBarInterface.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getOptionsMenu().show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Each order shortcut opens the list screen for its state, and tv_address opens the
        // address list.
        switch (v.getId()) {
            case R.id.tv_address:
                startActivity(AddressListActivity.class);
                break;
            case R.id.tv_order_request:
                startActivity(OrderRequestActivity.class);
                break;
            case R.id.tv_order_ing:
                startActivity(OrderIngActivity.class);
                break;
            case R.id.tv_order_complete:
                startActivity(OrderCompleteActivity.class);
                break;
        }
    }

    /**
     * Fetches the doctor profile, caches it, loads the avatar and then branches on certification
     * status.
     */
    private void isProfessionAuth() {
        SecurityHelper.RsaModel signModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("uuid", signModel.getUuid());
        map.put("token", signModel.getEncryptData());
        String params = JSON.toJSONString(map);
        cn.demomaster.huan.doctorbaselibrary.net.HttpUtils.isProfessionAuth(params)
                .subscribeOn(Schedulers.io())//在调度者1里执行
                .observeOn(AndroidSchedulers.mainThread())  //在调度者2里执行
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi value) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(value));
                        if (value.getRetCode() == 0) {

                            // Stored both here and in UserHelper; menu item 0 reads this field.
                            doctorModelApi = JSON.parseObject(value.getData().toString(), DoctorModelApi_D.class);
                            UserHelper.getInstance().setDoctorModelApi(doctorModelApi);
                            RequestOptions roundOptions = RequestOptions.circleCropTransform()
                                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                                    .skipMemoryCache(false);// 圆形裁剪，不进行硬盘缓存
                            // The literal string "null" is treated like an empty photo, so the
                            // default avatar is loaded instead.
                            if (!TextUtils.isEmpty(doctorModelApi.getPhoto()) && !doctorModelApi.getPhoto().equals("null")) {
                                Glide.with(mContext).load(doctorModelApi.getPhoto()).apply(roundOptions).into(iv_doctor_head);//把头像加载出来
                            } else {
                                Drawable background = mContext.getResources().getDrawable(R.mipmap.ic_header_doctor);
                                Glide.with(mContext).load(background).apply(roundOptions).into(iv_doctor_head);
                            }
                            // "Y".equals makes a null status count as not certified.
                            isAuth = "Y".equals(doctorModelApi.getIsAuth());
                            if (!isAuth) {
                                //未认证弹出提示框；
                                showAuthDialog();
                            }
                            else{
                                // A certified doctor never gets the certification prompt, so the
                                // first-login flag is cleared here. The order counts are fetched
                                // only on this branch.
                                SharedPreferencesHelper.getInstance().putBoolean("isFirstLogin", false);
                                getTrxStatisticInfo();
                            }
                        } else {
                            PopToastUtil.ShowToast(mContext, "失败：" + value.getMessage());
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        //可以在上面进行进度条展示
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }

    /**
     * Sends the same request as isProfessionAuth, but the answer routes the user: "Y" opens the
     * profile, "N" opens certification and "W" shows an under-review dialog. Any other status, or
     * a non-zero retCode, does nothing.
     */
    private void isProfessionAuthIcon() {
        SecurityHelper.RsaModel signModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("uuid", signModel.getUuid());
        map.put("token", signModel.getEncryptData());
        String params = JSON.toJSONString(map);
        cn.demomaster.huan.doctorbaselibrary.net.HttpUtils.isProfessionAuth(params)
                .subscribeOn(Schedulers.io())//在调度者1里执行
                .observeOn(AndroidSchedulers.mainThread())  //在调度者2里执行
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi value) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(value));
                        if (value.getRetCode() == 0) {
                            doctorModelApi = JSON.parseObject(value.getData().toString(), DoctorModelApi_D.class);
                            UserHelper.getInstance().setDoctorModelApi(doctorModelApi);
                            if ("Y".equals(doctorModelApi.getIsAuth())){
                                startActivity(DoctorInfoActivity.class);
                            }else if ("N".equals(doctorModelApi.getIsAuth())){
                                startActivity(ProfessionalAccreditationActivity.class);
                            }else if ("W".equals(doctorModelApi.getIsAuth())){
                                new QDDialog.Builder(mContext)
                                        .setMessage("专业认证正在审核，待完成后再进行操作")
                                        .setBackgroundRadius(50)
                                        .setText_color_foot(mContext.getResources().getColor(R.color.main_color))
                                        .setGravity_body(Gravity.CENTER)
                                        .setMinHeight_body(DisplayUtil.dip2px(mContext, 100))
                                        .addAction("确定", new QDDialog.OnClickActionListener() {
                                            @Override
                                            public void onClick(QDDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                            }
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        //可以在上面进行进度条展示
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }

    /**
     * Shows the certification prompt at most once per stored first-login flag, because the flag is
     * cleared before the dialog is built. "先跳过" only dismisses; "开始" opens the certification
     * screen.
     */
    private void showAuthDialog() {
        boolean isFirstLogin = SharedPreferencesHelper.getInstance().getBoolean("isFirstLogin", false);
        if (isFirstLogin) {
            SharedPreferencesHelper.getInstance().putBoolean("isFirstLogin", false);
            new QDDialog.Builder(mContext)
                    .setMessage("为确保用户身份真实性，请先完成专业认证")
                    .setBackgroundRadius(50)
                    .setText_color_foot(mContext.getResources().getColor(R.color.main_color))
                    .setGravity_body(Gravity.CENTER)
                    .setMinHeight_body(DisplayUtil.dip2px(mContext, 100))
                    .addAction("先跳过", new QDDialog.OnClickActionListener() {
                        @Override
                        public void onClick(QDDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .addAction("开始", new QDDialog.OnClickActionListener() {
                        @Override
                        public void onClick(QDDialog dialog) {
                            startActivity(ProfessionalAccreditationActivity.class);
                        }
                    }).create().show();
        }
    }

    /**
     * Unlike the other requests, the token here is encrypted with the server public key through
     * SecurityHelper.encryptData rather than signed with jsSign.
     */
    private void requestCheck() {
        SecurityHelper.RsaModel signModel = JSON.parseObject(SecurityHelper.encryptData(SessionHelper.getToken(),SessionHelper.getServerPublicKey()), SecurityHelper.RsaModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("uuid", signModel.getUuid());
        map.put("token", signModel.getEncryptData());
        String params = JSON.toJSONString(map);
        cn.demomaster.huan.doctorbaselibrary.net.HttpUtils.requestCheck(params)
                .subscribeOn(Schedulers.io())//在调度者1里执行
                .observeOn(AndroidSchedulers.mainThread())  //在调度者2里执行
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi value) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(value));
                        // A non-zero retCode shows the server message and then goes through
                        // showAuthDialog, which itself checks the first-login flag.
                        if (value.getRetCode() != 0) {
                            PopToastUtil.ShowToast(mContext, "" + value.getMessage());
                            showAuthDialog();
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        //可以在上面进行进度条展示
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });

    }

    /**
     * Fetches free slots and appointments between the two dates, stores them in calendarTimeModel
     * and redraws the grid.
     */
    private void getTimeArrangement(String startDate, String endDate) {
        SecurityHelper.RsaModel signModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("uuid", signModel.getUuid());
        map.put("token", signModel.getEncryptData());
        map.put("startDate", startDate);
        map.put("endDate", endDate);
        String params = JSON.toJSONString(map);
        cn.demomaster.huan.doctorbaselibrary.net.HttpUtils.getTimeArrangement(params)
                .subscribeOn(Schedulers.io())//在调度者1里执行
                .observeOn(AndroidSchedulers.mainThread())  //在调度者2里执行
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi value) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(value));
                        if (value.getRetCode() == 0) {
                            try {
                                // A parse failure is caught below and keeps the previous schedule
                                // on screen.
                                calendarTimeModel = JSON.parseObject(value.getData().toString(), CalendarTimeModel.class);

                                refreshUI();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            PopToastUtil.ShowToast(mContext, "失败：" + value.getMessage());
                        }

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        //可以在上面进行进度条展示
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });

    }

    /**
     * Loads the three order counts (applied, ongoing, complete) and shows each as a badge on its
     * shortcut.
     */
    private void getTrxStatisticInfo() {
        SecurityHelper.RsaModel signModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("uuid", signModel.getUuid());
        map.put("token", signModel.getEncryptData());
        String params = JSON.toJSONString(map);
        cn.demomaster.huan.doctorbaselibrary.net.HttpUtils.getTrxStatisticInfo(params)
                .subscribeOn(Schedulers.io())//在调度者1里执行
                .observeOn(AndroidSchedulers.mainThread())  //在调度者2里执行
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi value) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(value));
                        if (value.getRetCode() == 0) {
                            try {
                                JSONObject data = JSON.parseObject(value.getData().toString());
                                // All three counts are read before any badge changes, so a missing
                                // key throws, is caught, and every badge stays as it was.
                                String appliedRequestNum = data.get("appliedRequestNum").toString();
                                String ongoingRequestNum = data.get("ongoingRequestNum").toString();
                                String completeRequestNum = data.get("completeRequestNum").toString();

                                // A zero count hides the badge; otherwise the server's string is
                                // shown as is. Example: "3" shows a badge reading 3. A non-numeric
                                // value throws and is caught.
                                if (Integer.valueOf(appliedRequestNum) ==0){
                                    tv_order_request.setShowPoint(false);
                                }else {
                                    tv_order_request.setShowPoint(true);
                                    tv_order_request.setPointText(appliedRequestNum);
                                }

                                if (Integer.valueOf(ongoingRequestNum) ==0){
                                    tv_order_ing.setShowPoint(false);
                                }else {
                                    tv_order_ing.setShowPoint(true);
                                    tv_order_ing.setPointText(ongoingRequestNum);
                                }

                                if (Integer.valueOf(completeRequestNum) ==0){
                                    tv_order_complete.setShowPoint(false);
                                }else {
                                    tv_order_complete.setShowPoint(true);
                                    tv_order_complete.setPointText(completeRequestNum);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            PopToastUtil.ShowToast(mContext, "失败：" + value.getMessage());
                        }

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        //可以在上面进行进度条展示
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });

    }

    /**
     * Rebuilds the grid from a fresh date list. Each date gets its free slots from
     * calendarTimeModel and, when that date also has appointments, both are merged in time order
     * through sortAppointmentTime. Appointments are merged only when the free-slot map exists.
     */
    private void refreshUI() {
        calendarTimeItemModelList.clear();
        List<CalendarTimeItemModel> models = DateTimeHelper.getDateTimeList();
        for (int i = 0; i < models.size(); i++) {
            CalendarTimeItemModel timeItemModel = models.get(i);
            if (calendarTimeModel != null) {
                if (calendarTimeModel.getVacantTimeArrangement() != null) {
                    // The key is the item's date string; a date missing from the map gets null
                    // slots.
                    timeItemModel.setVacantTimeArrangement(calendarTimeModel.getVacantTimeArrangement().get(timeItemModel.getDate()));
                    //排序
                    if (calendarTimeModel.getAppointmentTime() != null) {
                        if (calendarTimeModel.getAppointmentTime().get(timeItemModel.getDate()) != null) {
                            // The merged item replaces the original, so the adapter shows the
                            // merged list.
                            timeItemModel = sortAppointmentTime(timeItemModel, calendarTimeModel.getAppointmentTime().get(timeItemModel.getDate()));
                        }
                    }
                }
            }
            if (timeItemModel.isToday()) {
                // Records today's position for the click handler's offset; if no item is today,
                // the previous value stays.
                todayIndex = i;
            }
            calendarTimeItemModelList.add(timeItemModel);
        }
        // The adapter is told after the whole list has been rebuilt, so it never draws a
        // half-filled list.
        adapter.notifyDataSetChanged();
    }

    /**
     * Sorts the day's free slots by startAt and the appointment times ascending, then merges them.
     * Times must be "H:mm" or "HH:mm"; each becomes minutes, e.g. "09:30" gives 9*60+30 = 570.
     */
    private CalendarTimeItemModel sortAppointmentTime(CalendarTimeItemModel calendarTimeItemModel, List<String> appointmentTimeList) {
        // 排序 从小到大排序
        if (calendarTimeItemModel.getVacantTimeArrangement() != null) {
            // For every pair (i, j) the entries swap when j starts later than i; going over all
            // pairs this way leaves the list ascending. Example: [10:00, 09:00] is 600, 540; at
            // i=1, j=0, 600 is later than 540, so they swap to [09:00, 10:00].
            for (int i = 0; i < calendarTimeItemModel.getVacantTimeArrangement().size(); i++) {
                for (int j = 0; j < calendarTimeItemModel.getVacantTimeArrangement().size(); j++) {
                    String[] startAtValue = calendarTimeItemModel.getVacantTimeArrangement().get(i).getStartAt().split(":");
                    int value1 = Integer.valueOf(startAtValue[0]) * 60 + Integer.valueOf(startAtValue[1]);
                    String[] startAtValue2 = calendarTimeItemModel.getVacantTimeArrangement().get(j).getStartAt().split(":");
                    int value2 = Integer.valueOf(startAtValue2[0]) * 60 + Integer.valueOf(startAtValue2[1]);
                    if (value2 > value1) {
                        CalendarTimeModel.Bean ktime = calendarTimeItemModel.getVacantTimeArrangement().get(i);
                        CalendarTimeModel.Bean jtime = calendarTimeItemModel.getVacantTimeArrangement().get(j);
                        List<CalendarTimeModel.Bean> beanList = calendarTimeItemModel.getVacantTimeArrangement();
                        // The swap goes through the list that getVacantTimeArrangement returns, so
                        // that list is changed in place; the setter then stores the same list
                        // again.
                        beanList.set(i, jtime);
                        beanList.set(j, ktime);
                        calendarTimeItemModel.setVacantTimeArrangement(beanList);
                    }
                }
            }
        }

        // The same pairwise swap on the plain time strings; the list passed in is reordered in
        // place.
        for (int i = 0; i < appointmentTimeList.size(); i++) {
            for (int j = 0; j < appointmentTimeList.size(); j++) {
                String[] startAtValue = appointmentTimeList.get(i).split(":");
                int value1 = Integer.valueOf(startAtValue[0]) * 60 + Integer.valueOf(startAtValue[1]);
                String[] startAtValue2 = appointmentTimeList.get(j).split(":");
                int value2 = Integer.valueOf(startAtValue2[0]) * 60 + Integer.valueOf(startAtValue2[1]);
                if (value2 > value1) {
                    String ktime = appointmentTimeList.get(i);
                    String jtime = appointmentTimeList.get(j);
                    appointmentTimeList.set(i, jtime);
                    appointmentTimeList.set(j, ktime);
                }
            }
        }
        // Both lists are now ascending, which addIntoOriginal relies on to place each appointment
        // before the first later slot.
        return addIntoOriginal(calendarTimeItemModel, appointmentTimeList);
    }

    /**
     * Inserts each appointment as a booked Bean, with startAt and endAt both set to its time,
     * before the first free slot that starts later. After each insert the appointment is removed
     * from the list passed in and the method restarts, so recursion depth is at most the number of
     * appointments. Example: slots 09:00 and 14:00 with appointment 10:00: 600 is not before 540
     * but is before 840, so it lands at index 1.
     */
    private CalendarTimeItemModel addIntoOriginal(CalendarTimeItemModel calendarTimeItemModel, List<String> appointmentTimeList) {
        if (calendarTimeItemModel.getVacantTimeArrangement() != null) {
            for (int i = 0; i < calendarTimeItemModel.getVacantTimeArrangement().size(); i++) {
                for (int j = 0; j < appointmentTimeList.size(); j++) {
                    String[] startAtValue = calendarTimeItemModel.getVacantTimeArrangement().get(i).getStartAt().split(":");
                    int value1 = Integer.valueOf(startAtValue[0]) * 60 + Integer.valueOf(startAtValue[1]);
                    String[] appointmentAtValue = appointmentTimeList.get(j).split(":");
                    int valueAppointment = Integer.valueOf(appointmentAtValue[0]) * 60 + Integer.valueOf(appointmentAtValue[1]);
                    // Strictly earlier only: an appointment at exactly a slot's start is not
                    // placed before that slot.
                    if (valueAppointment < value1) {
                        CalendarTimeModel.Bean ktime = new CalendarTimeModel.Bean();
                        ktime.setStartAt(appointmentTimeList.get(j));
                        ktime.setEndAt(appointmentTimeList.get(j));
                        ktime.setAppointmented(true);
                        List<CalendarTimeModel.Bean> beanList = calendarTimeItemModel.getVacantTimeArrangement();
                        beanList.add(i, ktime);
                        calendarTimeItemModel.setVacantTimeArrangement(beanList);
                        appointmentTimeList.remove(j);
                        return addIntoOriginal(calendarTimeItemModel, appointmentTimeList);
                    }
                }
            }
        }
        // Reached only once no remaining appointment starts before any free slot.
        if (calendarTimeItemModel.getVacantTimeArrangement() == null) {
            calendarTimeItemModel.setVacantTimeArrangement(new ArrayList<>());//没有空闲时段的日子也显示预约
        }
        for (int j = 0; j < appointmentTimeList.size(); j++) {
            CalendarTimeModel.Bean ktime = new CalendarTimeModel.Bean();//晚于所有空闲时段的预约放在最后
            ktime.setStartAt(appointmentTimeList.get(j));
            ktime.setEndAt(appointmentTimeList.get(j));
            ktime.setAppointmented(true);
            calendarTimeItemModel.getVacantTimeArrangement().add(ktime);
        }
        return calendarTimeItemModel;
    }


    /**
     * Places current within start..end, all "HH:mm" strings read at fixed positions (digits 0-1
     * and 3-4), so hours need two digits. It returns 0 at the start, 2 at the end, 1 strictly
     * inside and -1 outside. Example: "09:00" (540), "10:30" (630), "10:00" (600) gives 1; when
     * start equals end and current matches, 0 wins.
     */
    private int getPosition(String start, String end, String current) {

        int iStart = Integer.valueOf(start.substring(0, 2)) * 60 + Integer.valueOf(start.substring(3, 5));
        int iEnd = Integer.valueOf(end.substring(0, 2)) * 60 + Integer.valueOf(end.substring(3, 5));
        int iCurrent = Integer.valueOf(current.substring(0, 2)) * 60 + Integer.valueOf(current.substring(3, 5));
        QDLogger.d("start =" + iStart + "end =" + iEnd + "c =" + iCurrent);
        if (iStart <= iCurrent && iCurrent <= iEnd) {
            if (iStart == iCurrent) {
                return 0;
            } else if (iEnd == iCurrent) {
                return 2;
            } else {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Asks for orders currently in diagnosis and, if there are any, opens OrderTimerActivity for
     * the first one with its trxId, requestName, TimerSpan, activiType 2 and
     * EvaluateActivity_Doctor's class name as targetClassName.
     */
    public void getOrderState() {
        SecurityHelper.RsaModel signModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("uuid", signModel.getUuid());
        map.put("token", signModel.getEncryptData());
        map.put("ios", null);
        String params = JSON.toJSONString(map);
        HttpUtils.getInstance()
                .getRetrofit(RetrofitInterface.class, AppConfig.getInstance().getServerUrl())
                .getTrxInDiagnosing(params)
                .subscribeOn(Schedulers.io())//在调度者1里执行
                .observeOn(AndroidSchedulers.mainThread())  //在调度者2里执行
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi value) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(value));
                        if (value.getRetCode() == 0) {
                            try {
                                JSONArray array = JSON.parseArray(value.getData().toString());
                                if (array != null && array.size() > 0) {
                                    JSONObject object = JSON.parseObject(array.get(0).toString());
                                    String trxId = object.get("trxId").toString();
                                    if (trxId.equals(timerTrxId)) return;//回到首页时不再打开已打开过的计时
                                    // Remembered before launching, so a later response for the
                                    // same trxId is skipped.
                                    timerTrxId = trxId;
                                    String requestName = object.get("requestName").toString();
                                    Bundle bundle = new Bundle();
                                    bundle.putString("trxId", trxId);
                                    bundle.putString("requestName", requestName);
                                    bundle.putInt("activiType", 2);
                                    bundle.putString("targetClassName", EvaluateActivity_Doctor.class.getName());
                                    // The same data is parsed again as TimerSpan objects; only the
                                    // first, matching array.get(0), is passed on.
                                    List<TimerSpan> models = JSON.parseArray(value.getData().toString(), TimerSpan.class);

                                    if (models != null && models.size() > 0) {
                                        bundle.putSerializable("TimerSpan", models.get(0));
                                    }
                                    startActivity(OrderTimerActivity.class, bundle);
                                } else {
                                    // With no order in diagnosis, the stored value under
                                    // OrderTimerActivity.OrderTimeTmpTag is reset to -1.
                                    SharedPreferencesHelper.getInstance().setLong(OrderTimerActivity.OrderTimeTmpTag, -1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            PopToastUtil.ShowToast(mContext, "fail：" + value.getMessage());
                        }

                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        //可以在上面进行进度条展示
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }


    /**
     * 注册信息接收广播
     */
    public void registerMessageReceiver() {
        // Replaces the mMessageReceiver field, which initJiGuang's guard then treats as already
        // registered.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        // LocalBroadcastManager delivers only broadcasts sent through it inside this app process.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Skipped when the token never verified and no receiver was registered.
        if (mMessageReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        }
    }

    /**
     * 接收信息消息的广播类
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Only MESSAGE_RECEIVED_ACTION intents are read, and any exception is caught, so
                // onReceive never throws.
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String message = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    String showMsg = "message : " + message + "\n";
                    showMsg = showMsg + "extras : " + extras + "\n";
                }
            } catch (Exception e) {
            }

        }
    }
}

/*
 * Shows a doctor's finished consultations in two views that two header panels switch between: all
 * orders grouped by month in an expandable list, and this month's orders in a RecyclerView.
 * getData(type) sends a signed request with type "ALL" for 0 or "CURRENTMON" for 1. The reply for
 * 0 goes to refresh, which rebuilds the month groups, and the reply for 1 refills orderInfos for
 * the RecyclerView adapter. Both requests run once at start, and each panel tap restyles the
 * panels, records dataType and fetches that view again. Tapping any order opens
 * OrderDetailActivity with its trxId and requestType.
 */
package com.brividex.cgq.doctor.view.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.adapter.ClosedOrderAdapter;
import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.api.ClosedOrderModelApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.RetrofitInterface;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils;
import cn.demomaster.huan.quickdeveloplibrary.view.loading.LoadingCircleView;
import cn.demomaster.huan.quickdeveloplibrary.widget.dialog.QDActionDialog;

import com.alibaba.fastjson.JSON;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.adapter.OrderCompleteExPandAdapter;
import com.brividex.cgq.doctor.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderCompleteActivity extends BaseActivity {
    private TextView tv_left_title;
    private TextView tv_left_value;
    private TextView tv_right_title;
    private TextView tv_right_value;
    private LinearLayout ll_01;
    private LinearLayout ll_02;
    private ExpandableListView myExpandableListView;
    /**
     * Month groups for the expandable list; refresh replaces the whole list on each type 0 reply.
     */
    private ArrayList<OrderCompleteExPandAdapter.FatherData> datas;
    private OrderCompleteExPandAdapter adapter;
    private ClosedOrderAdapter closedOrderAdapter;
    /**
     * Last parsed reply of either type; refresh and expandListView take the month map from it.
     */
    ClosedOrderModelApi closedOrderModelApi;
    RecyclerView recyOrder;

    /**
     * Sent with every order opened from the month groups and given to the RecyclerView adapter;
     * rows in the RecyclerView send their own requestType instead.
     */
    private String requestType = "VIP_ORDER";

    /**
     * Backing rows for the RecyclerView adapter, refilled in place on each type 1 reply.
     */
    private List<ClosedOrderModelApi.OrderInfo> orderInfos = new ArrayList<>();
    /**
     * Set by panel taps: 0 means the all-orders view and 1 the current-month view.
     */
    private int dataType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_complete);
        getActionBarLayoutOld().setTitle("咨询结束");
        recyOrder = findViewById(R.id.recy_order);
        tv_left_title = findViewById(R.id.tv_left_title);
        tv_left_value = findViewById(R.id.tv_left_value);
        tv_right_title = findViewById(R.id.tv_right_title);
        tv_right_value = findViewById(R.id.tv_right_value);
        ll_01 = findViewById(R.id.ll_01);
        // ll_02 is read here only when the panel is clicked, and by then it has been assigned
        // below.
        ll_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_01.setBackground(getResources().getDrawable(R.drawable.panel_background_activate));

                ll_02.setBackground(getResources().getDrawable(R.drawable.panel_background_normal));

                tv_left_title.setTextColor(getResources().getColor(R.color.main_color));
                tv_left_value.setTextColor(getResources().getColor(R.color.main_color));
                tv_right_title.setTextColor(getResources().getColor(R.color.main_color_gray_46_a65));
                tv_right_value.setTextColor(getResources().getColor(R.color.main_color_gray_46_a65));
                // This listener shows the expandable list for the all-orders view and the other
                // one hides it; neither changes recyOrder's visibility.
                myExpandableListView.setVisibility(View.VISIBLE);
                dataType = 0;
                getData(dataType);
            }
        });
        ll_02 = findViewById(R.id.ll_02);
        ll_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_02.setBackground(getResources().getDrawable(R.drawable.panel_background_activate));

                ll_01.setBackground(getResources().getDrawable(R.drawable.panel_background_normal));

                tv_right_title.setTextColor(getResources().getColor(R.color.main_color));
                tv_right_value.setTextColor(getResources().getColor(R.color.main_color));
                tv_left_title.setTextColor(getResources().getColor(R.color.main_color_gray_46_a65));
                tv_left_value.setTextColor(getResources().getColor(R.color.main_color_gray_46_a65));
                myExpandableListView.setVisibility(View.GONE);
                dataType = 1;
                getData(dataType);
            }
        });

        // init sends both requests before initView and setAdapter run. This works because replies
        // are delivered through the main thread, so they arrive after onCreate returns and both
        // adapters exist.
        init();

        initView();
        setData();
        setAdapter();
    }

    private void initView() {
        myExpandableListView = findViewById(R.id.alarm_clock_expandablelist);
        myExpandableListView.setGroupIndicator(null);
        myExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning false lets the list handle the tap itself, so groups still expand and
                // collapse.
                return false;
            }
        });
        myExpandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // The child's trxId is looked up through the group and child positions in datas,
                // the same list the adapter was last given.
                bundle.putString("trxId", "" + datas.get(groupPosition)
                        .getList().get(childPosition).getTrxId());
                bundle.putString("requestType", requestType);
                intent.putExtras(bundle);
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * 展开全部分组
     */
    public void expandListView() {
        // The group count is the size of the month map, which matches datas because refresh makes
        // one group per entry; for a map with 3 months, groups 0 to 2 are expanded.
        int groupCount = closedOrderModelApi.getRequestInfoMonthMap().size();
        for (int i = 0; i < groupCount; i++) {
            myExpandableListView.expandGroup(i);
        }
    }

    /**
     * 设置Adapter
     */
    private void setAdapter() {
        // The adapter is created once with the current datas; later calls only pass the new list
        // through refreshData.
        if (adapter == null) {
            adapter = new OrderCompleteExPandAdapter(this, datas);
            myExpandableListView.setAdapter(adapter);
        } else {
            adapter.refreshData(datas);
        }

    }

    private void setData() {
        // Ensures a non-null empty list before setAdapter builds the adapter, so the list starts
        // with no groups.
        if (datas == null) {
            datas = new ArrayList<OrderCompleteExPandAdapter.FatherData>();
        }
    }

    private void refresh() {
        // A new list is built instead of clearing the old one, so it must reach the adapter
        // through refreshData before the notify.
        datas = new ArrayList<OrderCompleteExPandAdapter.FatherData>();
        // 按月份分组
        for (Map.Entry<String, List<ClosedOrderModelApi.OrderInfo>> entry : closedOrderModelApi.getRequestInfoMonthMap().entrySet()) {
            OrderCompleteExPandAdapter.FatherData fatherData = new OrderCompleteExPandAdapter.FatherData();
            fatherData.setTitle(entry.getKey());
            fatherData.setList(entry.getValue());
            datas.add(fatherData);
        }
        adapter.refreshData(datas);
        adapter.notifyDataSetChanged();
        // Expanding after the data change opens every month group, so orders show without tapping
        // headers.
        expandListView();
    }

    private void init() {
        // Both counts and both lists load at start, so each panel shows its number before it is
        // tapped.
        getData(0);
        getData(1);
        closedOrderAdapter = new ClosedOrderAdapter(this, orderInfos, 1, requestType);
        LinearLayoutManager mllm = new LinearLayoutManager(this);
        recyOrder.setLayoutManager(mllm);
        mllm.setOrientation(LinearLayoutManager.VERTICAL);
        recyOrder.setAdapter(closedOrderAdapter);
        recyOrder.setItemAnimator(new DefaultItemAnimator());
        closedOrderAdapter.setOnItemClickListener(new ClosedOrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, ClosedOrderModelApi.OrderInfo model) {
                Intent intent = new Intent(mContext, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                // Unlike the month groups, these rows pass the model's own requestType; the + ""
                // turns a null value into the text "null".
                bundle.putString("trxId", model.getTrxId() + "");
                bundle.putString("requestType", model.getRequestType() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Each call shows its own loading dialog, so the two start-up calls show two, and each is
     * closed by its own observer.
     */
    private void getData(final int type) {
        final QDActionDialog qdActionDialog = new QDActionDialog.Builder(mContext)
                .setContentbackgroundColor(mContext.getResources().getColor(R.color.transparent_dark_cc))
                .setBackgroundRadius(30f)
                .setTopViewClass(LoadingCircleView.class)
                .setMessage("获取中")
                .create();
        qdActionDialog.show();
        mBundle = getIntent().getExtras();
        // The session token is passed to SecurityHelper.jsSign and the result is parsed into an
        // RsaModel, whose uuid and encrypted data go into the request as "uuid" and "token".
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        final Map<String, Object> params_sign = new HashMap<>();
        params_sign.put("sessionId", SessionHelper.getSessionId());
        params_sign.put("uuid", rsaModel.getUuid());
        params_sign.put("token", rsaModel.getEncryptData());
        // type 0 asks for all closed orders and any other value asks for the current month only.
        params_sign.put("type", type == 0 ? "ALL" : "CURRENTMON");
        String params = JSON.toJSONString(params_sign);
        Log.d(TAG, params);

        HttpUtils.getInstance().getRetrofit(RetrofitInterface.class, AppConfig.getInstance().getServerUrl()).closedTrxInfo(params)
                .subscribeOn(Schedulers.io())//后台线程发起请求
                .observeOn(AndroidSchedulers.mainThread())//主线程回调结果
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi data) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(data));
                        if (data.getRetCode() == 0) {

                            try {
                                // Both types parse into ClosedOrderModelApi: type 0 uses totalNum
                                // and the month map, and type 1 uses currentMonNum and the brief
                                // info list.
                                closedOrderModelApi = JSON.parseObject(data.getData().toString(), ClosedOrderModelApi.class);
                                if (type == 0) {
                                    tv_left_value.setText(closedOrderModelApi.getTotalNum() + "");
                                    refresh();
                                } else {
                                    // Cleared first, so a reply with a null or empty list leaves
                                    // the RecyclerView empty.
                                    orderInfos.clear();
                                    tv_right_value.setText(closedOrderModelApi.getCurrentMonNum() + "");
                                    if (closedOrderModelApi.getRequestBriefInfoDtos() != null && closedOrderModelApi.getRequestBriefInfoDtos().size() > 0) {
                                        orderInfos.addAll(closedOrderModelApi.getRequestBriefInfoDtos());
                                    }
                                    closedOrderAdapter.notifyDataSetChanged();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                PopToastUtil.ShowToast(mContext, "失败：" + e.getMessage());

                                // On a parse or update failure, type 0 installs an empty month map
                                // so refresh clears the groups, and type 1 empties the rows.
                                if (type == 0) {
                                    closedOrderModelApi = new ClosedOrderModelApi();
                                    closedOrderModelApi.setRequestInfoMonthMap(new LinkedHashMap<>());
                                    refresh();
                                } else {
                                    orderInfos.clear();

                                    closedOrderAdapter.notifyDataSetChanged();
                                }
                                e.printStackTrace();
                            }
                        } else {
                            // A non-zero retCode only shows the message, and both views keep their
                            // previous data.
                            PopToastUtil.ShowToast(mContext, "失败：" + data.getMessage());
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                        // The dialog closes on either terminal event, error or completion.
                        qdActionDialog.dismiss();
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                        qdActionDialog.dismiss();
                    }
                });
    }
}

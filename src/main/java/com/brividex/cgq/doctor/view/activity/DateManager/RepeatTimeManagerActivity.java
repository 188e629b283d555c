/*
 * Shows the server's repeat-time schedules in a vertical list and lets the user delete or edit
 * each one. init builds the adapter over repeatTimeModelApis, a list the activity owns and
 * refills, and then getData loads it. A delete tap asks for confirmation, after which
 * deleteRepeatTimeSchedule sends the request and reloads the list on success. An edit tap opens
 * AddDatePlanActivity with the chosen item, and onActivityResult reloads the list when that screen
 * returns result code 200.
 */
package com.brividex.cgq.doctor.view.activity.DateManager;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.adapter.RepeatTimeAdapter;
import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.RepeatTimeModelApi;
import cn.demomaster.huan.doctorbaselibrary.net.RetrofitInterface;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils;
import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;
import cn.demomaster.huan.quickdeveloplibrary.widget.dialog.QDDialog;

import com.alibaba.fastjson.JSON;
import com.brividex.cgq.doctor.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepeatTimeManagerActivity extends BaseActivity {

    RecyclerView recyclerView;
    /**
     * Shared with repeatTimeAdapter and cleared and refilled in place rather than replaced, so the
     * adapter keeps seeing the same list object.
     */
    private List<RepeatTimeModelApi> repeatTimeModelApis;
    private RepeatTimeAdapter repeatTimeAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repeat_time_manager);
        init();
    }

    private void init() {
        getActionBarLayoutOld().setTitle("重复");
        recyclerView = findViewById(R.id.recy_repeat_time);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        repeatTimeModelApis = new ArrayList<>();
        // Both callbacks get a row position and read the item from repeatTimeModelApis, so the
        // position must still match the list at the moment of the tap.
        repeatTimeAdapter = new RepeatTimeAdapter(this, repeatTimeModelApis, new RepeatTimeAdapter.OnItemClickedListener() {
            @Override
            public void onDelete(int position) {
                showDeleteDialog(repeatTimeModelApis.get(position).getId());
            }

            @Override
            public void onEdit(int position) {
                Bundle bundle = new Bundle();
                // isEdit plus the serialized row tell AddDatePlanActivity which schedule to edit;
                // request code 300 is not checked when the result comes back.
                bundle.putBoolean("isEdit", true);
                bundle.putSerializable("repeatTimeModelApi", repeatTimeModelApis.get(position));
                Intent intent = new Intent(mContext, AddDatePlanActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 300);
            }
        });
        recyclerView.setAdapter(repeatTimeAdapter);
        getData();
    }

    /**
     * The request body is JSON holding the session id plus a uuid and encrypted token, which
     * SecurityHelper.encryptData makes from the session token with the server's public key and
     * returns as a JSON RsaModel. The call runs on the io scheduler and its callbacks on the main
     * thread, so the list and adapter are only touched on the UI thread.
     */
    private void getData() {
        SecurityHelper.RsaModel model = JSON.parseObject(SecurityHelper.encryptData(SessionHelper.getToken(), SessionHelper.getServerPublicKey()), SecurityHelper.RsaModel.class);
        Map<String, String> map = new HashMap();
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("uuid", model.getUuid());
        map.put("token", model.getEncryptData());
        map.put("ios", null);
        String json = JSON.toJSONString(map);
        Log.d(TAG, "getProfile");
        HttpUtils.getInstance().getRetrofit(RetrofitInterface.class, AppConfig.getInstance().getServerUrl()).getRepeatTimeSchedules(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }
                    @Override
                    public void onNext(@NonNull CommonApi commonApi) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(commonApi));
                        // retCode 0 means success: data is turned back into a string, parsed as an
                        // array of RepeatTimeModelApi and used to replace the whole list before
                        // the adapter redraws.
                        if(commonApi.getRetCode()==0){
                            repeatTimeModelApis.clear();
                            List<RepeatTimeModelApi> list = JSON.parseArray(commonApi.getData().toString(),RepeatTimeModelApi.class);
                            repeatTimeModelApis.addAll(list);
                            repeatTimeAdapter.notifyDataSetChanged();
                        }else{
                            PopToastUtil.ShowToast(mContext,"失败："+commonApi.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                        PopToastUtil.ShowToast(mContext,"失败："+e.getMessage());
                    }
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }

    /**
     * Takes the schedule id rather than a position. Only the yes action calls
     * deleteRepeatTimeSchedule, and both actions dismiss the dialog.
     */
    private void showDeleteDialog(String id) {
        new QDDialog.Builder(mContext)
                .setTitle("")
                .setMessage("确定要删除该可预约重复时间段？")
                .setBackgroundRadius(50)
                .setText_color_foot(mContext.getResources().getColor(R.color.main_color))
                .setGravity_body(Gravity.CENTER)
                .setMinHeight_body(DisplayUtil.dip2px(mContext,100))
                .addAction("否", new QDDialog.OnClickActionListener() {
                    @Override
                    public void onClick(QDDialog qdDialog) {
                        qdDialog.dismiss();
                    }
                })
                .addAction("是", new QDDialog.OnClickActionListener() {
                    @Override
                    public void onClick(QDDialog qdDialog) {
                        deleteRepeatTimeSchedule(id);
                        qdDialog.dismiss();
                    }
                })
                .setGravity_header(Gravity.CENTER)
                .setGravity_body(Gravity.CENTER)
                .setGravity_foot(Gravity.CENTER)
                .create().show();
    }

    private void deleteRepeatTimeSchedule(String id) {
        // Unlike getData, the uuid and token here come from SecurityHelper.jsSign on the session
        // token with true, again parsed as a JSON RsaModel; the id of the schedule to delete is
        // added to the same body.
        SecurityHelper.RsaModel model = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, String> map = new HashMap();
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("uuid", model.getUuid());
        map.put("token", model.getEncryptData());
        map.put("id",id);
        String json = JSON.toJSONString(map);
        Log.d(TAG, "deleteRepeatTimeSchedule id=" + id);
        HttpUtils.getInstance().getRetrofit(RetrofitInterface.class, AppConfig.getInstance().getServerUrl()).deleteRepeatTimeSchedule(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }
                    @Override
                    public void onNext(@NonNull CommonApi commonApi) {
                        Log.i(TAG, "onNext: " + JSON.toJSONString(commonApi));
                        // On success the server's message is shown and getData runs again, so the
                        // list is refreshed from the server rather than having the row removed
                        // locally.
                        if(commonApi.getRetCode()==0){
                            PopToastUtil.ShowToast(mContext,commonApi.getMessage());
                            getData();
                        }else{
                            PopToastUtil.ShowToast(mContext,"失败："+commonApi.getMessage());
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                        PopToastUtil.ShowToast(mContext,"失败："+e.getMessage());
                    }
                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==200){
            getData();
        }
    }
}

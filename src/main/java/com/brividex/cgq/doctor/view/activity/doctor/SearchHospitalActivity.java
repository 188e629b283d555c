/*
 * Lets the user pick a hospital from a server list and returns it to the calling screen. onCreate
 * builds the views and then loads hospitals for the default region. Choosing a district tab
 * reloads the list by region, and each edit of the search box reloads it by the typed text. Both
 * loaders send a signed JSON request on the io scheduler. On the main thread they replace the
 * contents of the one list that the RecyclerView adapter shows, after disposing any earlier
 * request held in listRequest. Tapping a row puts that hospital in the result intent under
 * "hospital" and closes the activity.
 */
package com.brividex.cgq.doctor.view.activity.doctor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.AreaModel;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.HospitalModelApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.util.FileUtil;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import cn.demomaster.huan.quickdeveloplibrary.widget.AutoCenterHorizontalScrollView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brividex.cgq.doctor.R;
import com.brividex.cgq.doctor.adapter.HorizontalTabAdapter;
import com.brividex.cgq.doctor.adapter.HospitalAdapter;
import com.brividex.cgq.doctor.base.BaseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHospitalActivity extends BaseActivity {

    EditText etSearchKey;
    RecyclerView recy_hospital;
    private HospitalAdapter hospitalAdapter;
    /**
     * The adapter holds this same list, and the loaders change it in place and then notify the
     * adapter, so it must not be reassigned.
     */
    private List<HospitalModelApi>hospitalModelApis=new ArrayList<>();
    private AutoCenterHorizontalScrollView achs_tab;
    /**
     * District tabs loaded by getArea(1). A tab index from the scroll view is looked up in this
     * list, so it must stay the same list that was given to the tab adapter.
     */
    List<AreaModel> provinceModels ;
    /**
     * Area pin sent as "region" by getHospital. It keeps this starting value until a tab is
     * selected, then holds the selected area's pin.
     */
    private String region="huangpu";
    /** The hospital list request in flight, dropped when a newer one is sent. */
    private Disposable listRequest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_hospital);
        // init must run before getHospital, because the response handler calls
        // notifyDataSetChanged on hospitalAdapter, which init creates.
        init();
        getHospital();
    }

    @SuppressLint({"WrongConstant"})
    private void init() {
        etSearchKey = findViewById(R.id.et_search_key);
        etSearchKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends one request per text change. Both loaders clear and refill the same list, and
                // each new request drops the one still in flight, so the list shows the latest one.
                getHospitalListBySpell(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        achs_tab = findViewById(R.id.achs_tab);
        provinceModels=getArea(1);
        HorizontalTabAdapter adapter = new HorizontalTabAdapter(mContext, provinceModels);
        achs_tab.setAdapter(adapter);
        achs_tab.setOnSelectChangeListener(new AutoCenterHorizontalScrollView.OnSelectChangeListener() {
            @Override
            public void onSelectChange(int i) {
                // Selecting a tab replaces the region and reloads. Since getHospital disposes
                // listRequest, this also cancels any search-by-text request still pending.
                region=provinceModels.get(i).getAreaPin();
                getHospital();
            }
        });

        recy_hospital = findViewById(R.id.recy_hospital);
        hospitalAdapter = new HospitalAdapter(this, hospitalModelApis);
        hospitalAdapter.setOnItemClickedListener(new HospitalAdapter.OnItemClickedListener() {
            @Override
            public void onClick(View view, int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // position indexes hospitalModelApis, the same list instance the adapter was built
                // with.
                HospitalModelApi hospital = hospitalModelApis.get(position);
                bundle.putSerializable("hospital", hospital);
                intent.putExtras(bundle);
                // The caller receives result code 200 with this intent, and finish() then closes
                // the picker.
                setResult(200,intent);
                finish();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recy_hospital.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recy_hospital.setAdapter(hospitalAdapter);
        recy_hospital.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Loads hospitals for the current region. It builds params from the session id, a uuid and an
     * encrypted token from a fresh signature of the session token, a fixed province and city, the
     * region and the role. It then replaces the shared list with the response data.
     */
    private void getHospital() {

        // Role flag: "P" when AppConfig reports a patient, otherwise "D".
        String userType = AppConfig.getInstance().isPatient()?"P":"D";
        // Signs the session token again for each request. The parsed result supplies the uuid and
        // encrypted token fields below.
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(),true), SecurityHelper.RsaModel.class);

        //====封装获取医院列表接口请求====
        Map<String,Object>params=new HashMap<>();
        params.put("sessionId",SessionHelper.getSessionId());
        params.put("uuid",rsaModel.getUuid());
        params.put("token",rsaModel.getEncryptData());
        //===固定传上海的参数===
        params.put("province","上海");
        params.put("city","上海");
        params.put("region", region);
        params.put("role", userType);
        //===封装获取医院列表接口请求完成===

        //===发送网络请求===
        String json = JSON.toJSONString(params);
        Log.d(TAG, json);
        // Disposing the previous request, whichever loader sent it, keeps a slower, older response
        // from overwriting this one's results.
        if(listRequest!=null) listRequest.dispose();
        listRequest = HttpUtils.getHospitalList(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi commonApi) {
                        Log.i(TAG, "onNext: "+JSON.toJSONString(commonApi));
                        try {
                            // Only a retCode of zero counts as success. Any other code leaves the
                            // list as it was and shows the server message.
                            if(commonApi.getRetCode()==0){

                                hospitalModelApis.clear();
                                // The data is serialized again with null fields kept, then parsed
                                // into HospitalModelApi objects.
                                String s= JSON.toJSONString(commonApi.getData(), SerializerFeature.WriteMapNullValue);
                                List<HospitalModelApi> hospitals = JSON.parseArray(s,HospitalModelApi.class);
                                hospitalModelApis.addAll(hospitals);
                                hospitalAdapter.notifyDataSetChanged();
                            }else{
                                PopToastUtil.ShowToast(mContext,"失败："+commonApi.getMessage());
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            // If parsing throws after clear(), the list is already empty, so the
                            // adapter is refreshed to match before the error toast.
                            hospitalAdapter.notifyDataSetChanged();
                            PopToastUtil.ShowToast(mContext,"失败："+e.getMessage());
                        }
                    }

                    @Override
                    protected void onStart() {
                        super.onStart();
                        Log.i(TAG, "onStart: ");
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // Network or stream errors are only logged. The list keeps its previous
                        // contents and no toast is shown.
                        Log.i(TAG, "onError: "+e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }
    /**
     * Same request flow as getHospital, but it filters by the typed text in "context" instead of
     * by region. It is called on every text change, including when the box becomes empty.
     */
    private void getHospitalListBySpell(String context) {

        String userType = AppConfig.getInstance().isPatient()?"P":"D";
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(),true), SecurityHelper.RsaModel.class);

        //====封装获取医院列表接口请求====
        Map<String,Object>params=new HashMap<>();
        params.put("sessionId",SessionHelper.getSessionId());
        params.put("uuid",rsaModel.getUuid());
        params.put("token",rsaModel.getEncryptData());
        //===固定传上海的参数===
        params.put("province","上海");
        params.put("city","上海");
        params.put("context",context);
        params.put("role", userType);
        //===封装获取医院列表接口请求完成===

        //===发送网络请求===
        String json = JSON.toJSONString(params);
        Log.d(TAG, json);
        if(listRequest!=null) listRequest.dispose();
        listRequest = HttpUtils.getHospitalListBySpell(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi commonApi) {
                        Log.i(TAG, "onNext: "+JSON.toJSONString(commonApi));
                        try {
                            if(commonApi.getRetCode()==0){

                                hospitalModelApis.clear();
                                // Here the data is parsed from its toString() form. A failure
                                // after clear() reaches the catch, which refreshes the now empty
                                // list.
                                List<HospitalModelApi> hospitals = JSON.parseArray(commonApi.getData().toString(),HospitalModelApi.class);
                                hospitalModelApis.addAll(hospitals);
                                hospitalAdapter.notifyDataSetChanged();
                            }else{
                                PopToastUtil.ShowToast(mContext,"失败："+commonApi.getMessage());
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                            hospitalAdapter.notifyDataSetChanged();
                            PopToastUtil.ShowToast(mContext,"失败："+e.getMessage());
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
                    }

                    @Override
                    public void onComplete() {
                        Log.i(TAG, "onComplete: ");
                    }
                });
    }

    /**
     * Level 0 yields one hardcoded Shanghai entry. Any other level parses the bundled
     * area_shanghai.conf asset as a JSON array of AreaModel with Gson. The only caller, init,
     * passes 1.
     */
    private List<AreaModel> getArea(int level) {
        if(level==0){
            List<AreaModel> list = new ArrayList<>();
            AreaModel model = new AreaModel();
            model.setAreaName("上海市");
            model.setAreaCode("1234");
            list.add(model);
            return  list;
        }else {
            String areaJson = FileUtil.getFromAssets(mContext,"area_shanghai.conf");
            return new Gson().fromJson(areaJson,new TypeToken<List<AreaModel>>(){}.getType());
        }
    }
}

/*
 * Lets the user search diseases or surgery types by keyword and returns the chosen entry to the
 * calling screen. An int extra sets the mode once in onCreate, and that same dataType then drives
 * the title, the adapter and which endpoint getData calls. Each edit of the search box does one of
 * two things: empty text shows the saved history, and any other text sends a new search whose
 * reply refills one of the two lists bound to the adapter. Picking a result stores it in a history
 * kept in SharedPreferences as a JSON string array, sets it as the activity result and finishes.
 */
package com.brividex.cgq.doctor.view.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.demomaster.huan.doctorbaselibrary.adapter.DiseaseSearchAdapter;
import cn.demomaster.huan.doctorbaselibrary.adapter.HistoryAdapter;
import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.DiseaseTypeModel;
import cn.demomaster.huan.doctorbaselibrary.model.api.OperationTypeModel;
import cn.demomaster.huan.doctorbaselibrary.net.RetrofitInterface;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;
import cn.demomaster.huan.doctorbaselibrary.view.widget.FlowLayout;
import cn.demomaster.huan.quickdeveloplibrary.helper.SharedPreferencesHelper;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils;
import cn.demomaster.huan.quickdeveloplibrary.view.loading.LoadingCircleView;
import cn.demomaster.huan.quickdeveloplibrary.widget.dialog.QDActionDialog;

import com.alibaba.fastjson.JSON;
import com.brividex.cgq.doctor.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiagnosisSelectorActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivDeleteHistory;
    FlowLayout flSearchHistory;
    TextView tvSearchCancel;
    EditText etSearchKey;
    LinearLayout llHistory;
    RecyclerView recyDoctor;
    /**
     * Result rows for mode 0; only the ICD10 search reply fills them.
     */
    private List<DiseaseTypeModel> diseaseTypeModels = new ArrayList<>();
    /**
     * Result rows for mode 1; only the ICD9 search reply fills them.
     */
    private List<OperationTypeModel> operationTypeModels = new ArrayList<>();
    private DiseaseSearchAdapter diseaseSearchAdapter;
    /**
     * 0 selects disease search and any other value selects surgery search; it stays 0 when the
     * extra is absent.
     */
    private int dataType;
    /**
     * In-memory copy of the stored history; each call to initHistory replaces it with what it
     * reads back from preferences.
     */
    private List<String> arr_history;
    private HistoryAdapter historyAdapter;
    /**
     * Preference key under which the history list is stored as JSON; changing it leaves previously
     * saved history unread.
     */
    private String key_history = "HISTOTY_SEARCH_DOCTOR";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnosis_selector);
        ivDeleteHistory = findViewById(R.id.iv_delete_history);
        flSearchHistory = findViewById(R.id.fl_search_history);
        etSearchKey = findViewById(R.id.et_search_key);
        tvSearchCancel = findViewById(R.id.tv_search_cancel);
        llHistory = findViewById(R.id.ll_history);
        recyDoctor = findViewById(R.id.recy_doctor);
        etSearchKey.setOnClickListener(this);
        tvSearchCancel.setOnClickListener(this);
        ivDeleteHistory.setOnClickListener(this);

        mBundle = getIntent().getExtras();
        //0:诊断1:手术
        if (mBundle != null && mBundle.containsKey("Type")) {
            dataType = mBundle.getInt("Type");
        }

        if (dataType == 0) {
            getActionBarLayoutOld().setTitle("诊断");
        } else {
            getActionBarLayoutOld().setTitle("建议手术类型");
        }

        init();
    }

    private void init() {
        initHistory();
        // Both lists go to the adapter along with dataType, so the adapter exists before any
        // search has run and the lists start empty.
        diseaseSearchAdapter = new DiseaseSearchAdapter(this, dataType, diseaseTypeModels, operationTypeModels);
        LinearLayoutManager mllm = new LinearLayoutManager(this);
        recyDoctor.setLayoutManager(mllm);
        mllm.setOrientation(LinearLayoutManager.VERTICAL);
        recyDoctor.setAdapter(diseaseSearchAdapter);
        recyDoctor.setItemAnimator(new DefaultItemAnimator());
        diseaseSearchAdapter.setOnItemClickListener(new DiseaseSearchAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position, int resultCode, String result) {
                // The intent only carries the result back to the caller through setResult; the
                // class it names is not started from here.
                Intent intent = new Intent(mContext, AdviceAndSuggestionsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("resultData", result);
                // History is saved before finishing, so the chosen text is listed the next time
                // this screen opens.
                tryToAddHistory(result);
                intent.putExtras(bundle);
                // The result code comes from the adapter, so the caller tells outcomes apart by
                // that code and reads the text under "resultData".
                setResult(resultCode, intent);
                finish();
            }
        });

        etSearchKey.addTextChangedListener(new TextWatcher() {


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows history and hides results; for example, clearing "abc" back to
                // "" hides the list and sends no request.
                if (TextUtils.isEmpty(s)) {
                    llHistory.setVisibility(View.VISIBLE);
                    recyDoctor.setVisibility(View.GONE);

                } else {
                    llHistory.setVisibility(View.GONE);
                    recyDoctor.setVisibility(View.VISIBLE);
                    // Every non-empty change sends a request, so typing "ab" sends two searches,
                    // one for "a" and one for "ab", each with its own loading dialog.
                    getData(s.toString());
                }
            }
        });
    }

    private void tryToAddHistory(final String history) {
        // Duplicates are skipped by exact string match, so the list keeps insertion order and
        // holds each entry once; a null list writes nothing.
        if (arr_history != null && !arr_history.contains(history)) {
            arr_history.add(history);
            SharedPreferencesHelper.getInstance().putString(key_history, JSON.toJSONString(arr_history));
        }
        // Reading preferences again rebuilds the adapter, so the flow layout shows the updated
        // list.
        initHistory();
    }

    /**
     * 初始化历史
     */
    private void initHistory() {
        // A missing key gives null, which becomes an empty list; otherwise the stored JSON array
        // is parsed into strings.
        String history = SharedPreferencesHelper.getInstance().getString(key_history, null);
        if (history == null) {
            arr_history = new ArrayList<>();
        } else {
            arr_history = JSON.parseArray(history, String.class);
        }
        // A new adapter is made on every call, so the click listener always indexes the
        // arr_history just loaded.
        historyAdapter = new HistoryAdapter(mContext, arr_history);
        historyAdapter.setOnItemClickListener(new HistoryAdapter.OnItemClickListener() {

            @Override
            public void onClick(View view, int i) {
                // Setting the text fires afterTextChanged, which hides history and runs a search
                // for that entry; the cursor is then moved to the end.
                etSearchKey.setText(arr_history.get(i));
                etSearchKey.setSelection(arr_history.get(i).length());
            }
        });
        flSearchHistory.setAdapter(historyAdapter);
    }

    @Override
    public void onClick(View v) {
        // Only the cancel and delete views are handled; other registered views fall through with
        // no action.
        int id = v.getId();
        if (id == R.id.tv_search_cancel) {
            finish();
        }

        if (id == R.id.iv_delete_history) {
            deleteHistory();
        }
    }

    private void deleteHistory() {
        arr_history.clear();
        // The list is cleared in memory and null is written before initHistory reads again; if the
        // stored value reads back as null, the list starts empty.
        SharedPreferencesHelper.getInstance().putString(key_history, null);
        initHistory();
    }

    /**
     * Shows a loading dialog, then queries the server on an io thread with the body {"context":
     * keyword} and handles the reply on the main thread.
     */
    private void getData(String keyword) {
        final QDActionDialog qdActionDialog = new QDActionDialog.Builder(mContext)
                .setContentbackgroundColor(mContext.getResources().getColor(R.color.transparent_dark_cc))
                .setBackgroundRadius(30f)
                .setTopViewClass(LoadingCircleView.class)
                .setMessage("搜索中")
                .create();
        qdActionDialog.show();
        // Mode 0 queries the ICD10 disease endpoint and any other mode queries the ICD9 operation
        // endpoint; each fills its own list.
        if (dataType == 0) {
            Map<String, Object> params_sign = new HashMap<>();
            params_sign.put("context", keyword);
            String params = JSON.toJSONString(params_sign);
            Log.d(TAG, params);
            HttpUtils.getInstance().getRetrofit(RetrofitInterface.class, AppConfig.getInstance().getServerUrl()).getDiseaseByICD10(params)
                    .subscribeOn(Schedulers.io())//后台线程发起请求
                    .observeOn(AndroidSchedulers.mainThread())//主线程回调结果
                    .subscribe(new DisposableObserver<CommonApi>() {
                        @Override
                        public void onNext(@NonNull CommonApi data) {
                            Log.i(TAG, "onNext: " + JSON.toJSONString(data));
                            if (data.getRetCode() == 0) {

                                try {
                                    // The list is cleared before parsing, so if the data fails to
                                    // parse the list stays empty and the exception is only
                                    // printed.
                                    diseaseTypeModels.clear();


                                    // The data field is turned back into a JSON string and parsed
                                    // as an array of DiseaseTypeModel.
                                    List<DiseaseTypeModel> models = JSON.parseArray(data.getData().toString(), DiseaseTypeModel.class);

                                    // The list is refilled in place, keeping the instance passed
                                    // to the adapter's constructor, and then the adapter is told
                                    // to redraw.
                                    diseaseTypeModels.addAll(models);
                                    diseaseSearchAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
                                // A non-zero retCode keeps the current rows and shows the server
                                // message in a toast.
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
                            // The dialog closes on either terminal event of the stream, error or
                            // completion.
                            qdActionDialog.dismiss();
                        }

                        @Override
                        public void onComplete() {
                            Log.i(TAG, "onComplete: ");
                            qdActionDialog.dismiss();
                        }
                    });
        } else {
            Map<String, Object> params_sign = new HashMap<>();
            params_sign.put("context", keyword);
            String params = JSON.toJSONString(params_sign);
            Log.d(TAG, params);
            HttpUtils.getInstance().getRetrofit(RetrofitInterface.class, AppConfig.getInstance().getServerUrl()).getOperationByICD9(params)
                    .subscribeOn(Schedulers.io())//后台线程发起请求
                    .observeOn(AndroidSchedulers.mainThread())//主线程回调结果
                    .subscribe(new DisposableObserver<CommonApi>() {
                        @Override
                        public void onNext(@NonNull CommonApi data) {
                            Log.i(TAG, "onNext: " + JSON.toJSONString(data));
                            if (data.getRetCode() == 0) {

                                try {
                                    // Same handling as the disease branch, but for the operation
                                    // list used when dataType is not 0.
                                    operationTypeModels.clear();


                                    List<OperationTypeModel> models = JSON.parseArray(data.getData().toString(), OperationTypeModel.class);

                                    operationTypeModels.addAll(models);
                                    diseaseSearchAdapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else {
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
}

/*
 * Base screen for the app's activities. It places every content view under a title bar, owns a
 * PhotoHelper that receives activity results, and sends server calls through request. request runs
 * each call on an IO thread and hands the CommonApi to an ApiCallback on the main thread. When the
 * user is logged in, onCreate and onRestart verify the session with the signed parameters from
 * getAuthParams. Success calls the onVerifyTokenSuccess hook; failure shows the server message,
 * logs out and closes the screen. Subclasses call setContentView first, then use
 * getActionBarLayoutOld, and load their data in onVerifyTokenSuccess.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.util.AppStateUtil;
import cn.demomaster.huan.doctorbaselibrary.view.widget.ActionBarLayout;
import cn.demomaster.huan.quickdeveloplibrary.base.tool.actionbar.OptionsMenu;
import cn.demomaster.huan.quickdeveloplibrary.helper.PhotoHelper;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * 带标题栏的基础页面：标题栏、拍照助手、打开页面，启动和回到页面时向服务器校验会话，通过后回调 onVerifyTokenSuccess()。
 */
public class BaseActivity extends Activity {

    /**
     * Set to this in onCreate so that inner callbacks can pass the activity as a context.
     */
    public Activity mContext;
    /**
     * These are the starting intent's extras, and they are null when the activity was started
     * without any, so subclasses need a null check before using them.
     */
    public Bundle mBundle;
    public String TAG;
    public PhotoHelper photoHelper;
    private ActionBarLayout actionBarLayout;
    private OptionsMenu.Builder optionsMenuBuilder;
    private OptionsMenu optionsMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        TAG = getClass().getSimpleName();
        mBundle = getIntent().getExtras();
        photoHelper = new PhotoHelper(this);
        // The check is skipped when the user is not logged in, so onVerifyTokenSuccess never runs
        // for a logged-out user.
        if (AppStateUtil.getInstance().isLogined()) {
            verifyToken();
        }
    }

    /** 回到页面时重新校验会话，onVerifyTokenSuccess() 再次加载服务器上的数据 */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (AppStateUtil.getInstance().isLogined()) {
            verifyToken();
        }
    }

    /** 标题栏的布局，0 为只有返回、标题和右侧按钮 */
    public int getHeadlayoutResID() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the XML root's own layout params are dropped and
        // setContentView(View) sets new ones.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        // Every screen's layout ends up as the second child of this vertical LinearLayout, below
        // the title bar.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A new title bar is built on each call and replaces the field, so a bar fetched before a
        // later call is no longer the one on screen.
        actionBarLayout = new ActionBarLayout(this, getHeadlayoutResID());
        actionBarLayout.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        root.addView(actionBarLayout);
        // A height of 0 with weight 1 makes the content fill whatever height the title bar leaves.
        root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    /**
     * Returns null until setContentView has run.
     */
    public ActionBarLayout getActionBarLayoutOld() {
        return actionBarLayout;
    }

    public void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Created lazily and kept. getOptionsMenu calls creat on it only the first time and returns
     * that cached menu on later calls.
     */
    public OptionsMenu.Builder getOptionsMenuBuilder() {
        if (optionsMenuBuilder == null) {
            optionsMenuBuilder = new OptionsMenu.Builder(this);
        }
        return optionsMenuBuilder;
    }

    public OptionsMenu getOptionsMenu() {
        if (optionsMenu == null) {
            optionsMenu = getOptionsMenuBuilder().creat();
        }
        return optionsMenu;
    }

    public void startActivity(Class clazz) {
        startActivity(clazz, null);
    }

    public void startActivity(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** 会话校验通过，子类在这里加载数据 */
    public void onVerifyTokenSuccess() {
    }

    private void verifyToken() {
        // The auth parameters are sent as a JSON string. The result comes back through request
        // like any other call.
        request(HttpUtils.verifyToken(JSON.toJSONString(getAuthParams())), new ApiCallback() {
            @Override
            public void onSuccess(CommonApi commonApi) {
                onVerifyTokenSuccess();
            }

            @Override
            public void onFailure(CommonApi commonApi) {
                PopToastUtil.ShowToast(mContext, commonApi.getMessage());
                AppStateUtil.getInstance().logout(mContext);
                finish();
            }
        });
    }

    /** 带会话签名的请求参数：sessionId、uuid、token */
    public Map<String, Object> getAuthParams() {
        // jsSign returns JSON that is parsed into an RsaModel; its uuid and encryptData become the
        // uuid and token entries. Each call builds a new map, so callers can add keys such as
        // trxId without affecting other requests.
        SecurityHelper.RsaModel rsaModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("uuid", rsaModel.getUuid());
        map.put("token", rsaModel.getEncryptData());
        return map;
    }

    /** 请求的结果：retCode 为 0 交给 onSuccess，否则 onFailure（默认提示 "失败：" 加服务器的消息） */
    public abstract class ApiCallback {
        public abstract void onSuccess(CommonApi commonApi);

        public void onFailure(CommonApi commonApi) {
            PopToastUtil.ShowToast(mContext, "失败：" + commonApi.getMessage());
        }
    }

    /** 发出请求，结果在主线程交给 callback；网络出错时提示 "网络异常" */
    public void request(Observable<CommonApi> observable, final ApiCallback callback) {
        // subscribeOn moves the network work to an IO thread, and observeOn brings results back to
        // the main thread, so callbacks can update views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi commonApi) {
                        // Any non-zero retCode goes to onFailure.
                        if (commonApi.getRetCode() == 0) {
                            callback.onSuccess(commonApi);
                        } else {
                            callback.onFailure(commonApi);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On a network error the callback gets neither onSuccess nor onFailure;
                        // the only results are a log line and a toast.
                        Log.i(TAG, "onError: " + e.getMessage());
                        PopToastUtil.ShowToast(mContext, "网络异常");
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is forwarded, whatever its request code.
        photoHelper.onActivityResult(requestCode, resultCode, data);
    }
}

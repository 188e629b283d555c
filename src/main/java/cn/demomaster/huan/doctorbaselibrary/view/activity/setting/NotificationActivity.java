package cn.demomaster.huan.doctorbaselibrary.view.activity.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.MessageModel;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 消息通知：医生的消息列表（标题、内容、时间、已读/未读），打开后在服务器上标为已读
 */
public class NotificationActivity extends BaseActivity {

    private LinearLayout ll_messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        getActionBarLayoutOld().setTitle(getString(R.string.title_notification));
        ll_messages = findViewById(R.id.ll_messages);
    }

    @Override
    public void onVerifyTokenSuccess() {
        super.onVerifyTokenSuccess();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), authParams());
        call(HttpUtils.getUnreadMessages(body), true);
    }

    private String authParams() {
        SecurityHelper.RsaModel signModel = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true), SecurityHelper.RsaModel.class);
        Map<String, Object> map = new HashMap<>();
        map.put("sessionId", SessionHelper.getSessionId());
        map.put("uuid", signModel.getUuid());
        map.put("token", signModel.getEncryptData());
        return JSON.toJSONString(map);
    }

    /** list: the messages' answer (show them, then mark them read); else the mark-read answer. */
    private void call(Observable<CommonApi> observable, final boolean list) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<CommonApi>() {
                    @Override
                    public void onNext(@NonNull CommonApi value) {
                        if (value.getRetCode() != 0) {
                            PopToastUtil.ShowToast(mContext, value.getMessage());
                        } else if (list) {
                            showMessages(JSON.parseArray(value.getData().toString(), MessageModel.class));
                            call(HttpUtils.readMessages(authParams()), false);
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        Log.i(TAG, "onError: " + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void showMessages(List<MessageModel> messages) {
        ll_messages.removeAllViews();
        if (messages.isEmpty()) {
            View row = getLayoutInflater().inflate(R.layout.item_notification, ll_messages, false);
            ((TextView) row.findViewById(R.id.tv_title)).setText(R.string.notification_empty);
            ll_messages.addView(row);
        }
        for (MessageModel message : messages) {
            View row = getLayoutInflater().inflate(R.layout.item_notification, ll_messages, false);
            ((TextView) row.findViewById(R.id.tv_title)).setText(message.getTitle());
            ((TextView) row.findViewById(R.id.tv_content)).setText(message.getContent());
            ((TextView) row.findViewById(R.id.tv_time)).setText(message.getTime());
            boolean unread = "N".equals(message.getReadStatus());
            TextView status = row.findViewById(R.id.tv_read_status);
            status.setText(unread ? R.string.notification_unread : R.string.notification_read);
            status.setTextColor(getResources().getColor(unread ? R.color.main_color : R.color.main_color_gray_c3));
            ll_messages.addView(row);
        }
    }
}

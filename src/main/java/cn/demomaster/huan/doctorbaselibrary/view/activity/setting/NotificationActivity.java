/*
 * Lists the doctor's messages. Loading waits for the session check: onVerifyTokenSuccess requests
 * the messages, adds one inflated row per message to ll_messages, then asks the server to mark
 * them read. The list therefore reloads each time the screen is returned to and the session check
 * passes again.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.List;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.MessageModel;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;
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
        // This call sends a prebuilt JSON RequestBody; the other calls in this class pass a JSON
        // string.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), JSON.toJSONString(getAuthParams()));
        request(HttpUtils.getUnreadMessages(body), new ApiCallback() {
            @Override
            public void onSuccess(CommonApi commonApi) {
                showMessages(JSON.parseArray(commonApi.getData().toString(), MessageModel.class));
                // The mark-as-read request is sent only after the rows are drawn, and its result
                // is ignored; the rows keep the read status the server first sent.
                request(HttpUtils.readMessages(JSON.toJSONString(getAuthParams())), new ApiCallback() {
                    @Override
                    public void onSuccess(CommonApi commonApi) {
                    }
                });
            }
        });
    }

    private void showMessages(List<MessageModel> messages) {
        // Cleared first so that a reload after onRestart replaces the rows instead of adding to
        // them.
        ll_messages.removeAllViews();
        // An empty list gets one row holding only the empty-state title, and the loop below adds
        // nothing.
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
            // Only a read status of exactly "N" counts as unread; any other value, null included,
            // shows as read.
            boolean unread = "N".equals(message.getReadStatus());
            TextView status = row.findViewById(R.id.tv_read_status);
            status.setText(unread ? R.string.notification_unread : R.string.notification_read);
            status.setTextColor(getResources().getColor(unread ? R.color.main_color : R.color.main_color_gray_c3));
            ll_messages.addView(row);
        }
    }
}

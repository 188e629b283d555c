/*
 * Result screen that takes its title, image, message and button label from the extras. Its button
 * returns to the app's launch activity.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;

/**
 * 操作结果页：标题 "title"，图片 "resultResId"，文字 "message"，按钮 "button_message" 回到首页
 */
public class CommonResultActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_result);
        // mBundle is used without a null check, so callers must supply extras. getInt gives 0 when
        // resultResId is missing.
        getActionBarLayoutOld().setTitle(mBundle.getString("title"));
        ((ImageView) findViewById(R.id.iv_result)).setImageResource(mBundle.getInt("resultResId"));
        ((TextView) findViewById(R.id.tv_message)).setText(mBundle.getString("message"));
        TextView button = findViewById(R.id.tv_button);
        button.setText(mBundle.getString("button_message"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing instance of
                // the launch activity in the task, and this screen then finishes as well.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        });
    }
}

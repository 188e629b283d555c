/*
 * Static help page that shows the shared text-page layout with the help-center title and text from
 * string resources. It loads nothing from the server and doesn't override onVerifyTokenSuccess.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;

/**
 * 帮助中心
 */
public class HelpCenterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        getActionBarLayoutOld().setTitle(getString(R.string.title_help_center));
        ((TextView) findViewById(R.id.tv_text_body)).setText(R.string.help_center_text);
    }
}

/*
 * Builds the share text by inserting the app name into share_text and shows it in the shared text
 * layout. It then opens the system chooser with an ACTION_SEND plain-text intent that carries the
 * same text.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;

/**
 * 分享：打开系统分享面板，分享应用名称
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        getActionBarLayoutOld().setTitle(getString(R.string.title_share));
        // The same string is both displayed and sent, so the page shows exactly what gets shared.
        String text = getString(R.string.share_text, getString(R.string.app_name));
        ((TextView) findViewById(R.id.tv_text_body)).setText(text);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(intent, getString(R.string.title_share)));
    }
}

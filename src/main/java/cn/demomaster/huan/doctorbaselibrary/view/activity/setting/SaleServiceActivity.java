/*
 * Shows the after-sales service page in the shared single-text layout, setting the action bar
 * title and filling tv_text_body with the sale_service_text string resource.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.setting;

import android.os.Bundle;
import android.widget.TextView;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;

/**
 * 售后服务
 */
public class SaleServiceActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        getActionBarLayoutOld().setTitle(getString(R.string.title_sale_service));
        ((TextView) findViewById(R.id.tv_text_body)).setText(R.string.sale_service_text);
    }
}

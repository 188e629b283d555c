/*
 * Shows the address page in the shared single-text layout, setting the action bar title and
 * filling tv_text_body with the address_list_text string resource.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.user.address;

import android.os.Bundle;
import android.widget.TextView;

import cn.demomaster.huan.doctorbaselibrary.R;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;

/**
 * 我的地址
 */
public class AddressListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_page);
        getActionBarLayoutOld().setTitle(getString(R.string.title_address_list));
        ((TextView) findViewById(R.id.tv_text_body)).setText(R.string.address_list_text);
    }
}

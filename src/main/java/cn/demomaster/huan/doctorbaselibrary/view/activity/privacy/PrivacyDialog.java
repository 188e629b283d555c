/*
 * Dialog with no title bar that shows the dialog_privacy layout. requestWindowFeature comes before
 * setContentView, the order the window requires.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.privacy;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import cn.demomaster.huan.doctorbaselibrary.R;

/**
 * 隐私权政策和用户注册协议的对话框；内容见 dialog_privacy，由调用方设置网页和按钮
 */
public class PrivacyDialog extends Dialog {

    public PrivacyDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
    }
}

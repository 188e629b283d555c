/* Replacement of the maker's UI library class LoadingDialog (not the original), written from its
   callers: a dialog with a spinner and a message. */
package cn.demomaster.huan.quickdeveloplibrary.widget.loader;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.demomaster.huan.quickdeveloplibrary.util.DisplayUtil;

public class LoadingDialog extends Dialog {

    private LoadingDialog(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(builder.canTouch);
        int pad = DisplayUtil.dip2px(builder.context, 20);
        LinearLayout box = new LinearLayout(builder.context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(pad, pad, pad, pad);
        box.addView(new ProgressBar(builder.context));
        TextView message = new TextView(builder.context);
        message.setText(builder.message);
        message.setTextSize(16);
        message.setPadding(pad, 0, 0, 0);
        box.addView(message);
        setContentView(box);
    }

    public static class Builder {
        private final Context context;
        private String message;
        private boolean canTouch;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /** Whether back/outside touches may cancel the dialog. */
        public Builder setCanTouch(boolean canTouch) {
            this.canTouch = canTouch;
            return this;
        }

        public LoadingDialog create() {
            return new LoadingDialog(this);
        }
    }
}

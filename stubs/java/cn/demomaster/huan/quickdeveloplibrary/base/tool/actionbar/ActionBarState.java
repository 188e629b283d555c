/* Replacement of the maker's UI library class ActionBarState (not the original), written from its
   callers: lets a screen report a loading result in the action bar's tip view. */
package cn.demomaster.huan.quickdeveloplibrary.base.tool.actionbar;

import android.view.View;
import android.widget.TextView;

public class ActionBarState {

    public static class Loading {
        private final TextView tipView;

        public Loading(TextView tipView) {
            this.tipView = tipView;
        }

        public void success(String message) {
            tipView.setText(message);
            tipView.setVisibility(View.VISIBLE);
        }
    }

    public interface OnLoadingStateListener {
        void onLoading(Loading loading);
    }
}

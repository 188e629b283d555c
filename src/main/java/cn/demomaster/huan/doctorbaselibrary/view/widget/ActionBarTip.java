/*
 * A centred text strip, hidden at first, that asks its OnLoadingStateListener to start loading
 * when load is called, handing it an ActionBarState.Loading bound to this view.
 */
package cn.demomaster.huan.doctorbaselibrary.view.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import cn.demomaster.huan.quickdeveloplibrary.base.tool.actionbar.ActionBarState;

/**
 * 标题栏下方的提示条：点标题时交给 OnLoadingStateListener 一个 Loading，success(msg) 在这里显示结果。
 */
public class ActionBarTip extends TextView {

    private ActionBarState.OnLoadingStateListener loadingStateListener;

    public ActionBarTip(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public void setLoadingStateListener(ActionBarState.OnLoadingStateListener listener) {
        loadingStateListener = listener;
    }

    /**
     * Package-private and called from ActionBarLayout's title click; when no listener is set, the
     * click does nothing.
     */
    void load() {
        if (loadingStateListener != null) {
            loadingStateListener.onLoading(new ActionBarState.Loading(this));
        }
    }
}

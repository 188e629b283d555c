/* Replacement of the maker's UI library class GuiderModel (not the original), written from its
   callers: one step of the first-use guide (target view, message, line width). */
package cn.demomaster.huan.quickdeveloplibrary.operatguid;

import android.view.View;

import java.lang.ref.WeakReference;

public class GuiderModel {
    private WeakReference<View> targetView;
    private String message;
    private int lineWidth;

    /** Only straight lines exist, so nothing is kept. */
    public void setLineType(LINETYPE lineType) {
    }

    public WeakReference<View> getTargetView() {
        return targetView;
    }

    public void setTargetView(WeakReference<View> targetView) {
        this.targetView = targetView;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** A step always ends with a tap, so nothing is kept. */
    public void setComplateType(GuidActionType complateType) {
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public enum LINETYPE {
        straight
    }

    public enum GuidActionType {
        CLICK
    }
}

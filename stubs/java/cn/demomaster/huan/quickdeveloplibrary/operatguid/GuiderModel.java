/* Replacement of the maker's UI library class GuiderModel (not the original), written from its
   callers: one step of the first-use guide (target view, message, line width). */
package cn.demomaster.huan.quickdeveloplibrary.operatguid;

import android.view.View;

import java.lang.ref.WeakReference;

public class GuiderModel {
    private LINETYPE lineType = LINETYPE.straight;
    private WeakReference<View> targetView;
    private String message;
    private GuidActionType complateType = GuidActionType.CLICK;
    private int lineWidth;

    public void setLineType(LINETYPE lineType) {
        this.lineType = lineType;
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

    public void setComplateType(GuidActionType complateType) {
        this.complateType = complateType;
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

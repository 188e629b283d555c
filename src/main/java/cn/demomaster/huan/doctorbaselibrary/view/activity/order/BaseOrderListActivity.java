/*
 * Shared logic for order-list screens. Each order action builds signed parameters with getParams
 * and sends them through doAction. On retCode 0, doAction shows a short confirmation and calls the
 * subclass's reload to refresh the list. A non-zero retCode falls back to ApiCallback's default
 * toast, and a network error to request's toast; neither reloads. The public action methods have
 * the same names and parameters as OnActionClickListener, although the class doesn't implement it.
 */
package cn.demomaster.huan.doctorbaselibrary.view.activity.order;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSON;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.model.api.OrderDoctorModelApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.view.activity.base.BaseActivity;
import cn.demomaster.huan.quickdeveloplibrary.helper.toast.PopToastUtil;
import cn.demomaster.huan.quickdeveloplibrary.widget.dialog.QDDialog;
import io.reactivex.Observable;

/**
 * 订单列表的基础页面：订单的各项操作发给服务器，成功后 reload() 重新加载列表
 */
public abstract class BaseOrderListActivity extends BaseActivity {

    /**
     * 订单行上的操作
     */
    public interface OnActionClickListener {
        void onCancel(String trxId);

        void onModifyTime(String trxId);

        void refuseAppointTimeChange(String trxId, String sourceId);

        void approveAppointTimeChange(String trxId, String content, String sourceId);

        void keepPreviousTime(String trxId);

        /**
         * The recordId given here is sent under the trxId key by this class's onAccept.
         */
        void onAccept(String recordId);

        void onChat(String trxId, List<OrderDoctorModelApi.AdditionalInfo> additionalInfo, boolean flag);
    }

    /** 重新向服务器请求列表 */
    public abstract void reload();

    /** 带会话签名和 trxId 的请求参数 */
    public Map<String, Object> getParams(String trxId) {
        // trxId is added on top of sessionId, uuid and token, so the map holds four keys before
        // callers add more.
        Map<String, Object> map = getAuthParams();
        map.put("trxId", trxId);
        return map;
    }

    /** 发出操作，成功提示 tip 并重新加载 */
    public void doAction(Observable<CommonApi> observable, final String tip) {
        // Only onSuccess is overridden, so a non-zero retCode shows the default failure toast and
        // the list isn't reloaded.
        request(observable, new ApiCallback() {
            @Override
            public void onSuccess(CommonApi commonApi) {
                PopToastUtil.ShowToast(mContext, tip);
                reload();
            }
        });
    }

    public void onAccept(String recordId) {
        // The recordId goes out under the trxId key.
        doAction(HttpUtils.acceptRequest(JSON.toJSONString(getParams(recordId))), "已接单");
    }

    public void onCancel(String trxId) {
        doAction(HttpUtils.cancelTrx(JSON.toJSONString(getParams(trxId))), "订单已取消");
    }

    /** 先选日期再选时间，把新的上门时间发给患者确认 */
    public void onModifyTime(final String trxId) {
        // Used only to start the pickers at today's date and the current hour.
        final Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int dayOfMonth) {
                // The time picker opens only after a date is chosen, and cancelling either dialog
                // sends nothing. It starts at the current hour, minute 0, in 24-hour mode.
                new TimePickerDialog(mContext, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        Map<String, Object> map = getParams(trxId);
                        // DatePicker months start at 0, hence month + 1, so month index 0 is
                        // written as 01. Fields are zero-padded, so hour 9 and minute 5 become
                        // 09:05.
                        map.put("appointmentTime", String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", year, month + 1, dayOfMonth, hourOfDay, minute));
                        doAction(HttpUtils.modifyAppointTime(JSON.toJSONString(map)), "已发送修改时间的请求");
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), 0, true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public void approveAppointTimeChange(String trxId, String content, String sourceId) {
        // content and sourceId are passed on unchanged from the caller.
        Map<String, Object> map = getParams(trxId);
        map.put("content", content);
        map.put("sourceId", sourceId);
        doAction(HttpUtils.approveAppointTimeChange(JSON.toJSONString(map)), "已同意修改时间");
    }

    public void refuseAppointTimeChange(String trxId, String sourceId) {
        Map<String, Object> map = getParams(trxId);
        map.put("sourceId", sourceId);
        doAction(HttpUtils.refuseAppointTimeChange(JSON.toJSONString(map)), "已拒绝修改时间");
    }

    public void keepPreviousTime(String trxId) {
        doAction(HttpUtils.keepPreviousTime(JSON.toJSONString(getParams(trxId))), "已维持原时间");
    }

    /** 患者的补充信息（问与答） */
    public void onChat(String trxId, List<OrderDoctorModelApi.AdditionalInfo> additionalInfo, boolean flag) {
        // Each entry becomes a question line and an answer line, with a newline only between
        // entries, so two entries give four lines and no trailing newline.
        StringBuilder builder = new StringBuilder();
        // A null or empty list leaves the builder empty, and the dialog then shows the placeholder
        // text.
        if (additionalInfo != null) {
            for (OrderDoctorModelApi.AdditionalInfo info : additionalInfo) {
                builder.append(builder.length() > 0 ? "\n" : "").append("问：").append(info.getQuestion()).append("\n答：").append(info.getAnswer());
            }
        }
        new QDDialog.Builder(mContext)
                .setTitle("补充信息")
                .setMessage(builder.length() > 0 ? builder.toString() : "暂无补充信息")
                .setBackgroundRadius(30)
                .addAction("关闭", new QDDialog.OnClickActionListener() {
                    @Override
                    public void onClick(QDDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
}

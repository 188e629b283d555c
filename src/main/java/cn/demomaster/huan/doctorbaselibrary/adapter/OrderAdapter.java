/*
 * Holds only the OrderState enum. The class has no fields or methods, and each constant's comment
 * lists the buttons it stands for.
 */
package cn.demomaster.huan.doctorbaselibrary.adapter;

/**
 * 订单：OrderState 决定订单行显示哪些操作按钮
 */
public class OrderAdapter {

    public enum OrderState {
        /** 无按钮 */
        NONE,
        /** 已接单、未改过时间：取消订单、修改时间 */
        ACCEPTED,
        /** 对方申请修改时间：拒绝、同意 */
        MODIFY_TIME,
        /** 对方拒绝了修改：取消订单、维持原时间 */
        REFUSE,
        /** 对方另提了时间：取消订单、同意 */
        REFUSE_MODIFY
    }
}

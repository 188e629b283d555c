/*
 * A plain bean for the closed-order response. It holds the two counts as strings, orders grouped
 * by month in a LinkedHashMap, and a flat order list. ClosedOrderAdapter displays OrderInfo rows
 * from lists like these. OrderInfo carries the order id, type, name and start time.
 */
package cn.demomaster.huan.doctorbaselibrary.model.api;

import java.util.List;
import java.util.LinkedHashMap;

/**
 * 已完成的订单：总数、本月数、按月份 "yyyyMM" 分组的订单（按服务器给的顺序）和本月的订单。
 */
public class ClosedOrderModelApi {
    /**
     * Counts are strings, so they must be parsed before any arithmetic or comparison.
     */
    private String totalNum;
    private String currentMonNum;
    /**
     * Declared as LinkedHashMap rather than Map, so the setter needs that type, and iterating
     * returns the months in the order they were inserted.
     */
    private LinkedHashMap<String, List<OrderInfo>> requestInfoMonthMap;
    private List<OrderInfo> requestBriefInfoDtos;

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public String getCurrentMonNum() {
        return currentMonNum;
    }

    public void setCurrentMonNum(String currentMonNum) {
        this.currentMonNum = currentMonNum;
    }

    public LinkedHashMap<String, List<OrderInfo>> getRequestInfoMonthMap() {
        return requestInfoMonthMap;
    }

    public void setRequestInfoMonthMap(LinkedHashMap<String, List<OrderInfo>> requestInfoMonthMap) {
        this.requestInfoMonthMap = requestInfoMonthMap;
    }

    public List<OrderInfo> getRequestBriefInfoDtos() {
        return requestBriefInfoDtos;
    }

    public void setRequestBriefInfoDtos(List<OrderInfo> requestBriefInfoDtos) {
        this.requestBriefInfoDtos = requestBriefInfoDtos;
    }

    /** 订单简介。 */
    public static class OrderInfo {
        private String trxId;
        private String requestType;
        /**
         * ClosedOrderAdapter shows this name with every underscore replaced by three spaces.
         */
        private String requestName;
        /**
         * Shown by ClosedOrderAdapter exactly as stored, with no parsing or formatting.
         */
        private String startAt;

        public String getTrxId() {
            return trxId;
        }

        public void setTrxId(String trxId) {
            this.trxId = trxId;
        }

        public String getRequestType() {
            return requestType;
        }

        public void setRequestType(String requestType) {
            this.requestType = requestType;
        }

        public String getRequestName() {
            return requestName;
        }

        public void setRequestName(String requestName) {
            this.requestName = requestName;
        }

        public String getStartAt() {
            return startAt;
        }

        public void setStartAt(String startAt) {
            this.startAt = startAt;
        }
    }
}

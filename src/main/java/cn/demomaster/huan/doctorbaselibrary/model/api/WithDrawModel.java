/*
 * Holds one month's withdrawal total and its itemised entries as strings. Its nested bean shares a
 * name with the one in FillModel but is a separate type with fewer fields, so a list of one cannot
 * be assigned to the other.
 */
package cn.demomaster.huan.doctorbaselibrary.model.api;

import java.util.List;

/**
 * 本月提现金额和提现明细。
 */
public class WithDrawModel {
    /**
     * Text total, so any arithmetic or formatting is done by callers.
     */
    private String withdrawInTHisMonth;
    /**
     * The getter returns this very list, so edits made by callers change the model; null until
     * set.
     */
    private List<DoctorAccountDetailsBean> doctorAccountDetails;

    public String getWithdrawInTHisMonth() {
        return withdrawInTHisMonth;
    }

    public void setWithdrawInTHisMonth(String withdrawInTHisMonth) {
        this.withdrawInTHisMonth = withdrawInTHisMonth;
    }

    public List<DoctorAccountDetailsBean> getDoctorAccountDetails() {
        return doctorAccountDetails;
    }

    public void setDoctorAccountDetails(List<DoctorAccountDetailsBean> doctorAccountDetails) {
        this.doctorAccountDetails = doctorAccountDetails;
    }

    /** 一条提现明细，金额是文本。 */
    public static class DoctorAccountDetailsBean {
        private String typeCode;
        private String type;
        private String date;
        /**
         * There is no pre-tax amount here, unlike FillModel's entries.
         */
        private String amount;

        public String getTypeCode() {
            return typeCode;
        }

        public void setTypeCode(String typeCode) {
            this.typeCode = typeCode;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getDate() {
            return date;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }
    }
}

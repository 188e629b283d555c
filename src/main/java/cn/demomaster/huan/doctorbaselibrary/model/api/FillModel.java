/*
 * Holds one month's income total plus its itemised entries, all as strings, ready for display once
 * a response has been mapped onto it. The nested bean is a separate type from the one in
 * WithDrawModel despite the shared name, and it adds referralName and amountBeforTax.
 */
package cn.demomaster.huan.doctorbaselibrary.model.api;

import java.util.List;

/**
 * 本月收入和收入明细。
 */
public class FillModel {
    /**
     * Text, not a number, so sums, rounding and formatting are all left to callers.
     */
    private String incomeInThisMonth;
    /**
     * Null until set; the getter hands back this same list object, so changes made by a caller
     * show up in this model.
     */
    private List<DoctorAccountDetailsBean> doctorAccountDetails;

    public String getIncomeInThisMonth() {
        return incomeInThisMonth;
    }

    public void setIncomeInThisMonth(String incomeInThisMonth) {
        this.incomeInThisMonth = incomeInThisMonth;
    }

    public List<DoctorAccountDetailsBean> getDoctorAccountDetails() {
        return doctorAccountDetails;
    }

    public void setDoctorAccountDetails(List<DoctorAccountDetailsBean> doctorAccountDetails) {
        this.doctorAccountDetails = doctorAccountDetails;
    }

    /** 一条收入明细，金额都是文本。 */
    public static class DoctorAccountDetailsBean {
        private String typeCode;
        private String type;
        private String referralName;
        private String date;
        private String amount;
        /**
         * Kept beside amount as separate text; nothing here checks how the two relate.
         */
        private String amountBeforTax;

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

        public String getReferralName() {
            return referralName;
        }

        public void setReferralName(String referralName) {
            this.referralName = referralName;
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

        public String getAmountBeforTax() {
            return amountBeforTax;
        }

        public void setAmountBeforTax(String amountBeforTax) {
            this.amountBeforTax = amountBeforTax;
        }
    }
}

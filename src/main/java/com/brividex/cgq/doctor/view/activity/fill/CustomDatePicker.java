package com.brividex.cgq.doctor.view.activity.fill;

/**
 * 账单页只把它用作字段类型
 */
public class CustomDatePicker {
}

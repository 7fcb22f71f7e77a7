/*
 * Holds one page of bills plus the account totals, with a nested static BillListBean for each row.
 * The outer fields keep the result and totals as strings, while each row keeps its two point
 * values as ints. The accessor names keep the underscores of the field names, such as
 * getEunion_point_name, so renaming a field or an accessor changes the property name a bean mapper
 * sees.
 */
package com.lormelix.bo;

import java.io.Serializable;
import java.util.List;

/**
 * One page of E-Union point bills with the account's point totals. Filled by fastjson
 * (PointBillsParser).
 */
public class PointBillsVo implements Serializable {
    private static final long serialVersionUID = 1L;
    private String result;
    private String eunion_point_name;
    /**
     * The income, expenses and statement values are strings, so any arithmetic on them needs
     * parsing, and nothing here checks that they agree with one another or with the rows.
     */
    private String eunion_point_income;
    private String eunion_point_expenses;
    private String eunion_point_statement;
    /**
     * Null, not empty, when never set, so callers that iterate it must handle null; the getter
     * returns the stored list itself.
     */
    private List<BillListBean> bill_list;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getEunion_point_name() {
        return eunion_point_name;
    }

    public void setEunion_point_name(String eunion_point_name) {
        this.eunion_point_name = eunion_point_name;
    }

    public String getEunion_point_income() {
        return eunion_point_income;
    }

    public void setEunion_point_income(String eunion_point_income) {
        this.eunion_point_income = eunion_point_income;
    }

    public String getEunion_point_expenses() {
        return eunion_point_expenses;
    }

    public void setEunion_point_expenses(String eunion_point_expenses) {
        this.eunion_point_expenses = eunion_point_expenses;
    }

    public String getEunion_point_statement() {
        return eunion_point_statement;
    }

    public void setEunion_point_statement(String eunion_point_statement) {
        this.eunion_point_statement = eunion_point_statement;
    }

    public List<BillListBean> getBill_list() {
        return bill_list;
    }

    public void setBill_list(List<BillListBean> bill_list) {
        this.bill_list = bill_list;
    }

    /**
     * Declared static so it can be created and serialized without an outer PointBillsVo instance,
     * and it declares its own serialVersionUID.
     */
    public static class BillListBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private String order_id;
        private String order_type;
        private String order_type_name;
        private String merchant_name;
        /**
         * create_time is text with no parsing, so its format is whatever the source supplies.
         */
        private String create_time;
        /**
         * Both point values are ints that default to 0 and are stored as given; nothing here
         * relates eunion_point to after_eunion_point or checks one against the other.
         */
        private int eunion_point;
        private int after_eunion_point;

        public String getOrder_id() {
            return order_id;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_type() {
            return order_type;
        }

        public void setOrder_type(String order_type) {
            this.order_type = order_type;
        }

        public String getOrder_type_name() {
            return order_type_name;
        }

        public void setOrder_type_name(String order_type_name) {
            this.order_type_name = order_type_name;
        }

        public String getMerchant_name() {
            return merchant_name;
        }

        public void setMerchant_name(String merchant_name) {
            this.merchant_name = merchant_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public int getEunion_point() {
            return eunion_point;
        }

        public void setEunion_point(int eunion_point) {
            this.eunion_point = eunion_point;
        }

        public int getAfter_eunion_point() {
            return after_eunion_point;
        }

        public void setAfter_eunion_point(int after_eunion_point) {
            this.after_eunion_point = after_eunion_point;
        }
    }
}

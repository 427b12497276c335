/*
 * Public-field data holder shaped like BankAccountBean, but every CashToBank value is a String and
 * Data's status is an int.
 */
package com.torleren.weijifen.integral.entity;

import java.io.Serializable;

public class CashToBankBean implements Serializable {

    public Data data;
    public String status;

    /**
     * The nested classes also implement Serializable because they are non-static inner classes, so
     * each holds a hidden reference to its enclosing CashToBankBean, which is written along with
     * it.
     */
    public class Data implements Serializable {

        public CashToBank cashToBank;
        public int status;
    }

    public class CashToBank implements Serializable {
        public String note;
        public String createTime;
        public String updateUserId;
        public String orderId;
        public String money;
        public String accountId;
        public String id;
        public String status;
        public String updateTime;
        public String userId;
    }
}

/*
 * Plain data holder with only public fields: a top-level status string and a Data object that
 * carries its own status plus one CashToBank record.
 */
package com.torleren.weijifen.integral.entity;

public class BankAccountBean {

    public Data data;
    public String status;

    public class Data {

        public String status;
        public CashToBank cashToBank;

    }

    public class CashToBank {
        public String note;
        public String createTime;
        public String updateUserId;
        public String orderId;
        public String money;
        /**
         * The ids and status are ints here, while CashToBankBean keeps the same names as strings.
         */
        public int accountId;
        public int id;
        public int status;
        public String updateTime;
        public String userId;
    }
}

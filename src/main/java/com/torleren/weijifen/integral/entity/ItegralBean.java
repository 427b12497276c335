/*
 * Public-field holder: a status string and a Data object with four float balance and income
 * figures.
 */
package com.torleren.weijifen.integral.entity;

public class ItegralBean {

    public Data data;
    public String status;

    public class Data {

        public float totalIncome;
        public float creditBalance;
        public float totalBalance;
        public float balance;
    }
}

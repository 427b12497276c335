/*
 * Public-field holder: a status string plus a nested code and message.
 */
package com.torleren.weijifen.integral.entity;

public class BankResultBean {

    public Data data;
    public String status;

    public class Data {
        public int code;
        public String message;
    }
}

/*
 * Public-field holder: a status string and a nested int status.
 */
package com.torleren.weijifen.integral.entity;

public class InfoBean {

    public Data data;
    public String status;

    public class Data {

        public int status;
    }
}

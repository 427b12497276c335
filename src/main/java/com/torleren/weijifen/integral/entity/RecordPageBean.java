/*
 * Public-field holder for one page of records. Data keeps the paging figures as strings and holds
 * a list of List1 entries, each describing one transfer with its users, amount, app and time.
 */
package com.torleren.weijifen.integral.entity;

import java.util.List;

public class RecordPageBean {

    public Data data;
    public String status;

    public class Data {

        public String firstPage;
        public String firstResult;
        public String lastPage;
        /**
         * The element type is the inner List1 class, not java.util.List.
         */
        public List<List1> list;
        public String nextPage;
        public String pageNo;
        public String pageSize;
        public String totalCount;
        public String totalPage;

    }

    public class List1 {

        public String recipient_type;
        public String userimage;
        public String transfer_type;
        public String orderid;
        public String recipient_userid;
        /**
         * type is a double, while status is an int and money is a String.
         */
        public double type;
        public String money;
        public String appname;
        public String create_time;
        public int status;
        public String recipient_username;
        public String username;
        public String message;
        public String userId;
        public String appurl;
    }
}

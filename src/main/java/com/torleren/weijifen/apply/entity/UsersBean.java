/*
 * Models one page of a friend list: a status string and a Data holder with UserBeanInfo entries
 * plus a PageInfor. The outer status is a String, while each entry's status is an int.
 */
package com.torleren.weijifen.apply.entity;

import com.torleren.weijifen.home.entity.PageInfor;

import java.io.Serializable;
import java.util.List;

//好友列表模型类
public class UsersBean implements Serializable {

    public String status;
    public Data data;

    public class Data {
        public List<UserBeanInfo> list;

        public PageInfor pageInfo;
    }

    public class UserBeanInfo {
        /**
         * friendid : 1035
         * name : null
         * sign : 闲着
         */

        public String friendid;
        public String image_url;
        public String name;
        public String sign;
        public int status;
    }
}

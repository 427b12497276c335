/*
 * Maps a response to an outer status plus a data object carrying code, status, message, order id
 * and recipient name.
 */
package com.torleren.weijifen.personalcenter.entity;

/**
 * 邀请好友返回实体类
 */
public class FriendResultBean {
    public String status;
    public Data data;

    public class Data {
        public int code;
        public String status;
        public String message;
        // 充值返回的订单号
        public String orderId;
        public String recipient_name;
    }
}

/*
 * Read-only result holder; with no setters, code and msg are set only by whatever fills the object
 * reflectively.
 */
package com.torleren.weijifen.apply.entity;

import java.io.Serializable;

/**
 * 群操作（解散群、退出群、移除成员、入群申请、好友验证等）的返回结果：code 为 "2000" 表示成功，msg 为提示信息
 */
public class DissmissBean implements Serializable {

    private String msg;
    private String code;

    public String getMsg() {
        return msg;
    }

    public String getCode() {
        return code;
    }
}

/*
 * Read-only holder for a decoded personal QR code: the user id and the user name, exposed through
 * getters only.
 */
package com.torleren.weijifen.personalcenter.entity;

import java.io.Serializable;

/**
 * 解析个人二维码返回实体类 (resovlecode.do)
 */
public class ResloveCodeBean implements Serializable {

    /**
     * 用户id, 为空表示没有该用户
     */
    private String id;
    /**
     * 用户名
     */
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}

/*
 * Read-only holder for a QR code reply: a result code and an image address, with getters only and
 * Java serialization support.
 */
package com.torleren.weijifen.personalcenter.entity;

import java.io.Serializable;

/**
 * 个人/群二维码返回实体类 (getcode.do, groupQrcode.do)
 */
public class PersonCodeBean implements Serializable {

    /**
     * 返回码, "2000" 表示二维码生成成功
     */
    private String errorcode;
    /**
     * 二维码图片地址
     */
    private String codepath;

    public String getErrorcode() {
        return errorcode;
    }

    public String getCodepath() {
        return codepath;
    }
}

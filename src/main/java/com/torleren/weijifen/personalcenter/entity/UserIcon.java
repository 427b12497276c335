package com.torleren.weijifen.personalcenter.entity;

import java.io.Serializable;

/**
 * 获取头像的 实体类
 */
public class UserIcon implements Serializable {

	// 头像的后缀名
	public String image_url;

}

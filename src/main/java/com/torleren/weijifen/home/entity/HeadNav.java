/*
 * Serializable pair of a category id and name; the getters are read-only, but both fields are
 * public and can be set directly.
 */
package com.torleren.weijifen.home.entity;

import java.io.Serializable;

//首页顶部分类导航（getMeun.do 的 appMenus）
public class HeadNav implements Serializable {
	/**
	 * Fixed serialization id, same rule as the other cached entities: keep it when adding
	 * compatible fields.
	 */
	private static final long serialVersionUID = 1L;
	public String classifyId;//分类ID
	public String name;//分类名称

	public String getClassifyId() {
		return classifyId;
	}

	public String getName() {
		return name;
	}
}

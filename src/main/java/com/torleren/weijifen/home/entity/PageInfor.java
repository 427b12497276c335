/*
 * Serializable paging counters kept as strings, with the same fields as HeadPageInfo.
 */
package com.torleren.weijifen.home.entity;

import java.io.Serializable;

public class PageInfor implements Serializable{
	public String pageSize;
	public String currentPage;
	public String totalPage;
	public String totalRow;
}

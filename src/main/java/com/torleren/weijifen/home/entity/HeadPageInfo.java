/*
 * Paging counters, all kept as strings, so callers must parse them before doing arithmetic.
 */
package com.torleren.weijifen.home.entity;

public class HeadPageInfo {
	public String pageSize;
	public String currentPage;
	public String totalPage;
	public String totalRow;
}

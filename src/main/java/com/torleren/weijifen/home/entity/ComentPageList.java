/*
 * One page of HomeComments together with its paging counters and first-page and last-page flags.
 */
package com.torleren.weijifen.home.entity;

import java.util.List;

public class ComentPageList {

	public int totalCount;
	public int totalPage;
	public int pageNo;
	public int pageSize;
	public int prePage;
	public int nextPage;
	public int firstResult;
	public List<Integer> segment;
	public boolean firstPage;
	public boolean lastPage;
	public List<HomeComments> list;
	
	
}

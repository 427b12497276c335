/*
 * Holds one page of a paged advert listing: the HeadAdvertisements on that page plus page numbers,
 * sizes and first/last flags.
 */
package com.torleren.weijifen.adverts.entity;

import com.torleren.weijifen.home.entity.HeadAdvertisements;

import java.util.List;

public class AdvertsListBean {
    public boolean firstPage;
    public int firstResult;
    public List<HeadAdvertisements> list;
    public boolean lastPage;
    public int nextPage;
    public int pageNo;
    public int pageSize;
    public int prePage;
    public int totalCount;
    public int totalPage;
}

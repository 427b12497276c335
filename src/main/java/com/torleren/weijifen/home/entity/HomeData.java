/*
 * Serializable home page result: a list of HeadAdvertisements, its paging info and one separate
 * headAd.
 */
package com.torleren.weijifen.home.entity;

import java.io.Serializable;
import java.util.List;

public class HomeData implements Serializable{
	public List<HeadAdvertisements> advertisements;
	public PageInfor pageInfo;
	public HeadAdvertisements headAd;
}

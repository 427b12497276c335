/*
 * Serializable record of one unfinished advert group: a list of HeadAdvertisements plus public
 * string fields such as name, price and duration, with no validation.
 */
package com.torleren.weijifen.advert.entity;

import com.torleren.weijifen.home.entity.HeadAdvertisements;

import java.io.Serializable;
import java.util.List;

/**
 * 未完成广告
 */
public class UnfinishedAds implements Serializable {
    public List<HeadAdvertisements> advertisements;
    public String name;
    public String price;
    public String duration;
    public String logo_url;
    public String appId;
    public String num;

    public String adSize;
}

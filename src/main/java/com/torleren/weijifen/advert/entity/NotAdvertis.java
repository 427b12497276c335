/*
 * Wraps one public list of UnfinishedAds records, with no behaviour of its own.
 */
package com.torleren.weijifen.advert.entity;

import java.util.List;

public class NotAdvertis {
    public List<UnfinishedAds>  unfinishedAds;
}

/*
 * Detail data for one ad: counters kept as strings, the current user's flags as booleans, plus
 * nested comments, recommended ads and the advertiser. Unlike HeadAdvertisements this class is not
 * Serializable.
 */
package com.torleren.weijifen.home.entity;

import java.util.List;

//广告详情（播放页：计数、评论、推荐广告、当前用户的状态）
public class HomeHeadAd {
	public String collectionNum;//收藏数
	public String praiseNum;//赞数
	public String stepNum;//踩数
	public String shareNum;//分享数
	public String playNum;//播放数
	public String subscribeNum;//订阅数
	public String downloadNum;//下载数
	public List<HomeComments> comments;//评论
	public List<HeadAdvertisements> recommendAds;//推荐广告
	public boolean ifCollected;//是否已收藏
	public boolean ifPraised;//是否已赞
	public boolean ifStepped;//是否已踩
	public boolean ifSubscribed;//是否已订阅
	public AdvertiserInfo advertiser;//广告主

	@Override
	public String toString() {
		// Prints counters and flags only; comments, recommendAds and advertiser are left out, so a
		// log line never expands the nested lists.
		return "HomeHeadAd [collectionNum=" + collectionNum + ", praiseNum=" + praiseNum + ", stepNum=" + stepNum
				+ ", shareNum=" + shareNum + ", playNum=" + playNum + ", subscribeNum=" + subscribeNum
				+ ", downloadNum=" + downloadNum + ", ifCollected=" + ifCollected + ", ifPraised=" + ifPraised
				+ ", ifStepped=" + ifStepped + ", ifSubscribed=" + ifSubscribed + "]";
	}
}

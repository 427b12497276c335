/*
 * Minimal record of which user has seen which ad: two public strings set in the constructor and
 * reachable through getters and setters.
 */
package com.torleren.weijifen.home.entity;

//已看过的广告
public class HaveReadAdvert {
	public String adId;//广告ID
	public String userId;//用户ID

	public HaveReadAdvert(String adId, String userId) {
		super();
		this.adId = adId;
		this.userId = userId;
	}

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}

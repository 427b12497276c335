/*
 * Holds one ad view finished while offline, as four strings set in the constructor. Every field is
 * public and also has a getter and setter, so code can change the same value either way. No field
 * is checked or converted; price and date are kept as the text given.
 */
package com.torleren.weijifen.home.entity;

//离线时看完的广告，联网后再提交
public class CompletAdvert {
	public String adId;//广告ID
	public String userId;//用户ID
	public String price;//价格
	public String date;//完成时间

	public CompletAdvert(String adId, String userId, String price, String date) {
		super();
		this.adId = adId;
		this.userId = userId;
		this.price = price;
		this.date = date;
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

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	@Override
	public String toString() {
		// Prints all four fields in declaration order, which makes a pending record readable in a
		// log.
		return "CompletAdvert [adId=" + adId + ", userId=" + userId + ", price=" + price + ", date=" + date + "]";
	}
}

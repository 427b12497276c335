/*
 * Serializable ad record used for list data. The fields that come from the server are all strings,
 * counts and sizes included. status, videpath and the two selection flags carry local state on the
 * same object, so they are serialized along with it. Only some fields have getters; the rest are
 * read and written directly.
 */
package com.torleren.weijifen.home.entity;

import java.io.Serializable;

//广告（列表数据，缓存到本地数据库）
public class HeadAdvertisements implements Serializable {
	/**
	 * A fixed serialVersionUID lets copies serialized earlier still be read after compatible field
	 * changes; changing the number makes those copies fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	public String adId;//广告ID
	public String name;//广告名称
	public String price;//价格
	public String advUrl;//广告详情地址
	public String playNum;//播放次数
	public String adHomepage;//封面图片
	public String mobileVersionUrl;//视频地址（图片广告为图片地址的json数组）
	public String adType;//广告类型 picture:图片
	public String descr;//描述
	public String adSize;//大小
	public String pictureNum;//图片数量
	public String duration;//时长
	public String validityPeriod;//有效期
	public String commentNum;//评论数
	public String stepNum;//踩数
	public String isLook;//是否看过
	public int status;//本地状态 10:已缓存
	public String videpath;//本地视频路径
	public boolean collectSelectstate;//收藏列表选中状态
	public boolean downingSelectstate;//下载列表选中状态

	public String getName() {
		return name;
	}

	public String getPlayNum() {
		return playNum;
	}

	public String getAdHomepage() {
		return adHomepage;
	}

	public String getMobileVersionUrl() {
		return mobileVersionUrl;
	}

	public String getAdSize() {
		return adSize;
	}

	public String getIsLook() {
		return isLook;
	}

	public String getVidepath() {
		return videpath;
	}

	@Override
	public String toString() {
		// Prints only identity, price, type, media address and the local status and path; display
		// fields and selection flags are left out.
		return "HeadAdvertisements [adId=" + adId + ", name=" + name + ", price=" + price + ", adType=" + adType
				+ ", mobileVersionUrl=" + mobileVersionUrl + ", status=" + status + ", videpath=" + videpath + "]";
	}
}

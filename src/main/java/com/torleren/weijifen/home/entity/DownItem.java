/*
 * Links a video ad id to its network download URL and its local storage path, with plain getters
 * and setters for each field.
 */
package com.torleren.weijifen.home.entity;

public class DownItem {

	/**
	 * Video ad id, kept as a String; the setter stores any value, including null, without checks.
	 */
	public String buffervideo_adid;
	public String buffervideo_down_location_path;//下载到本地存储路径
	public String buffervideo_internet_url;//对应视频广告的网络下载地址
	public String getBuffervideo_adid() {
		return buffervideo_adid;
	}
	public void setBuffervideo_adid(String buffervideo_adid) {
		this.buffervideo_adid = buffervideo_adid;
	}
	public String getBuffervideo_down_location_path() {
		return buffervideo_down_location_path;
	}
	public void setBuffervideo_down_location_path(
			String buffervideo_down_location_path) {
		this.buffervideo_down_location_path = buffervideo_down_location_path;
	}
	public String getBuffervideo_internet_url() {
		return buffervideo_internet_url;
	}
	public void setBuffervideo_internet_url(String buffervideo_internet_url) {
		this.buffervideo_internet_url = buffervideo_internet_url;
	}
	
	
}

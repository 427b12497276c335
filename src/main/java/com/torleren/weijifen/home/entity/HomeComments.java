package com.torleren.weijifen.home.entity;

/**
 * One comment on an advert. createTime is kept as a string, not a number.
 */
public class HomeComments {
	public String adId;//广告ID
	public String userId;//用户ID
	public String content;//评论内容
	public String imageUrl;//用户的头像
	public String createTime;//评论创建时间
	public String userName;//作者名字
	
}

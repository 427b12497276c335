package com.torleren.weijifen.home.entity;

import java.io.Serializable;

/**
 * Advertiser account record with no checks of its own. Status and creditRating are kept as
 * strings, balances as doubles, and times as longs.
 */
public class AdvertiserInfo implements Serializable{
	public int id;//主键
	public String name;//用户名
	public String accountNumber;//账号
	public String password;//登录密码
	public String realName;//姓名
	public String mobilePhone;//联系人手机
	public String fixedPhone;//联系人固定电话
	public String qq;//qq
	public String email;//邮箱
	public String adminMail;//后台管理员邮箱
	public String companyName;//公司名称
	public String companyAddress;//公司地址
	public String businessLicence;//营业执照
	public String websiteUrl;//公司网址
	public String accountName;//账户 
	public String openbank;//开户行
	public String status;// 用户状态
	public double actualBalance;//实际余额
	public double creditBalance;//信用余额
	public double totalConsumption;//累计消费
	public String creditRating;// 信用评级
	public long updateTime;//修改时间
	public long createTime;//创建时间
}

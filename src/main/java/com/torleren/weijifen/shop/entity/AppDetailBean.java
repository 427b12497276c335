/*
 * Holds the app-detail response: a status string plus a Data record whose string fields
 * AppDetailActivity displays and whose downloadUrl feeds the install download.
 */
package com.torleren.weijifen.shop.entity;

import java.io.Serializable;

public class AppDetailBean implements Serializable
{
	public String status;
	public Data data;

	public class Data
	{
		public String id;
		public String appName;
		public String companyName;
		public String logoUrl;
		public String descr;
		public String income;
		public String downloadNum;
		public String size;
		public String annualFee;
		public String downloadUrl;
	}
}

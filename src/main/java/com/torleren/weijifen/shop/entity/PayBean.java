/*
 * Carries a payment response: a status plus a Data record of prepay and signing values, with
 * timestamp held as an int.
 */
package com.torleren.weijifen.shop.entity;

public class PayBean
{
	public String status;
	public Data data;

	public class Data
	{
		public String message;
		public String appid;
		public String packages;
		public String partnerid;
		public String prepayid;
		public String noncestr;
		public int timestamp;
		public String sign;

	}
}

/*
 * Plain mutable bean for one bank card row. All three fields start null and are set and read
 * through the paired accessors, and BankListAdapter reads them for display.
 */
package com.torleren.weijifen.shop.entity;

/**
 * 银行卡列表的一行：银行名、卡号、户名
 */
public class BankInfo
{
	private String bankName;
	private String bankNumber;
	private String userName;

	public String getBankName()
	{
		return bankName;
	}

	public void setBankName(String bankName)
	{
		this.bankName = bankName;
	}

	public String getBankNumber()
	{
		return bankNumber;
	}

	public void setBankNumber(String bankNumber)
	{
		this.bankNumber = bankNumber;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}
}

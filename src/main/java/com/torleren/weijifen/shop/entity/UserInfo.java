/*
 * Mutable bean for one saved account: id, name, photo address, number, password and an integer
 * status. The no-argument constructor leaves every string null and status 0, so callers fill it
 * field by field through the setters. AccountAdapter reads id, name, number and photo.
 */
package com.torleren.weijifen.shop.entity;

/**
 * 本地保存的登录账号（UserDao 的 user 表一行）
 */
public class UserInfo
{
	private String userId;
	private String name;
	private String photo;
	private String number;
	private String password;
	private int status;

	public UserInfo()
	{
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getPhoto()
	{
		return photo;
	}

	public void setPhoto(String photo)
	{
		this.photo = photo;
	}

	public String getNumber()
	{
		return number;
	}

	public void setNumber(String number)
	{
		this.number = number;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}
}

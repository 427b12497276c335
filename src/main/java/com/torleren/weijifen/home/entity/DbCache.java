/*
 * Pairs a request string with a raw byte array. The constructor and setter store the array as
 * passed and the getter returns that same array, so changes through any reference show up here.
 */
package com.torleren.weijifen.home.entity;

//请求地址 -> 序列化后的返回数据
public class DbCache {
	private String request;//请求地址
	private byte[] responseData;//返回数据

	public DbCache(String request, byte[] responseData) {
		super();
		this.request = request;
		this.responseData = responseData;
	}

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public byte[] getResponseData() {
		return responseData;
	}

	public void setResponseData(byte[] responseData) {
		this.responseData = responseData;
	}
}

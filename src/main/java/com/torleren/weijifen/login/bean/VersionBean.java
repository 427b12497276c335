package com.torleren.weijifen.login.bean;

/** 查询更新的bean文件 */
public class VersionBean {

	/** 返回状态 */
	public String status;

	/** 更新数据 */
	public Data data;

	/** 版本对象 */
	public class Data {

		/** 版本名称 */
		public String versionName;

		/** 版本号 */
		public int versionCode;

		/** 升级内容 */
		public String content;

		/** 下载网址 */
		public String downloadUrl;

	}

}

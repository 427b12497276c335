/*
 * Maps a user profile response to an outer status and a Data object whose fields are all strings,
 * covering contact details, demographics, income, hobbies, area, advert category, image URL and
 * signature.
 */
package com.torleren.weijifen.personalcenter.entity;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

	public String status;
	public Data data;

	public class Data implements Serializable {
		public String userId;
		public String adKey;
		public String name;
		public String telNum;
		public String mail;
		public String birth;
		public String constellation;
		public String sex;
		public String education;
		public String maritalStatus;
		public String children;
		public String house;
		public String car;

		public String monthlyIncome;
		public String annualIncome;

		public String hobby;
		public String area;

		public String adCategory;

		public String imageUrl;
		public String sign;
	}

}

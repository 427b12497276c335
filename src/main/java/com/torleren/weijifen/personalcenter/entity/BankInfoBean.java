/*
 * Holds a response with a status string and a data object listing bank account records, each with
 * ids, bank name, account holder, account number, status and creation time, all as strings.
 */
package com.torleren.weijifen.personalcenter.entity;

import java.io.Serializable;
import java.util.List;

public class BankInfoBean implements Serializable {

	public String status;
	public Data data;

    public class Data implements Serializable {

        public List<BankDetailsBean> list;

    }

	public class BankDetailsBean implements Serializable {

		public String id;
		public String userId;
		public String bankName;
		public String accountUserName;
		public String accountNum;
		public String status;
		public String createTime;

	}

}

/*
 * Holds one balance change entry as an amount, a time and a description, all strings starting
 * empty. The amount is text, so a value such as "-5.00" must be parsed before any sum.
 */
package com.calritia.lehuojianzhi.vo;

public class MoneyOutandIn {
	private String mUser_money = "";
	private String mChange_time = "";
	private String mChange_desc = "";

	public String getmUser_money() {
		return mUser_money;
	}

	public void setmUser_money(String mUser_money) {
		this.mUser_money = mUser_money;
	}

	public String getmChange_time() {
		return mChange_time;
	}

	public void setmChange_time(String mChange_time) {
		this.mChange_time = mChange_time;
	}

	public String getmChange_desc() {
		return mChange_desc;
	}

	public void setmChange_desc(String mChange_desc) {
		this.mChange_desc = mChange_desc;
	}
}

/*
 * Group payment offer set entirely through the constructor: head image URL, name, valid date,
 * applicant count, and the current and old prices as ints.
 */
package com.cyvaro.bean;

public class GroupPayBean {
	public String headUrl;
	public String name;
	public String validDate;
	public int applicantsNum;
	public int price;
	public int priceOld;
	
	public GroupPayBean(String headUrl, String name, String validDate,
			int applicantsNum, int price, int priceOld) {
		super();
		this.headUrl = headUrl;
		this.name = name;
		this.validDate = validDate;
		this.applicantsNum = applicantsNum;
		this.price = price;
		this.priceOld = priceOld;
	}
	
	
}

/*
 * Recommendation record: an int status plus name, phone and created time strings, all public.
 */
package com.cyvaro.bean;

//推荐记录
public class RecommendRecordBean {
	public int status;
	public String name;
	public String phone;
	public String created_time;
}

/*
 * A signed-up member's name, add time and mobile, which toString prints as Gson JSON.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

//报名会员
public class GoodUser {
	public String user_name;
	public String add_time;
	public String mobile;
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}

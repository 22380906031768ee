/*
 * Collects a third-party login's user id, nickname, avatar, sex and address at construction.
 * toString serialises them to JSON with Gson, using the field names as keys, such as openid and
 * nick_name.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

/**
 * 第三方登录取到的用户信息，toString 为 JSON（openid 即第三方用户id）
 */
public class ThirdUserWrapper {
	private String openid; // 第三方用户id
	private String nick_name; // 昵称
	private String avatar; // 头像
	private String sex; // 性别
	private String address; // 地址

	public ThirdUserWrapper(String openid, String nickName, String userHead, String sex, String address) {
		this.openid = openid;
		this.nick_name = nickName;
		this.avatar = userHead;
		this.sex = sex;
		this.address = address;
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}

/*
 * Serializable record of the signed-in user. id and email have only getters; the other profile
 * fields also have setters, so an edited profile can be written back into the same object before
 * it is saved again.
 */
package com.cyvaro.bean;

import java.io.Serializable;

/**
 * 登录用户信息（api/Login/OauthLogin 的 Object），用 SPUtils.saveObject 保存为 "user_info"
 */
public class UserBean implements Serializable {
	private int id; // 用户id
	private String user_name; // 用户名
	private String nick_name; // 昵称
	private String avatar; // 头像地址
	private String mobile; // 手机号
	private String email; // 邮箱
	/**
	 * The sex is stored as text: 男 or 女, with an empty value meaning not disclosed.
	 */
	private String sex; // 性别：男/女，空为保密
	/**
	 * The full timestamp is stored; code that needs only the date can take the part before "T", as
	 * the list adapters do for add_time.
	 */
	private String birthday; // 生日，如 1990-05-12T00:00:00
	private String content; // 个人寄语

	public int getId() {
		return id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}

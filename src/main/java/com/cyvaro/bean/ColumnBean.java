package com.cyvaro.bean;

/**
 * 首页栏目
 */
public class ColumnBean {
	private int id; // 图标 drawable id
	public String name; // 栏目名称
	public String urlPath; // 栏目地址

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}

/*
 * Read-only record of one coach: avatar address, name, years of teaching as an int, and
 * introduction.
 */
package com.cyvaro.bean;

/**
 * 驾校的明星教练（JxTeams）
 */
public class CoachShowsBean {
	private String HeadImg; // 头像
	private String Name; // 姓名
	private int Age; // 教龄
	private String About; // 简介

	public String getHeadImg() {
		return HeadImg;
	}

	public String getName() {
		return Name;
	}

	public int getAge() {
		return Age;
	}

	public String getAbout() {
		return About;
	}
}

/*
 * Read-only photo record, image address and title, shown in cells by SchoolShowsAdapter.
 */
package com.cyvaro.bean;

/**
 * 驾校、教练风采照片（JxShows、JlShows）
 */
public class SchoolShowsBean {
	private String Img; // 图片地址
	private String Title; // 标题

	public String getImg() {
		return Img;
	}

	public String getTitle() {
		return Title;
	}
}

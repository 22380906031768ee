/*
 * Serializable branch record (name, address, coordinates, contact phone), so it can be passed
 * inside an Intent. toString lists every field.
 */
package com.cyvaro.bean;

import java.io.Serializable;

/**
 * 驾校分校（JxBranchs），随 SchoolBranchListBean 放入 Intent
 */
public class SchoolBranchBean implements Serializable {
	private String Name; // 名称
	private String Addr; // 地址
	/**
	 * Going by the field comments, PointX is longitude and PointY latitude, so a
	 * latitude/longitude pair is (PointY, PointX).
	 */
	private double PointX; // 经度
	private double PointY; // 纬度
	private String ContactsTel; // 联系电话

	public String getName() {
		return Name;
	}

	public String getAddr() {
		return Addr;
	}

	public double getPointX() {
		return PointX;
	}

	public double getPointY() {
		return PointY;
	}

	public String getContactsTel() {
		return ContactsTel;
	}

	@Override
	public String toString() {
		return "SchoolBranchBean [Name=" + Name + ", Addr=" + Addr + ", PointX=" + PointX + ", PointY=" + PointY
				+ ", ContactsTel=" + ContactsTel + "]";
	}
}

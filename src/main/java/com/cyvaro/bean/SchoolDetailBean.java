/*
 * Serializable details of one school: identity, map point, score, price, addresses and counts as
 * private fields with getter and setter pairs, plus a public list of certification icons. The
 * setters store values as given, with no range or null checks.
 */
package com.cyvaro.bean;

import java.io.Serializable;
import java.util.List;

public class SchoolDetailBean implements Serializable{

	private int Id;
	private String Name;
	private String Img;
	private String SName;

	/**
	 * PointX and PointY are stored as given; the setters neither check their range nor tie the two
	 * values together.
	 */
	private double PointX;
	private double PointY;

	public String getSName() {
		return SName;
	}

	public void setSName(String sName) {
		SName = sName;
	}

	public double getPointX() {
		return PointX;
	}

	public void setPointX(double pointX) {
		PointX = pointX;
	}

	public double getPointY() {
		return PointY;
	}

	public void setPointY(double pointY) {
		PointY = pointY;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getImg() {
		return Img;
	}

	public void setImg(String img) {
		Img = img;
	}

	public String getExt() {
		return Ext;
	}

	public void setExt(String ext) {
		Ext = ext;
	}

	public double getCommentScoreAvg() {
		return CommentScoreAvg;
	}

	public void setCommentScoreAvg(double commentScoreAvg) {
		CommentScoreAvg = commentScoreAvg;
	}

	public String getLicType() {
		return LicType;
	}

	public void setLicType(String licType) {
		LicType = licType;
	}

	public int getPrice() {
		return Price;
	}

	public void setPrice(int price) {
		Price = price;
	}

	public String getEnrolArea() {
		return EnrolArea;
	}

	public void setEnrolArea(String enrolArea) {
		EnrolArea = enrolArea;
	}

	public String getAddr() {
		return Addr;
	}

	public void setAddr(String addr) {
		Addr = addr;
	}

	public String getAbout() {
		return About;
	}

	public void setAbout(String about) {
		About = about;
	}

	public int getRegisterCount() {
		return RegisterCount;
	}

	public void setRegisterCount(int registerCount) {
		RegisterCount = registerCount;
	}

	public int getInquireCount() {
		return InquireCount;
	}

	public void setInquireCount(int inquireCount) {
		InquireCount = inquireCount;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	/**
	 * These fields come after the accessors that use them; Java resolves fields by name, so their
	 * position in the class does not affect the accessors.
	 */
	private String Ext;
	private double CommentScoreAvg;
	private String LicType;//准驾车型
	private int Price;
	private String EnrolArea;//-报名地址
	private String Addr;//-详细地址
	private String About;//-介绍
	private int RegisterCount;
	private int InquireCount;
	private int CommentCount;

	/**
	 * Each icon is a non-static inner instance that holds a reference to its enclosing
	 * SchoolDetailBean, which is also Serializable, so Java serialization of an icon writes that
	 * outer object too.
	 */
	public class CertIcon implements Serializable {
		public String Name;
		public String Logo;
	}

	public List<CertIcon> CertIcons;

	/**
	 * Leaves out SName, PointX and PointY. CertIcons prints through the list's toString, and
	 * CertIcon has no toString of its own, so each icon shows as default object text.
	 */
	@Override
	public String toString() {
		return "SchoolDetailBean [Id=" + Id + ", Name=" + Name + ", Img="
				+ Img + ", Ext=" + Ext + ", CommentScoreAvg="
				+ CommentScoreAvg + ", LicType=" + LicType + ", Price="
				+ Price + ", EnrolArea=" + EnrolArea + ", Addr=" + Addr
				+ ", About=" + About + ", RegisterCount=" + RegisterCount
				+ ", InquireCount=" + InquireCount + ", CommentCount="
				+ CommentCount + ", CertIcons=" + CertIcons + "]";
	}
	
}

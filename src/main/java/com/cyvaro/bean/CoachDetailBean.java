/*
 * Holds a coach's profile: identity, image, contact and address text, licence type, price, counts
 * of registrations, inquiries and comments, the average comment score and a list of certificate
 * icons. Most fields are private with getters and setters, while CertIcons and its elements are
 * public without accessors. toString serialises the whole object with Gson, nested icons included.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

import java.util.List;

public class CoachDetailBean {
	
	private int Id;
	
	private String Name;
	private String Img;
	private String Ext;
	
	private String Phone ;
	
	private String LicType;
	private String About;
	private String Addr;
	public List<CertIcon> CertIcons;      //  证书图标列表
	/**
	 * CertIcon is an inner, non-static class, so in Java each instance is tied to an enclosing
	 * CoachDetailBean and cannot be created with new CertIcon() from outside one.
	 */
	public class CertIcon{			
		public String Name;               //  证书名称
		public String Logo;               // 证书图片完整地址
	};
	/**
	 * Phone's accessors sit among the field declarations; their position has no effect on
	 * behaviour.
	 */
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
	private String EnrolArea;
	private int Price;
	private int RegisterCount;
	private int InquireCount;
	private int CommentCount;
	/**
	 * The average score is a double, while the counts above are ints.
	 */
	private double CommentScoreAvg;
	
	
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

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
	


}

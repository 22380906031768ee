/*
 * Flat record of a driving school listing with public fields, including a list of certification
 * icons; toString turns the whole object, list included, into JSON with Gson.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

import java.util.List;

//学车收藏-驾校
public class DriverSchoolBean {
	public int Id;
	public String Name;
	public String Img;
	public String SName;
	public String Distance;
	public float CommentScoreAvg;
	public float CommentAvg;
	public int BranchId;
	public boolean IsCertification;//-认证
	public boolean IsVip;//-会员
	public boolean IsExcellent;//-精品学校
	public int RegisterCount;//-已报名人数
	public int CommentCount;//-评论数量
	public int Price;//-学费
	public int SchoolId;
	public List<CertIcon> CertIcons;
	
	 @Override
	 public String toString() {
	  return new Gson().toJson(this);
	 }
	 
	 /**
	  * Non-static inner class, so each icon instance belongs to an enclosing DriverSchoolBean.
	  */
	 public class CertIcon{
		 public String Name;
		 public String Logo;
	 }
}

/*
 * Flat record of a coach listing with public fields, from age and licence type to price and
 * counts, plus a certification icon list; toString returns Gson's JSON for the whole object.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

import java.util.List;

//学车收藏-教练实体类
public class DriverTeacherBean {
	public int TeacherId;
	public String Name;
	public String Img;
	public int Age;
	public String Sex;
	public boolean IsVip;//-vip
	public boolean IsExcellent;//-精品教练
	public boolean IsCertification;//-认证
	public String Distance;
	public float CommentAvg;
	public float CommentScoreAvg;
	public int RegisterCount;//-已报名人数
	public String LicType;//-准驾车型
	public int Price;
	public int CommentCount;//评论数量
	public List<CertIcon> CertIcons;
	 @Override
	 public String toString() {
	  return new Gson().toJson(this);
	 }
	 /**
	  * Non-static inner class, so each icon instance belongs to an enclosing DriverTeacherBean.
	  */
	 public class CertIcon{
		 public String Name;
		 public String Logo;
	 }
}

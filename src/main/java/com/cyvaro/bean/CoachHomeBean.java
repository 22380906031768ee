/*
 * Holds a coach summary: price, teacher id, head image, name and average rating, through getters
 * and setters. toString returns Gson JSON of these five fields, and Gson's defaults leave out any
 * null strings.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

public class CoachHomeBean {
/*
	"TeacherId": 2,//教练id
    "CommentAvg": 8.7 //平均评分*/
	
	
	private int Price;
	private int TeacherId;//教练id
	private String Img;//头像
	private String Name;//姓名
	private double CommentAvg;//平均评分
	
	
	
	public int getPrice() {
		return Price;
	}
	public void setPrice(int price) {
		Price = price;
	}
	public int getTeacherId() {
		return TeacherId;
	}
	public void setTeacherId(int teacherId) {
		TeacherId = teacherId;
	}
	public String getImg() {
		return Img;
	}
	public void setImg(String img) {
		Img = img;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public double getCommentAvg() {
		return CommentAvg;
	}
	public void setCommentAvg(double commentAvg) {
		CommentAvg = commentAvg;
	}
	@Override
	public String toString() {
		return new Gson().toJson(this) ;
	}
	
	
	
}

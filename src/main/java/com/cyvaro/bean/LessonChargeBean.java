/*
 * Lesson and fee record with private fields, each behind a plain getter and setter that stores its
 * argument unchanged; price and push count are ints, while period, server and push time stay
 * strings.
 */
package com.cyvaro.bean;

/**
 * 课程与收费实体类
 */

public class LessonChargeBean {

	private int LessonId;
	private String Name;
	private String Car;
	private String Period;//培训周期
	private int Price;//价格
	private String Server;
	/**
	 * PushCount and PushTime are set separately, and nothing keeps the two consistent.
	 */
	private int PushCount;
	private String PushTime;
	
	public int getLessonId() {
		return LessonId;
	}
	public void setLessonId(int lessonId) {
		LessonId = lessonId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getCar() {
		return Car;
	}
	public void setCar(String car) {
		Car = car;
	}
	public String getPeriod() {
		return Period;
	}
	public void setPeriod(String period) {
		Period = period;
	}
	public int getPrice() {
		return Price;
	}
	public void setPrice(int price) {
		Price = price;
	}
	public String getServer() {
		return Server;
	}
	public void setServer(String server) {
		Server = server;
	}
	
	public int getPushCount() {
		return PushCount;
	}
	public void setPushCount(int pushCount) {
		PushCount = pushCount;
	}
	public String getPushTime() {
		return PushTime;
	}
	public void setPushTime(String pushTime) {
		PushTime = pushTime;
	}

	/**
	 * The printed label is CourseChargeBean, not the class name, so any search of log text must
	 * use that label; fields appear in declaration order.
	 */
	@Override
	public String toString() {
		return "CourseChargeBean [LessonId=" + LessonId + ", Name=" + Name
				+ ", Car=" + Car + ", Period=" + Period + ", Price=" + Price
				+ ", Server=" + Server + ", PushCount=" + PushCount
				+ ", PushTime=" + PushTime + "]";
	}
	
	
	
}

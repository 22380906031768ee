/*
 * Holds one comment record as private fields, each with a getter and setter, plus two public
 * boolean flags that code reads and writes directly. Setters store values exactly as given, with
 * no checks, so nulls and any float value pass through unchanged.
 */
package com.cyvaro.bean;

public class CommentBean {
	
	private int CommentId;
	private int UcId;
	private String StuName;
	/**
	 * Overall score, kept next to four separate float scores; nothing here links Score to them, so
	 * callers must set each one on its own.
	 */
	private float Score;
	private float Shoufei;
	private float Fuwu;
	private float Changdi;
	private float Jiaolian;
	private String About;//-评论的内容
	private String Ip;
	private int Praise;
	private String CreatedTime;
	private String HeadImg;
	/**
	 * These two public flags have no accessors and are left out of toString, so they change only
	 * when code writes the field itself.
	 */
	public boolean isPraise;
	public boolean isPrase;
	
	public int getCommentId() {
		return CommentId;
	}
	public void setCommentId(int commentId) {
		CommentId = commentId;
	}
	public int getUcId() {
		return UcId;
	}
	public void setUcId(int ucId) {
		UcId = ucId;
	}
	public String getStuName() {
		return StuName;
	}
	public void setStuName(String stuName) {
		StuName = stuName;
	}
	public float getScore() {
		return Score;
	}
	public void setScore(float score) {
		Score = score;
	}
	
	public float getShoufei() {
		return Shoufei;
	}
	public void setShoufei(float shoufei) {
		Shoufei = shoufei;
	}
	public float getFuwu() {
		return Fuwu;
	}
	public void setFuwu(float fuwu) {
		Fuwu = fuwu;
	}
	public float getChangdi() {
		return Changdi;
	}
	public void setChangdi(float changdi) {
		Changdi = changdi;
	}
	public float getJiaolian() {
		return Jiaolian;
	}
	public void setJiaolian(float jiaolian) {
		Jiaolian = jiaolian;
	}
	public String getAbout() {
		return About;
	}
	public void setAbout(String about) {
		About = about;
	}
	public String getIp() {
		return Ip;
	}
	public void setIp(String ip) {
		Ip = ip;
	}
	public int getPraise() {
		return Praise;
	}
	public void setPraise(int praise) {
		Praise = praise;
	}
	public String getCreatedTime() {
		return CreatedTime;
	}
	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}
	/**
	 * Joins every private field into bracketed name=value text; a null string prints as "null".
	 */
	@Override
	public String toString() {
		return "CommentBean [CommentId=" + CommentId + ", UcId=" + UcId
				+ ", StuName=" + StuName + ", Score=" + Score + ", Shoufei="
				+ Shoufei + ", Fuwu=" + Fuwu + ", Changdi=" + Changdi
				+ ", Jiaolian=" + Jiaolian + ", About=" + About + ", Ip=" + Ip
				+ ", Praise=" + Praise + ", CreatedTime=" + CreatedTime
				+ ", HeadImg=" + HeadImg + "]";
	}
}

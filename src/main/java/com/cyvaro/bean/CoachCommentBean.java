/*
 * Holds one comment on a coach: commenter id and name, an overall score, four integer sub-ratings,
 * the text, the IP, a praise count, the creation time and a head image, each behind a getter and a
 * setter.
 */
package com.cyvaro.bean;

public class CoachCommentBean {
	
	/*CommentId": 7,
        "UcId": 1040,
        "Score": 8.7,
        "Shoufei": 8,
        "Fuwu": 8,
        "Changdi": 8,
        "Jiaolian": 8,
        "About": "感觉受益匪浅啊",
        "Praise": 7500,
        "CreatedTime": "2014-11-26T10:55:50"*/
	
	private int CommentId;
	private int UcId;
	private String StuName;
	/**
	 * Score is a double, unlike the four int sub-ratings after it, so a fractional value such as
	 * the 8.7 in the sample keeps its decimals.
	 */
	private double  Score;
	private int  Shoufei;
	private int  Fuwu;
	private int  Changdi;
	private int  Jiaolian;
	private String  About;
	private String  Ip;
	private int    Praise;
	/**
	 * Kept as the raw string; nothing here parses it, so callers must handle its format.
	 */
	private String  CreatedTime;
	private String  HeadImg;
	/**
	 * Public and without an accessor, unlike the other fields; toString leaves it out, and it
	 * matches no key in the sample above.
	 */
	public boolean isPrase;
	
	
	
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}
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
	public double getScore() {
		return Score;
	}
	public void setScore(double score) {
		Score = score;
	}
	public int getShoufei() {
		return Shoufei;
	}
	public void setShoufei(int shoufei) {
		Shoufei = shoufei;
	}
	public int getFuwu() {
		return Fuwu;
	}
	public void setFuwu(int fuwu) {
		Fuwu = fuwu;
	}
	public int getChangdi() {
		return Changdi;
	}
	public void setChangdi(int changdi) {
		Changdi = changdi;
	}
	public int getJiaolian() {
		return Jiaolian;
	}
	public void setJiaolian(int jiaolian) {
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
	@Override
	public String toString() {
		// Prints all thirteen private fields in declaration order; isPrase is the only field it
		// omits.
		return "CoachCommentBean [CommentId=" + CommentId + ", UcId=" + UcId
				+ ", StuName=" + StuName + ", Score=" + Score + ", Shoufei="
				+ Shoufei + ", Fuwu=" + Fuwu + ", Changdi=" + Changdi
				+ ", Jiaolian=" + Jiaolian + ", About=" + About + ", Ip=" + Ip
				+ ", Praise=" + Praise + ", CreatedTime=" + CreatedTime
				+ ", HeadImg=" + HeadImg + "]";
	}
	
	

	
}

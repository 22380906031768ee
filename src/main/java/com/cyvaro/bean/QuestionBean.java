/*
 * Question and answer record with private fields behind getters and setters that store values as
 * given. The getter for the boolean flag is named isIsReply, adding the usual is-prefix to the
 * field name IsReply.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

/**
 * 学驾问答实体类
 */
public class QuestionBean {

	private int AskId;
	private int UcId;
	private String Question;//问题
	/**
	 * IsReply is stored apart from Reply and ReplyTime; nothing here changes one when another
	 * changes, so callers must keep them in step.
	 */
	private boolean IsReply;
	private String Ip;
	private String CreatedTime;//问题创建时间
	private String ReplyTime;//答复时间
	private String StuName;
	private String Reply;
	private String HeadImg;
	
	public int getAskId() {
		return AskId;
	}
	public void setAskId(int askId) {
		AskId = askId;
	}
	public int getUcId() {
		return UcId;
	}
	public void setUcId(int ucId) {
		UcId = ucId;
	}
	public String getQuestion() {
		return Question;
	}
	public void setQuestion(String question) {
		Question = question;
	}
	public boolean isIsReply() {
		return IsReply;
	}
	public void setIsReply(boolean isReply) {
		IsReply = isReply;
	}
	public String getIp() {
		return Ip;
	}
	public void setIp(String ip) {
		Ip = ip;
	}
	public String getCreatedTime() {
		return CreatedTime;
	}
	public void setCreatedTime(String createdTime) {
		CreatedTime = createdTime;
	}
	
	public String getReplyTime() {
		return ReplyTime;
	}
	public void setReplyTime(String replyTime) {
		ReplyTime = replyTime;
	}
	public String getStuName() {
		return StuName;
	}
	public void setStuName(String stuName) {
		StuName = stuName;
	}
	public String getReply() {
		return Reply;
	}
	public void setReply(String reply) {
		Reply = reply;
	}
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}
	
	/**
	 * Gson serializes the private fields under their own names, such as AskId and IsReply, not
	 * under the getter names.
	 */
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

	
	
}

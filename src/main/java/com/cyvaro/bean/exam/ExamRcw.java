/*
 * One LitePal row per question and user, holding the question and category ids, two groups of int
 * state for different practice modes, and the last answer given.
 */
package com.cyvaro.bean.exam;

import org.litepal.crud.DataSupport;

/**
 * 我的题库 收藏、错题 数据库表
 */
public class ExamRcw extends DataSupport{
	/**
	 * ExamId, Subject_Id and CModel_Id are String here, although Exam and ExamRecordMapping store
	 * the same ids as int. Lookups across these tables must therefore convert, for example with
	 * String.valueOf(exam.getExamId()). Only Chapter_Id is an int.
	 */
	private String 	ExamId	 ;
	private String 	Subject_Id	 ;
	private String 	CModel_Id	 ;
	private int 	Chapter_Id	 ;
	// 顺序练习参数
	private int 	iSydRight	 ;//1表示正确答案0表示错误答案，记录进行顺序练习过程中的结果，为了统计正确率
	/**
	 * None of these setters checks its range. The 1/0 convention on iSydRight is kept only by
	 * callers, and the other flags have no stated range at all.
	 */
	private int 	iSydWrong	 ;
	private int 	iSydCollect  ;
	// 随机练习参数
	private int 	rightType	;
	private int 	wrongType	;
	private int 	collectType	;
	private String 	userAnswer	;//保留最后一次答案
	/**
	 * Defaults to 0 until set, so records saved before a user id is known all share 0.
	 */
	private int 	userId	;
	
	
	public String getExamId() {
		return ExamId;
	}
	public void setExamId(String examId) {
		ExamId = examId;
	}
	public String getSubject_Id() {
		return Subject_Id;
	}
	public void setSubject_Id(String subject_Id) {
		Subject_Id = subject_Id;
	}
	
	public String getCModel_Id() {
		return CModel_Id;
	}
	public void setCModel_Id(String cModel_Id) {
		CModel_Id = cModel_Id;
	}
	public int getiSydRight() {
		return iSydRight;
	}
	public void setiSydRight(int iSydRight) {
		this.iSydRight = iSydRight;
	}
	public int getiSydWrong() {
		return iSydWrong;
	}
	public void setiSydWrong(int iSydWrong) {
		this.iSydWrong = iSydWrong;
	}
	public int getiSydCollect() {
		return iSydCollect;
	}
	public void setiSydCollect(int iSydCollect) {
		this.iSydCollect = iSydCollect;
	}
	public int getRightType() {
		return rightType;
	}
	public void setRightType(int rightType) {
		this.rightType = rightType;
	}
	public int getWrongType() {
		return wrongType;
	}
	public void setWrongType(int wrongType) {
		this.wrongType = wrongType;
	}
	public int getCollectType() {
		return collectType;
	}
	public void setCollectType(int collectType) {
		this.collectType = collectType;
	}
	
	public String getUserAnswer() {
		return userAnswer;
	}
	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}
	public int getChapter_Id() {
		return Chapter_Id;
	}
	public void setChapter_Id(int chapter_Id) {
		Chapter_Id = chapter_Id;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	@Override
	public String toString() {
		return "ExamRcw [ExamId=" + ExamId + ", Subject_Id=" + Subject_Id
				+ ", CModel_Id=" + CModel_Id + ", Chapter_Id=" + Chapter_Id
				+ ", iSydRight=" + iSydRight + ", iSydWrong=" + iSydWrong
				+ ", iSydCollect=" + iSydCollect + ", rightType=" + rightType
				+ ", wrongType=" + wrongType + ", collectType=" + collectType
				+ ", userAnswer=" + userAnswer + ", userId=" + userId + "]";
	}
	
	
	
	
}

/*
 * Mutable data holder with eight fields, each stored and returned by a plain getter and setter
 * with no validation or derived values. Unlike the error and right variants it has no ErrorType
 * field.
 */
package com.cyvaro.bean.exam;

/**
 * 同步收藏练习的数据
 * 
 *
 */
public class SyncCollectExam {

	/**
	 * Until a setter runs, the int fields stay 0, IsExam stays false and ExamIds stays null.
	 */
	private int CollectId;
	private boolean IsExam;
	private int User_Id;
	private int CModel_Id;
	private int Subject_Id;
	private int Chapter_Id;
	private int ExamCount;
	private String ExamIds;

	public int getCollectId() {
		return CollectId;
	}

	public void setCollectId(int collectId) {
		CollectId = collectId;
	}

	public boolean isIsExam() {
		return IsExam;
	}

	public void setIsExam(boolean isExam) {
		IsExam = isExam;
	}

	public int getUser_Id() {
		return User_Id;
	}

	public void setUser_Id(int user_Id) {
		User_Id = user_Id;
	}

	public int getCModel_Id() {
		return CModel_Id;
	}

	public void setCModel_Id(int cModel_Id) {
		CModel_Id = cModel_Id;
	}

	public int getSubject_Id() {
		return Subject_Id;
	}

	public void setSubject_Id(int subject_Id) {
		Subject_Id = subject_Id;
	}

	public int getChapter_Id() {
		return Chapter_Id;
	}

	public void setChapter_Id(int chapter_Id) {
		Chapter_Id = chapter_Id;
	}

	public int getExamCount() {
		return ExamCount;
	}

	public void setExamCount(int examCount) {
		ExamCount = examCount;
	}

	public String getExamIds() {
		return ExamIds;
	}

	public void setExamIds(String examIds) {
		ExamIds = examIds;
	}

	@Override
	public String toString() {
		// The output is labelled SyncExamCollect rather than with the class name, so a log search
		// for SyncCollectExam will not find these lines.
		return "SyncExamCollect [CollectId=" + CollectId + ", IsExam="
				+ IsExam + ", User_Id=" + User_Id + ", CModel_Id=" + CModel_Id
				+ ", Subject_Id=" + Subject_Id + ", Chapter_Id=" + Chapter_Id
				+ ", ExamCount=" + ExamCount + ", ExamIds=" + ExamIds + "]";
	}

}

/*
 * Mutable data holder with nine fields, each stored and returned by a plain getter and setter
 * without checks. Its fields and toString layout match SynExam's except for the label.
 */
package com.cyvaro.bean.exam;

/**
 * 同步顺序和随机练习错误题
 *
 */
public class SyncErrorExam {

	/**
	 * Until a setter runs, the int fields stay 0, IsExam stays false and ExamIds stays null.
	 */
	private int ErrorId;
	private boolean IsExam;
	private int User_Id;
	private int ErrorType;
	private int CModel_Id;
	private int Subject_Id;
	private int Chapter_Id;
	/**
	 * ExamCount is independent of ExamIds, so setting one never updates the other.
	 */
	private int ExamCount;
	private String ExamIds;

	public int getErrorId() {
		return ErrorId;
	}

	public void setErrorId(int errorId) {
		ErrorId = errorId;
	}

	public boolean isIsExam() {
		return IsExam;
	}

	public void setIsExam(boolean isExam) {
		IsExam = isExam;
	}

	public int getErrorType() {
		return ErrorType;
	}

	public void setErrorType(int errorType) {
		ErrorType = errorType;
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
		// An unset ExamIds prints as the text null, because concatenating a null reference yields
		// "null".
		return "SyncErrorExam [ErrorId=" + ErrorId + ", IsExam=" + IsExam
				+ ", ErrorType=" + ErrorType + ", User_Id=" + User_Id
				+ ", CModel_Id=" + CModel_Id + ", Subject_Id=" + Subject_Id
				+ ", Chapter_Id=" + Chapter_Id + ", ExamCount=" + ExamCount
				+ ", ExamIds=" + ExamIds + "]";
	}

}

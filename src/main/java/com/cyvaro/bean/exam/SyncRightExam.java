/*
 * Mutable data holder with nine fields, each set and read through plain getters and setters
 * without validation. It mirrors SyncErrorExam with RightId in place of ErrorId and still carries
 * ErrorType.
 */
package com.cyvaro.bean.exam;

public class SyncRightExam {

	/**
	 * Until a setter runs, the int fields stay 0, IsExam stays false and ExamIds stays null.
	 */
	private int RightId;
	private boolean IsExam;
	private int ErrorType;
	private int User_Id;
	private int CModel_Id;
	private int Subject_Id;
	private int Chapter_Id;
	/**
	 * ExamCount is independent of ExamIds, so setting one never updates the other.
	 */
	private int ExamCount;
	private String ExamIds;

	public int getRightId() {
		return RightId;
	}

	public void setRightId(int rightId) {
		RightId = rightId;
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
		return "SyncRightExam [RightId=" + RightId + ", IsExam=" + IsExam
				+ ", ErrorType=" + ErrorType + ", User_Id=" + User_Id
				+ ", CModel_Id=" + CModel_Id + ", Subject_Id=" + Subject_Id
				+ ", Chapter_Id=" + Chapter_Id + ", ExamCount=" + ExamCount
				+ ", ExamIds=" + ExamIds + "]";
	}

}

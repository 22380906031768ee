/*
 * One answered question inside a session: the question id, the user's answer, the answer mode, the
 * time and the category ids. It links to its ExamRecord twice. One link is the examRecord object
 * reference, which LitePal uses for the association. The other is a plain ExamRecordId int, and
 * nothing here keeps the two in step.
 */
package com.cyvaro.bean.exam;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 考试记录与用户答案一对多关联
 */
public class ExamRecordMapping extends DataSupport implements Serializable{
	// 主键Id
	private int id;
	// 考试记录父Id
	private int ExamRecordId;
	// 出题试的Id
	private int ExamId;
	// 用户回答的答案
	private String answer;
	// 用户回答类型
	private int type;
	// 回答时间
	private String 	ExamTime ;

	// 学习记录表
	private ExamRecord examRecord;
	
	// 章节id
	private int 	Chapter_Id;
	// 科目一 练习内的科目类型
	private int 	Subject_Id;
	//  四科类型
	private int 	CModel_Id;
	

	public ExamRecord getExamRecord() {
		return examRecord;
	}
	public void setExamRecord(ExamRecord examRecord) {
		this.examRecord = examRecord;
	}
	/**
	 * id is the field LitePal fills with the generated row key on save, and it stays 0 on an
	 * unsaved object.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getExamId() {
		return ExamId;
	}
	public int getExamRecordId() {
		return ExamRecordId;
	}
	public void setExamRecordId(int examRecordId) {
		ExamRecordId = examRecordId;
	}
	public void setExamId(int examId) {
		ExamId = examId;
	}
	/**
	 * @return 用户上次回答的答案
	 */
	public String getAnswer() {
		return answer;
	}
	/**
	 * @param answer 用户上次回答的答案
	 */
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	/**
	 * @return 用户上次回答的顺序<br/>
	 * 1：顺序练习  2：随机练习  3：密训练习
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type 用户上次回答的顺序<br/>
	 * 1：顺序练习  2：随机练习  3：密训练习
	 */
	public void setType(int type) {
		this.type = type;
	}
	
	
	public String getExamTime() {
		return ExamTime;
	}
	public void setExamTime(String examTime) {
		ExamTime = examTime;
	}
	public int getChapter_Id() {
		return Chapter_Id;
	}
	public void setChapter_Id(int chapter_Id) {
		Chapter_Id = chapter_Id;
	}
	public int getSubject_Id() {
		return Subject_Id;
	}
	public void setSubject_Id(int subject_Id) {
		Subject_Id = subject_Id;
	}
	public int getCModel_Id() {
		return CModel_Id;
	}
	public void setCModel_Id(int cModel_Id) {
		CModel_Id = cModel_Id;
	}
	/**
	 * The back-reference prints as ExamRecord@ plus its identity hash instead of its toString.
	 * ExamRecord.toString prints this list, so calling it here would make the two methods recurse
	 * until StackOverflowError.
	 */
	@Override
	public String toString() {
		return "ExamRecordMapping [id=" + id + ", ExamRecordId="
				+ ExamRecordId + ", ExamId=" + ExamId + ", answer=" + answer
				+ ", type=" + type + ", ExamTime=" + ExamTime + ", examRecord="
				+ (examRecord == null ? "null" : "ExamRecord@" + Integer.toHexString(System.identityHashCode(examRecord))) + ", Chapter_Id=" + Chapter_Id
				+ ", Subject_Id=" + Subject_Id + ", CModel_Id=" + CModel_Id
				+ "]";
	}
	
	
	
	

}

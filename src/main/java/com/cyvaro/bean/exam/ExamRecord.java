/*
 * One finished practice or exam session, persisted by LitePal, holding its score, timing, counts
 * and the answers given. The answers sit in ExamRecordMappingList. Because ExamRecordMapping
 * points back through its examRecord field, LitePal treats the pair as a bidirectional one-to-many
 * association and stores the link as a foreign key on the mapping table.
 */
package com.cyvaro.bean.exam;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 考试记录与用户答案一对多关联
 */
public class ExamRecord extends DataSupport implements Serializable{
	 // 主键Id
	 private int ExamRecordId;
	 // 考试类型--练习模式 or 考试模式
	 private int Subject_Id;
	 // 车型对应
	 private int CModel_Id;
	 // 是否考试模式
	 private boolean IsExam;
	 // 考试日期
	 private String ExamTime;
	 // 用时秒
	 private int  UseSecond;
	 // 考试分数
	 private int  Score;
	 // 是否通过
	 private boolean  IsPass;
	 // 总题数
	 private int TotalCount;
	 // 对的题数
	 private int RightCount;
	 // 错的题数
	 private int ErrorCount;
	 // 忽略的题数--放弃的题数
	 private int  IgnoreCount;
	 // 是否同步
	 private int  iSynchronized;
	 //关联用户Id
	 private int userId;
	 //错题排序
	 private String result;
	 
	 
     //下面为一对多配置
	 private List<ExamRecordMapping> ExamRecordMappingList = new ArrayList<>();
	 
	public int getExamRecordId() {
		return ExamRecordId;
	}
	public void setExamRecordId(int examRecordId) {
		ExamRecordId = examRecordId;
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
	public boolean isIsExam() {
		return IsExam;
	}
	public void setIsExam(boolean isExam) {
		IsExam = isExam;
	}
	public String getExamTime() {
		return ExamTime;
	}
	public void setExamTime(String examTime) {
		ExamTime = examTime;
	}
	public int getUseSecond() {
		return UseSecond;
	}
	public void setUseSecond(int useSecond) {
		UseSecond = useSecond;
	}
	public int getScore() {
		return Score;
	}
	public void setScore(int score) {
		Score = score;
	}
	/**
	 * IsPass is stored, not derived from Score, so changing the score leaves this flag as it was.
	 */
	public boolean isIsPass() {
		return IsPass;
	}
	public void setIsPass(boolean isPass) {
		IsPass = isPass;
	}
	/**
	 * The four counts are set independently, and nothing here checks that they agree. For example,
	 * a total of 100 is meant to split as right 90, error 8 and ignore 2, but only the caller
	 * keeps that sum.
	 */
	public int getTotalCount() {
		return TotalCount;
	}
	public void setTotalCount(int totalCount) {
		TotalCount = totalCount;
	}
	public int getRightCount() {
		return RightCount;
	}
	public void setRightCount(int rightCount) {
		RightCount = rightCount;
	}
	public int getErrorCount() {
		return ErrorCount;
	}
	public void setErrorCount(int errorCount) {
		ErrorCount = errorCount;
	}
	public int getIgnoreCount() {
		return IgnoreCount;
	}
	public void setIgnoreCount(int ignoreCount) {
		IgnoreCount = ignoreCount;
	}
	public int getiSynchronized() {
		return iSynchronized;
	}
	public void setiSynchronized(int iSynchronized) {
		this.iSynchronized = iSynchronized;
	}
	/**
	 * Returns the live list, not a copy, so adding to it changes this record's in-memory
	 * association. The list starts as an empty ArrayList and becomes null only after
	 * setExamRecordMappingList(null).
	 */
	public List<ExamRecordMapping> getExamRecordMappingList() {
		return ExamRecordMappingList;
	}
	public void setExamRecordMappingList(
			List<ExamRecordMapping> examRecordMappingList) {
		ExamRecordMappingList = examRecordMappingList;
	}
	public int getUserId() {
		return userId;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * Prints every mapping through ExamRecordMapping.toString, which shows only an identity hash
	 * for its back-reference, so printing does not loop between parent and children.
	 */
	@Override
	public String toString() {
		return "ExamRecord [ExamRecordId=" + ExamRecordId + ", Subject_Id="
				+ Subject_Id + ", CModel_Id=" + CModel_Id + ", IsExam="
				+ IsExam + ", ExamTime=" + ExamTime + ", UseSecond=" + UseSecond
				+ ", Score=" + Score + ", IsPass=" + IsPass + ", TotalCount="
				+ TotalCount + ", RightCount=" + RightCount + ", ErrorCount="
				+ ErrorCount + ", IgnoreCount=" + IgnoreCount
				+ ", iSynchronized=" + iSynchronized + ", userId=" + userId
				+ ", result=" + result + ", ExamRecordMappingList="
				+ ExamRecordMappingList + "]";
	}
	
	
	

	
}

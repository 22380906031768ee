/*
 * Receives a user's exam summary from the network: totals for exams, passes, time and answer
 * counts, the GoodScore group, and a list of per-exam entries. It has no persistence. Both
 * toString methods serialise the object with Gson, so the printed form is the same field-named
 * JSON Gson produces.
 */
package com.cyvaro.bean.exam;

import com.google.gson.Gson;

import java.util.List;

/**
 * 网络考试记录接受
 */
public class NetExamRecordBean {
	 /**
	  * Field names stay capitalised because Gson by default uses the Java field name as the JSON
	  * key. Renaming a field changes the key it reads and writes.
	  */
	 private int InfoId;
	 private int User_Id;
	 private int ExamCount;
	 private int PassCount;
	 private int ExamSecond;
	 private int RightCount;
	 private int ErrorCount;
	 private int IgnoreCount;
	 private int CollectCount;
	 private double GoodScore;
	 private int GoodScoreSec;
	 private String GoodTime;
	 /**
	  * The field name List does not clash with the type java.util.List, because Java keeps field
	  * and type names apart. Gson reads and writes this field under the key List.
	  */
	 private List<NetExamRecordList> List; 
	public int getInfoId() {
		return InfoId;
	}
	public void setInfoId(int infoId) {
		InfoId = infoId;
	}
	public int getUser_Id() {
		return User_Id;
	}
	public void setUser_Id(int user_Id) {
		User_Id = user_Id;
	}
	public int getExamCount() {
		return ExamCount;
	}
	public void setExamCount(int examCount) {
		ExamCount = examCount;
	}
	public int getPassCount() {
		return PassCount;
	}
	public void setPassCount(int passCount) {
		PassCount = passCount;
	}
	public int getExamSecond() {
		return ExamSecond;
	}
	public void setExamSecond(int examSecond) {
		ExamSecond = examSecond;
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
	public int getCollectCount() {
		return CollectCount;
	}
	public void setCollectCount(int collectCount) {
		CollectCount = collectCount;
	}
	public double getGoodScore() {
		return GoodScore;
	}
	public void setGoodScore(double goodScore) {
		GoodScore = goodScore;
	}
	public int getGoodScoreSec() {
		return GoodScoreSec;
	}
	public void setGoodScoreSec(int goodScoreSec) {
		GoodScoreSec = goodScoreSec;
	}
	public String getGoodTime() {
		return GoodTime;
	}
	public void setGoodTime(String goodTime) {
		GoodTime = goodTime;
	}
	public List<NetExamRecordList> getList() {
		return List;
	}
	public void setList(List<NetExamRecordList> list) {
		List = list;
	}
	/**
	 * A non-static inner class, so each instance carries a hidden reference to an outer
	 * NetExamRecordBean. Gson skips that synthetic field when serialising.
	 */
	public class NetExamRecordList{
		 private int RecordId;
		 private double Score;
		public int getRecordId() {
			return RecordId;
		}
		public void setRecordId(int recordId) {
			RecordId = recordId;
		}
		public double getScore() {
			return Score;
		}
		public void setScore(double score) {
			Score = score;
		}
		public int getUseSecond() {
			return UseSecond;
		}
		public void setUseSecond(int useSecond) {
			UseSecond = useSecond;
		}
		public String getExamDate() {
			return ExamDate;
		}
		public void setExamDate(String examDate) {
			ExamDate = examDate;
		}
		private int UseSecond;
		private String ExamDate;
		@Override
		public String toString() {
			return new Gson().toJson(this);
		}
	}
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
	 
	 
	 

}

/*
 * Holds one question asked about a coach, as in the sample record above. It carries the ids of the
 * question, teacher, asker and area, the question text and asker name, reply and release flags
 * with the reply time, the IP, creator and updater ids, the creation time and a delete flag. It
 * has no logic beyond a getter and setter per field and a toString.
 */
package com.cyvaro.bean;

public class CoachQuestionBean {
	
		/*"AskId": 14,  问答id
        "TeacherId": 2,//教练id
        "UcId": 2041, //提问人id
        "AreaId": 0,//地区id
        "Question": "测试问答",//问题描述
        "IsReply": true, //是否回答
        "ReplyTime": "2014-08-26T14:47:48",//回答时间
        "IsRelease": false,//是否发布
        "Ip": "127.0.0.1",//externalIP
        "CreatedBy": 2041, //创建人id
        "UpdatedBy": 0, //修改人id
        "CreatedTime": "2014-08-26T14:16:59",//创建时间
        "DeleteFlag": 0 //是否删除*/

		private int AskId;
		private int TeacherId;
		private int UcId;
		private int AreaId;
		private String Question;
		/**
		 * StuName is not in the sample record, but it has accessors and is printed by toString
		 * like the other fields.
		 */
		private String StuName;
		private boolean IsReply;
		/**
		 * ReplyTime and CreatedTime stay raw strings and are not parsed here.
		 */
		private String ReplyTime;
		private boolean IsRelease;
		private String Ip;
		private int CreatedBy;//创建人id
	    private int UpdatedBy;
	    private String CreatedTime;//创建时间
	    /**
	     * DeleteFlag is an int, not a boolean, so callers test it against a number; the sample
	     * shows 0.
	     */
	    private int DeleteFlag;//是否删除
		
	    
	    
	public int getAskId() {
			return AskId;
		}

		public void setAskId(int askId) {
			AskId = askId;
		}

		public int getTeacherId() {
			return TeacherId;
		}

		public void setTeacherId(int teacherId) {
			TeacherId = teacherId;
		}

		public int getUcId() {
			return UcId;
		}

		public void setUcId(int ucId) {
			UcId = ucId;
		}

		public int getAreaId() {
			return AreaId;
		}

		public void setAreaId(int areaId) {
			AreaId = areaId;
		}

		public String getQuestion() {
			return Question;
		}

		public void setQuestion(String question) {
			Question = question;
		}

		public String getStuName() {
			return StuName;
		}

		public void setStuName(String stuName) {
			StuName = stuName;
		}

		/**
		 * Boolean getters are named "is" plus the capitalised field name, which gives isIsReply
		 * and isIsRelease.
		 */
		public boolean isIsReply() {
			return IsReply;
		}

		public void setIsReply(boolean isReply) {
			IsReply = isReply;
		}

		public String getReplyTime() {
			return ReplyTime;
		}

		public void setReplyTime(String replyTime) {
			ReplyTime = replyTime;
		}

		public boolean isIsRelease() {
			return IsRelease;
		}

		public void setIsRelease(boolean isRelease) {
			IsRelease = isRelease;
		}

		public String getIp() {
			return Ip;
		}

		public void setIp(String ip) {
			Ip = ip;
		}

		public int getCreatedBy() {
			return CreatedBy;
		}

		public void setCreatedBy(int createdBy) {
			CreatedBy = createdBy;
		}

		public int getUpdatedBy() {
			return UpdatedBy;
		}

		public void setUpdatedBy(int updatedBy) {
			UpdatedBy = updatedBy;
		}

		public String getCreatedTime() {
			return CreatedTime;
		}

		public void setCreatedTime(String createdTime) {
			CreatedTime = createdTime;
		}

		public int getDeleteFlag() {
			return DeleteFlag;
		}

		public void setDeleteFlag(int deleteFlag) {
			DeleteFlag = deleteFlag;
		}

		@Override
		public String toString() {
			// Prints all fourteen fields in declaration order between square brackets.
			return "CoachCommentBean [AskId=" + AskId + ", TeacherId="
					+ TeacherId + ", UcId=" + UcId + ", AreaId=" + AreaId
					+ ", Question=" + Question + ", StuName=" + StuName
					+ ", IsReply=" + IsReply + ", ReplyTime=" + ReplyTime
					+ ", IsRelease=" + IsRelease + ", Ip=" + Ip
					+ ", CreatedBy=" + CreatedBy + ", UpdatedBy=" + UpdatedBy
					+ ", CreatedTime=" + CreatedTime + ", DeleteFlag="
					+ DeleteFlag + "]";
		}
		
		
	    
	    
	    
	    

		
		

	
}

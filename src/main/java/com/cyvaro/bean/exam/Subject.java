/*
 * LitePal-persisted category row whose fields are all Strings, including the id, the question
 * count and the delete flag.
 */
package com.cyvaro.bean.exam;

import org.litepal.crud.DataSupport;

/**
 * 分类表
 */
public class Subject extends DataSupport{
	  // 主键Id
	  private String SubjectId;
	  // 科目
	  private String Name;
     // 因考试科目变动，需要保持对应的编号
	  private String CModel_Id;
	  // 题目数量
	  private String Count;
	  // 简拼
	  private String Jianpin;
	  // 删除标识
	  private String IsDelete;
	public String getSubjectId() {
		return SubjectId;
	}
	public void setSubjectId(String subjectId) {
		SubjectId = subjectId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getCModel_Id() {
		return CModel_Id;
	}
	public void setCModel_Id(String cModel_Id) {
		CModel_Id = cModel_Id;
	}
	/**
	 * Count is text, so arithmetic needs Integer.parseInt first, which throws
	 * NumberFormatException for null or non-numeric values. Comparing counts as strings would
	 * order "9" after "10".
	 */
	public String getCount() {
		return Count;
	}
	public void setCount(String count) {
		Count = count;
	}
	public String getJianpin() {
		return Jianpin;
	}
	public void setJianpin(String jianpin) {
		Jianpin = jianpin;
	}
	public String getIsDelete() {
		return IsDelete;
	}
	public void setIsDelete(String isDelete) {
		IsDelete = isDelete;
	}
	/**
	 * Any unset field prints as the text null.
	 */
	@Override
	public String toString() {
		return "Subject [SubjectId=" + SubjectId + ", Name=" + Name
				+ ", CModel_Id=" + CModel_Id + ", Count=" + Count + ", Jianpin="
				+ Jianpin + ", IsDelete=" + IsDelete + "]";
	}
	
	
	  
}

/*
 * A LitePal table row for one question type, with its name and question count for a vehicle model
 * and subject. Every field is a string and only has a setter here.
 */
package com.cyvaro.bean.exam;

import org.litepal.crud.DataSupport;

/**
 * 题型表
 */
public class QType extends DataSupport{
	// 题型Id
	private String QTypeId;
	// 名称
	private String Name;
	// 题目数量
	private String Count;
	// 车型编号
	private String CModel_Id;
	// 科目编号
	private String Subject_Id;
	public void setQTypeId(String qTypeId) {
		QTypeId = qTypeId;
	}
	public void setName(String name) {
		Name = name;
	}
	public void setCount(String count) {
		Count = count;
	}
	public void setCModel_Id(String cModel_Id) {
		CModel_Id = cModel_Id;
	}
	public void setSubject_Id(String subject_Id) {
		Subject_Id = subject_Id;
	}
}

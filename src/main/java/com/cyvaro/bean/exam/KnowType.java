/*
 * A LitePal table row for one knowledge-point category, with its name and question count for a
 * vehicle model and subject. All fields are strings. The id, name and count can be read back; the
 * model and subject ids can only be set.
 */
package com.cyvaro.bean.exam;

import org.litepal.crud.DataSupport;

/**
 * 知识点分类表
 */
public class KnowType extends DataSupport{
	// 知识点Id
	private String KnowTypeId;
	// 名称
	private String Name;
	// 题目数量
	private String Count;
	// 车型编号
	private String CModel_Id;
	// 科目编号
	private String Subject_Id;
	public String getKnowTypeId() {
		return KnowTypeId;
	}
	public void setKnowTypeId(String knowTypeId) {
		KnowTypeId = knowTypeId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getCount() {
		return Count;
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

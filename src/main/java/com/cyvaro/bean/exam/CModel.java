/*
 * LitePal-persisted category row that inherits save and query behaviour from DataSupport and adds
 * only String fields with plain accessors. Every column is a String, including the id and the
 * delete flag, so callers compare these values as text.
 */
package com.cyvaro.bean.exam;

import org.litepal.crud.DataSupport;

/**
 * 科目一 科目四 分类表
 */
public class CModel extends DataSupport{
	 // 主键Id
	 private String CModelId;
	 // 名称
	 private String Name;
	 // 适用车型
	 private String Adater;
	 // 删除标识
	 private String IsDelete;
	public String getCModelId() {
		return CModelId;
	}
	public void setCModelId(String cModelId) {
		CModelId = cModelId;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getAdater() {
		return Adater;
	}
	public void setAdater(String adater) {
		Adater = adater;
	}
	public String getIsDelete() {
		return IsDelete;
	}
	public void setIsDelete(String isDelete) {
		IsDelete = isDelete;
	}

	/**
	 * String concatenation turns any unset field into the text null, so a fresh CModel prints four
	 * nulls.
	 */
	@Override
	public String toString() {
		return "CModel [CModelId=" + CModelId + ", Name=" + Name + ", Adater="
				+ Adater + ", IsDelete=" + IsDelete + "]";
	}
	

}

/*
 * Serializable wrapper around a single list of SchoolBranchBean, which the getter and setter read
 * and replace without copying.
 */
package com.cyvaro.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 分校列表实体类
 */
public class SchoolBranchListBean implements Serializable{

	private List<SchoolBranchBean> jxBranchs;

	public List<SchoolBranchBean> getJxBranchs() {
		return jxBranchs;
	}

	public void setJxBranchs(List<SchoolBranchBean> jxBranchs) {
		this.jxBranchs = jxBranchs;
	}
	
	
	
}

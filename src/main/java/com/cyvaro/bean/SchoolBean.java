/*
 * Groups a school detail view: one SchoolDetailBean plus lists of comments, questions, branches,
 * lessons, shows and team entries. Each has a getter and a setter, and the setter keeps the
 * caller's list reference rather than a copy.
 */
package com.cyvaro.bean;

import java.util.List;

/**
 * 学车详情实体类
 */
public class SchoolBean {

	private SchoolDetailBean JxSchoolDtl;
	/**
	 * These lists stay null until set, because nothing here creates them.
	 */
	private List<CommentBean> JxComments;//评论
	private List<QuestionBean> JxAsks;//问答
	private List<SchoolBranchBean> JxBranchs;//分校
	private List<LessonChargeBean> JxLessons;//课程与收费
	private List<SchoolShowsBean> JxShows;//风采展示
	private List<CoachShowsBean> JxTeams;//明星教练

	public SchoolDetailBean getJxSchoolDtl() {
		return JxSchoolDtl;
	}
	public void setJxSchoolDtl(SchoolDetailBean jxSchoolDtl) {
		JxSchoolDtl = jxSchoolDtl;
	}
	public List<CommentBean> getJxComments() {
		return JxComments;
	}
	public void setJxComments(List<CommentBean> jxComments) {
		JxComments = jxComments;
	}
	public List<QuestionBean> getJxAsks() {
		return JxAsks;
	}
	public void setJxAsks(List<QuestionBean> jxAsks) {
		JxAsks = jxAsks;
	}
	public List<SchoolBranchBean> getJxBranchs() {
		return JxBranchs;
	}
	public void setJxBranchs(List<SchoolBranchBean> jxBranchs) {
		JxBranchs = jxBranchs;
	}
	
	public List<LessonChargeBean> getJxLessons() {
		return JxLessons;
	}
	public void setJxLessons(List<LessonChargeBean> jxLessons) {
		JxLessons = jxLessons;
	}
	
	public List<SchoolShowsBean> getJxShows() {
		return JxShows;
	}
	public void setJxShows(List<SchoolShowsBean> jxShows) {
		JxShows = jxShows;
	}
	public List<CoachShowsBean> getJxTeams() {
		return JxTeams;
	}
	public void setJxTeams(List<CoachShowsBean> jxTeams) {
		JxTeams = jxTeams;
	}

	/**
	 * Plain concatenation calls toString on the detail bean and on each list, so a null list
	 * prints "null" and each element prints through its own bean's toString.
	 */
	@Override
	public String toString() {
		return "SchoolBean [JxSchoolDtl=" + JxSchoolDtl + ", JxLessons="
				+ JxLessons + ", JxShows=" + JxShows + ", JxTeams=" + JxTeams
				+ ", JxComments=" + JxComments + ", JxAsks=" + JxAsks
				+ ", JxBranchs=" + JxBranchs + "]";
	}
	
}

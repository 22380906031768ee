/*
 * Groups the parts of a coach page: one CoachDetailBean plus lists of lesson fees, team show
 * items, comments and questions, each reached through a getter and a setter.
 */
package com.cyvaro.bean;

import java.util.List;

public class CoachBean {
	/**JlCoachDtl (教练详情)
	 * JLLessons(课程收费)
	 * JLTeams(风采)
	 * JLComments(评论)
	 * JLAsks(问答)
	 */
	
	private CoachDetailBean JlCoachDtl; //教练详情
	private List<LessonChargeBean> JLLessons; //教练课程收费数据
	private List<SchoolShowsBean> JLTeams; //教练团对风采相关对象列表
	private List<CoachCommentBean> JLComments; //评论列表
	private List<QuestionBean> JLAsks; //问答列表
	
	
	public CoachDetailBean getJlCoachDtl() {
		return JlCoachDtl;
	}

	public void setJlCoachDtl(CoachDetailBean jlCoachDtl) {
		JlCoachDtl = jlCoachDtl;
	}

	public List<LessonChargeBean> getJLLessons() {
		return JLLessons;
	}

	public void setJLLessons(List<LessonChargeBean> jLLessons) {
		JLLessons = jLLessons;
	}


	public List<SchoolShowsBean> getJLTeams() {
		return JLTeams;
	}

	public void setJLTeams(List<SchoolShowsBean> jLTeams) {
		JLTeams = jLTeams;
	}

	public List<CoachCommentBean> getJLComments() {
		return JLComments;
	}

	public void setJLComments(List<CoachCommentBean> jLComments) {
		JLComments = jLComments;
	}

	public List<QuestionBean> getJLAsks() {
		return JLAsks;
	}

	public void setJLAsks(List<QuestionBean> jLAsks) {
		JLAsks = jLAsks;
	}


	@Override
	public String toString() {
		// String concatenation calls toString on each part, so the detail appears as its Gson JSON
		// and each list appears as its elements' toString in brackets; a null part prints as
		// "null".
		return "CoachBean [JlCoachDtl=" + JlCoachDtl + ", JLLessons="
				+ JLLessons + ", JLTeams=" + JLTeams + ", JLComments="
				+ JLComments + ", JLAsks=" + JLAsks + "]";
	}

	



}

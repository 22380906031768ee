/*
 * Groups one list per category type together with the question list, as a single container for a
 * whole question bank. It has no persistence of its own, unlike the DataSupport types it holds.
 */
package com.cyvaro.bean.exam;

import java.util.List;

/**
 * 题库整体打包
 */
public class ExamAllBean {
	 /**
	  * None of these lists has an initialiser, so any list the producer does not set stays null
	  * and callers must check before iterating. If a name-matching JSON reader such as Gson fills
	  * this object, these field names are the expected keys, and renaming one drops that list.
	  */
	 private List<CModel> CModel;
	 private List<Subject> Subject;
	 private List<Chapter> Chapter;
	 private List<KnowType> KnowType;
	 private List<QType> QType;
	 private List<EasyLevel> EasyLevel;
	 private List<MkPhase> MkPhase;
	 private List<TextType> TextType;
	 private List<Exam> Exam;
	public List<CModel> getCModel() {
		return CModel;
	}
	public void setCModel(List<CModel> cModel) {
		CModel = cModel;
	}
	public List<Subject> getSubject() {
		return Subject;
	}
	public void setSubject(List<Subject> subject) {
		Subject = subject;
	}
	public List<Chapter> getChapter() {
		return Chapter;
	}
	public void setChapter(List<Chapter> chapter) {
		Chapter = chapter;
	}
	public List<KnowType> getKnowType() {
		return KnowType;
	}
	public void setKnowType(List<KnowType> knowType) {
		KnowType = knowType;
	}
	public List<QType> getQType() {
		return QType;
	}
	public void setQType(List<QType> qType) {
		QType = qType;
	}
	public List<EasyLevel> getEasyLevel() {
		return EasyLevel;
	}
	public void setEasyLevel(List<EasyLevel> easyLevel) {
		EasyLevel = easyLevel;
	}
	public List<MkPhase> getMkPhase() {
		return MkPhase;
	}
	public void setMkPhase(List<MkPhase> mkPhase) {
		MkPhase = mkPhase;
	}
	public List<TextType> getTextType() {
		return TextType;
	}
	public void setTextType(List<TextType> textType) {
		TextType = textType;
	}
	public List<Exam> getExam() {
		return Exam;
	}
	public void setExam(List<Exam> exam) {
		Exam = exam;
	}
	/**
	 * Each list prints through its elements' own toString, so a full bank produces one very long
	 * string.
	 */
	@Override
	public String toString() {
		return "ExamAllBean [CModel=" + CModel + ", Subject=" + Subject
				+ ", Chapter=" + Chapter + ", KnowType=" + KnowType + ", QType="
				+ QType + ", EasyLevel=" + EasyLevel + ", MkPhase=" + MkPhase
				+ ", TextType=" + TextType + ", Exam=" + Exam + "]";
	}
	
	

	
	
	

}

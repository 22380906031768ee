/*
 * Holds one question row for LitePal: the question text, four option strings, an image reference,
 * a single answer and a separate multi-choice answer, plus per-question practice counters and
 * flags. The int fields ending in _Id, along with Section and SSort, point at category records
 * held elsewhere, such as CModel and Subject. The class checks none of them. DataSupport supplies
 * persistence, and LitePal maps these fields to table columns. Every getter and setter here only
 * copies a value in or out.
 */
package com.cyvaro.bean.exam;

import org.litepal.crud.DataSupport;

public class Exam extends DataSupport{
	 // 主键Id
	 private int ExamId;
	 // 题目
	 private String Question;
	 // 选项A
	 private String OptA;
	 // 选项B
	 private String OptB;
	 // 选项C
	 private String OptC;
	 // 选项D
	 private String OptD;
	 // 题目图片
	 private String Img;
	 // 答案
	 private String Answer;
	 //多选答案
	 private String Answer2;
	 // 错误次数
     private int ErrCount;
     //答案次数
     private int  AnswerCount;
	 // 正确率
     private double RightRate;
	 // 难易值
     private int  EasyValue;
	 // 是否收藏
     private boolean IsErrLib;
	 // 常考
     private boolean  IsCommon;
	 // 删除标识
     private boolean IsDel;
	 // 创建时间
	 private String  CreateTime;
	 // 驾考类型
	 private int CModel_Id;
	 // 分类
	 private int  Subject_Id;
	 // 章节
	 private int Chapter_Id;
	 // 题目类型
	 private int  QType_Id;
	 // 图文类型
     private int TextType_Id;
	 // 难易度
	 private int EasyLevel_Id;
	 // 省份
	 private int Province_Id;
	 // 部分
	 private int Section;
	 // 排序
     private int SSort;
	 // 考点
	 private int KnowType_Id;
	 // 升降标分类
     private int Phase_Id;
	 // 解析
	 private String Explain;
	 // Js编号
	 private String JsId;
	 private String AnswerDesc;
	 // 备注字段
	 private String Remark;
	/**
	 * ExamId is an ordinary column that the caller sets. LitePal keeps its own generated id
	 * separately, so saving does not fill this field.
	 */
	public int getExamId() {
		return ExamId;
	}
	public void setExamId(int examId) {
		ExamId = examId;
	}
	public String getQuestion() {
		return Question;
	}
	public void setQuestion(String question) {
		Question = question;
	}
	
	public String getOptA() {
		return OptA;
	}
	public void setOptA(String optA) {
		OptA = optA;
	}
	public String getOptB() {
		return OptB;
	}
	public void setOptB(String optB) {
		OptB = optB;
	}
	
	/**
	 * Answer2 is kept apart from Answer, and nothing here chooses between them. A caller deciding
	 * how to check a multi-choice question must read both fields itself.
	 */
	public String getAnswer2() {
		return Answer2;
	}
	public void setAnswer2(String answer2) {
		Answer2 = answer2;
	}
	public String getOptC() {
		return OptC;
	}
	public void setOptC(String optC) {
		OptC = optC;
	}
	public String getOptD() {
		return OptD;
	}
	public void setOptD(String optD) {
		OptD = optD;
	}

	public String getImg() {
		return Img;
	}
	public void setImg(String img) {
		Img = img;
	}
	public String getAnswer() {
		return Answer;
	}
	public void setAnswer(String answer) {
		Answer = answer;
	}
	/**
	 * ErrCount, AnswerCount and RightRate are independent fields, and setting a counter does not
	 * touch RightRate. A caller that records an answer must also write the rate before saving.
	 */
	public int getErrCount() {
		return ErrCount;
	}
	public void setErrCount(int errCount) {
		ErrCount = errCount;
	}
	public int getAnswerCount() {
		return AnswerCount;
	}
	public void setAnswerCount(int answerCount) {
		AnswerCount = answerCount;
	}
	/**
	 * RightRate is a double while the counters are int. A caller dividing two counts must cast
	 * first, because 2/8 in int arithmetic gives 0, not 0.25.
	 */
	public double getRightRate() {
		return RightRate;
	}
	public void setRightRate(double rightRate) {
		RightRate = rightRate;
	}
	public int getEasyValue() {
		return EasyValue;
	}

	public void setEasyValue(int easyValue) {
		EasyValue = easyValue;
	}

	/**
	 * This is a primitive boolean, so a new or never-set Exam reads false here, never null.
	 */
	public boolean isIsErrLib() {
		return IsErrLib;
	}

	public void setIsErrLib(boolean isErrLib) {
		IsErrLib = isErrLib;
	}

	public boolean isIsCommon() {
		return IsCommon;
	}

	public void setIsCommon(boolean isCommon) {
		IsCommon = isCommon;
	}

	public boolean isIsDel() {
		return IsDel;
	}

	public void setIsDel(boolean isDel) {
		IsDel = isDel;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	/**
	 * CModel_Id and Subject_Id are int here, while CModel and Subject keep their own ids as
	 * String. Linking a question to its category needs a conversion such as
	 * Integer.parseInt(subject.getSubjectId()) == exam.getSubject_Id(), which throws
	 * NumberFormatException on non-numeric text.
	 */
	public int getCModel_Id() {
		return CModel_Id;
	}

	public void setCModel_Id(int cModel_Id) {
		CModel_Id = cModel_Id;
	}

	public int getSubject_Id() {
		return Subject_Id;
	}

	public void setSubject_Id(int subject_Id) {
		Subject_Id = subject_Id;
	}

	public int getChapter_Id() {
		return Chapter_Id;
	}

	public void setChapter_Id(int chapter_Id) {
		Chapter_Id = chapter_Id;
	}

	public int getQType_Id() {
		return QType_Id;
	}

	public void setQType_Id(int qType_Id) {
		QType_Id = qType_Id;
	}

	public int getTextType_Id() {
		return TextType_Id;
	}

	public void setTextType_Id(int textType_Id) {
		TextType_Id = textType_Id;
	}

	public int getEasyLevel_Id() {
		return EasyLevel_Id;
	}

	public void setEasyLevel_Id(int easyLevel_Id) {
		EasyLevel_Id = easyLevel_Id;
	}

	public int getProvince_Id() {
		return Province_Id;
	}

	public void setProvince_Id(int province_Id) {
		Province_Id = province_Id;
	}

	public int getSection() {
		return Section;
	}

	public void setSection(int section) {
		Section = section;
	}

	public int getSSort() {
		return SSort;
	}

	public void setSSort(int sSort) {
		SSort = sSort;
	}

	public int getKnowType_Id() {
		return KnowType_Id;
	}

	public void setKnowType_Id(int knowType_Id) {
		KnowType_Id = knowType_Id;
	}

	public int getPhase_Id() {
		return Phase_Id;
	}

	public void setPhase_Id(int phase_Id) {
		Phase_Id = phase_Id;
	}

	public String getExplain() {
		return Explain;
	}

	public void setExplain(String explain) {
		Explain = explain;
	}

	public String getJsId() {
		return JsId;
	}

	public void setJsId(String jsId) {
		JsId = jsId;
	}

	public String getAnswerDesc() {
		return AnswerDesc;
	}

	public void setAnswerDesc(String answerDesc) {
		AnswerDesc = answerDesc;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	/**
	 * Concatenates every field in declaration order, and null strings print as null. Long texts
	 * such as Question and Explain appear in full, so the result can be very large.
	 */
	@Override
	public String toString() {
		return "Exam [ExamId=" + ExamId + ", Question=" + Question
				+ ", OptA=" + OptA + ", OptB=" + OptB + ", OptC=" + OptC
				+ ", OptD=" + OptD + ", Img=" + Img + ", Answer=" + Answer
				+ ", Answer2=" + Answer2 + ", ErrCount=" + ErrCount
				+ ", AnswerCount=" + AnswerCount + ", RightRate=" + RightRate
				+ ", EasyValue=" + EasyValue + ", IsErrLib=" + IsErrLib
				+ ", IsCommon=" + IsCommon + ", IsDel=" + IsDel
				+ ", CreateTime=" + CreateTime + ", CModel_Id=" + CModel_Id
				+ ", Subject_Id=" + Subject_Id + ", Chapter_Id=" + Chapter_Id
				+ ", QType_Id=" + QType_Id + ", TextType_Id=" + TextType_Id
				+ ", EasyLevel_Id=" + EasyLevel_Id + ", Province_Id="
				+ Province_Id + ", Section=" + Section + ", SSort=" + SSort
				+ ", KnowType_Id=" + KnowType_Id + ", Phase_Id=" + Phase_Id
				+ ", Explain=" + Explain + ", JsId=" + JsId + ", AnswerDesc="
				+ AnswerDesc + ", Remark=" + Remark + "]";
	}

}

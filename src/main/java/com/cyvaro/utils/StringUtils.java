/*
 * Shared helpers for the question bank: type checks on QType_Id and TextType_Id codes, conversions
 * between stored answer digits and letters, answer checks, and SQL text for the Exam and ExamRcw
 * tables. Multiple-choice selections are passed as a map from letter to digit, and getStringForMap
 * turns that map back into digits in A-to-D order. The other methods validate phone numbers,
 * shorten strings and apply the preloaded font.
 */
package com.cyvaro.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvaro.BaseApplication;
import com.cyvaro.mb.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串、题库工具
 *
 * 题库（assets 中的题库 JSON）使用的编号：
 *   题型 QType_Id:      1 = 判断题，2 = 单选题，3 = 多选题
 *   图文类型 TextType_Id: 1 = 纯文字，2 = 图片，3 = 动画（Img 以 .swf 结尾，播放同名 .mp4）
 * 答案 Answer: 选项 A..D 记作 "1".."4"，判断题 "1" = 正确(A)，"2" = 错误(B)，多选题如 "134"
 */
public class StringUtils {

	public static final int QTYPE_JUDGMENT = 1;
	public static final int QTYPE_SINGLE = 2;
	public static final int QTYPE_MULTI = 3;
	public static final int TEXTTYPE_TEXT = 1;

	/**
	 * Index i holds the letter for answer digit i + 1, so the loops below walk the options in
	 * A-to-D order.
	 */
	private static final String[] LETTERS = { "A", "B", "C", "D" };

	/**
	 * 是否判断题
	 */
	public static boolean isQuestionJudgment(int qTypeId) {
		return qTypeId == QTYPE_JUDGMENT;
	}

	/**
	 * 是否单选题
	 */
	public static boolean isQuestionSingle(int qTypeId) {
		return qTypeId == QTYPE_SINGLE;
	}

	/**
	 * 是否多选题
	 */
	public static boolean isQuestionMultiSelect(int qTypeId) {
		return qTypeId == QTYPE_MULTI;
	}

	/**
	 * 是否纯文字题（否则带图片或动画）
	 */
	public static boolean isTextType(int textTypeId) {
		return textTypeId == TEXTTYPE_TEXT;
	}

	/**
	 * 题目前加上带颜色的题型标签
	 */
	public static SpannableString getSpan(Context context, String question, int qTypeId) {
		String label;
		if (isQuestionJudgment(qTypeId)) {
			label = "【判断题】";
		} else if (isQuestionSingle(qTypeId)) {
			label = "【单选题】";
		} else if (isQuestionMultiSelect(qTypeId)) {
			label = "【多选题】";
		} else {
			label = "";
		}
		// A null question gives only the label. An unknown type gives no label and no color.
		SpannableString ss = new SpannableString(label + (question == null ? "" : question));
		if (label.length() > 0) {
			ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.common)),
					0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}

	/**
	 * 答案显示：判断题 "正确"/"错误"，其它如 "13" 显示 "AC"
	 */
	public static String getAnswer(int qTypeId, String answer) {
		if (answer == null) {
			return "";
		}
		if (isQuestionJudgment(qTypeId)) {
			// Any judgment answer other than "1", including "", shows as wrong.
			return "1".equals(answer) ? "正确" : "错误";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LETTERS.length; i++) {
			// Digits are checked by presence, so order and repeats do not matter; e.g. "31" and
			// "13" both give "AC". Digits above 4 are dropped.
			if (answer.contains(String.valueOf(i + 1))) {
				sb.append(LETTERS[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * "13" 转成 {A=1, C=3}
	 */
	public static HashMap<String, String> StringToMap(String answer) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (answer == null) {
			return map;
		}
		for (int i = 0; i < LETTERS.length; i++) {
			String code = String.valueOf(i + 1);
			// e.g. "24" gives {B=2, D=4}. HashMap iteration order is not A to D, so use
			// getStringForMap to get the digits back in order.
			if (answer.contains(code)) {
				map.put(LETTERS[i], code);
			}
		}
		return map;
	}

	/**
	 * {A=1, C=3} 转成 "13"
	 */
	public static String getStringForMap(HashMap<String, String> map) {
		StringBuilder sb = new StringBuilder();
		if (map == null) {
			return "";
		}
		// Walking LETTERS instead of the map keeps the output ordered. Keys other than A to D are
		// ignored.
		for (String letter : LETTERS) {
			String value = map.get(letter);
			if (value != null) {
				sb.append(value);
			}
		}
		return sb.toString();
	}

	/**
	 * 多选题是否答对：所选答案与正确答案完全一致
	 */
	public static boolean isRightMultiSelect(String rightAnswer, HashMap<String, String> map) {
		if (rightAnswer == null) {
			return false;
		}
		// Both sides are compared as sorted characters, so order does not matter but duplicates
		// and extra characters do; e.g. "31" matches {A=1, C=3}, but "1 3" does not.
		char[] right = rightAnswer.trim().toCharArray();
		char[] pick = getStringForMap(map).toCharArray();
		Arrays.sort(right);
		Arrays.sort(pick);
		return Arrays.equals(right, pick);
	}

	/**
	 * 所选选项是否在正确答案中
	 */
	public static boolean compareMap(String rightAnswer, String pick) {
		// This is a substring test, so a single-digit pick such as "3" matches "134". A two-digit
		// pick matches only if its digits are adjacent in the answer; e.g. "14" does not match
		// "134".
		return rightAnswer != null && pick != null && pick.length() > 0
				&& rightAnswer.contains(pick);
	}

	/**
	 * 手机号码
	 */
	public static boolean isMobileNO(String mobile) {
		// Accepts exactly 11 digits that start with 1, with a second digit from 3 to 9.
		return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
	}

	/**
	 * 截取前 length 个字符
	 */
	public static String subString(String str, int length) {
		if (str == null) {
			return "";
		}
		// When str is longer than length, length must not be negative or substring throws; e.g.
		// ("abcdef", 3) gives "abc".
		return str.length() > length ? str.substring(0, length) : str;
	}

	/**
	 * 按条件查询题目，条件为 列名 = 整数值；order 为 true 时按章节、题号排序
	 */
	public static String getSql(HashMap<String, Integer> params, boolean order) {
		// params must not be null. An empty map gives no where clause and selects every row.
		String sql = "select * from Exam" + getWhere(params);
		if (order) {
			sql += " order by Chapter_Id, ExamId";
		}
		return sql;
	}

	/**
	 * 随机抽取 count 道题组成模拟试卷
	 */
	public static String getMockSql(HashMap<String, Integer> params, int count) {
		// random() is the SQLite function, so each call draws a new random set of up to count
		// rows.
		return "select * from Exam" + getWhere(params) + " order by random() limit " + count;
	}

	private static String getWhere(HashMap<String, Integer> params) {
		StringBuilder sb = new StringBuilder();
		Iterator<Map.Entry<String, Integer>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Integer> entry = it.next();
			// The first entry opens the where clause and later entries join with and; e.g.
			// {Subject_Id=1, CModel_Id=1} gives " where Subject_Id = 1 and CModel_Id = 1", in
			// HashMap order.
			sb.append(sb.length() == 0 ? " where " : " and ");
			// Keys go in as unquoted column names and values as ints; a null value throws
			// NullPointerException.
			sb.append(entry.getKey()).append(" = ").append(entry.getValue().intValue());
		}
		return sb.toString();
	}

	/**
	 * 做对、做错、收藏的题（column 为 rightType/wrongType/collectType）
	 */
	public static String getExamRcwSql(int subjectId, int cModelId, String column, int value) {
		// The ids and the value are quoted, so they compare as text in ExamRcw, while column is
		// inserted as a bare column name.
		return "select * from Exam where ExamId IN (select ExamId from ExamRcw where Subject_Id = '"
				+ subjectId + "' and CModel_Id = '" + cModelId + "' and " + column + " = '"
				+ value + "')";
	}

	/**
	 * 某一章节中做对、做错、收藏的题
	 */
	public static String getExamRcwSqlByChapter(int subjectId, int cModelId, String column,
			String chapterId) {
		// chapterId is trimmed and parsed, so a non-numeric id throws NumberFormatException. The
		// flag value is fixed at 1.
		return "select * from Exam where Chapter_Id = " + Integer.parseInt(chapterId.trim())
				+ " and ExamId IN (select ExamId from ExamRcw where Subject_Id = '" + subjectId
				+ "' and CModel_Id = '" + cModelId + "' and " + column + " = '1')";
	}

	/**
	 * 未做的题（小车 1、摩托车 4 的题目按自身车型存放）
	 */
	public static String getExamRcwUndoSql(int subjectId, int cModelId) {
		return getUndoSql(subjectId, cModelId, cModelId);
	}

	/**
	 * 未做的题（货车、客车与小车共用题目，题目按车型 1 存放，做题记录按自身车型）
	 */
	public static String getExamRcwUndoOneThreeSql(int subjectId, int cModelId) {
		// Questions come from model 1 while the records use the caller's model; e.g. cModelId 2
		// gives model 1 questions minus those answered under model 2.
		return getUndoSql(subjectId, 1, cModelId);
	}

	private static String getUndoSql(int subjectId, int examModelId, int rcwModelId) {
		// A question counts as done once it has a right or wrong record, so a question that is
		// only collected still counts as undone.
		return "select * from Exam where Subject_Id = " + subjectId + " and CModel_Id = "
				+ examModelId + " and ExamId NOT IN (select ExamId from ExamRcw where Subject_Id = '"
				+ subjectId + "' and CModel_Id = '" + rcwModelId
				+ "' and (rightType = '1' or wrongType = '1')) order by Chapter_Id, ExamId";
	}

	/**
	 * 设置字体
	 */
	public static void setTextTypeface(FontType type, Context context, TextView view) {
		// All four setters call setTypeface; Button, EditText and RadioButton are all TextView
		// subclasses.
		setTypeface(type, view);
	}

	public static void setButtonTypeface(FontType type, Context context, Button view) {
		setTypeface(type, view);
	}

	public static void setEditTextTypeface(FontType type, Context context, EditText view) {
		setTypeface(type, view);
	}

	public static void setRadioTypeface(FontType type, Context context, RadioButton view) {
		setTypeface(type, view);
	}

	private static void setTypeface(FontType type, TextView view) {
		Typeface typeface = null;
		if (type == FontType.XIYUAN) {
			// Only XIYUAN maps to a typeface; a null type leaves the view unchanged.
			typeface = BaseApplication.xiyuanTypeface;
		}
		// 未加载字体时保留默认字体
		if (view != null && typeface != null) {
			view.setTypeface(typeface);
		}
	}
}

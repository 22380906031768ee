/*
 * Read-only holder for the text of one mock-exam question.
 */
package com.cyvaro.bean;

/**
 * 存储卡上的模考题
 */
public class MockQuestionBean {
	private String Content; // 题目内容

	public String getContent() {
		return Content;
	}
}

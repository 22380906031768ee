/*
 * News item holding head, title, content and url strings, filled in the constructor's argument
 * order and shown as Gson JSON.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

public class NewsBean {
	public String head;
	public String title;
	public String content;
	public String url;
	
	public NewsBean(String head, String title, String content, String url) {
		super();
		this.head = head;
		this.title = title;
		this.content = content;
		this.url = url;
	}
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}

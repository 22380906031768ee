/*
 * Special news topic with public fields, including view and pk like and unlike counters. Only
 * m_url has an initial value, so it is non-null until it is reassigned.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

public class NewsSpecialBean {
	public int id;
	public String img_url;
	public String title;
	public String name;
	public String seo_title;
	public String seo_keywords;
	public String seo_description;
	public String link_url;
	public String add_time;
	public boolean islock;
	public String about;
	public int viewSoso;
	public int viewLike;
	public int viewUnLike;
	public int pkLike;//点赞
	public int pkUnLike;//反对
	
	public String m_url="";
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}

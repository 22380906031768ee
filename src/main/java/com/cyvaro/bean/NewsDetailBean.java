/*
 * News detail with public fields, including double prices, an int BmCount and a list of Albums
 * entries; toString passes the whole object, list included, to Gson.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 新闻详情实体类
 */
public class NewsDetailBean {
	public int id;
	public String title;
	public int category_id;
	public String tags;
	public String img_url;
	public String content;
	public String add_time;
	public double market_price;
	public double sell_price;
	public int click;
	public String start_time;
	public String end_time;
	public int BmCount;
	public List<Albums> albums;

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}

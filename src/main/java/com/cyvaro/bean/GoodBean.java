/*
 * Public-field record for a discounted product; prices and times stay strings while counts are
 * ints, and toString renders the object as JSON through Gson.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

//优惠商品
public class GoodBean {
	public int id;
	public String title;
	public int category_id;
	public String zhaiyao;
	public String market_price;
	public String sell_price;
	public String img_url;
	public int click;
	public int is_pay;
	public String start_time;
	public String end_time;
	public String add_time;
	public int stock_quantity;
	public int sold_count;
	public String city_id;
	public int BmCount;
	public String author;
	public String video_src;
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}

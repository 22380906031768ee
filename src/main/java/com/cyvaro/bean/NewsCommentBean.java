/*
 * News comment with author data, content and like and unlike counts as public fields; changing
 * isPrase does not update likecount.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

/**
 * 新闻评论实体类
 */
public class NewsCommentBean {
	public int id;
	public int user_id;
	public String user_name;
	public String avatar;
	public String content;
	public String add_time;
	public boolean isPrase;//是否已经点过赞了。
	public int likecount;//点赞数
	public int unlikecount;//反对赞数

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}

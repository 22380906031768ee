/*
 * Video list entry with public string fields for title, image, source, play URL, size and length,
 * plus NewsId and IsDelete; toString returns its Gson JSON.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

/**
 * 新闻视频列表数据实体类
 */
public class VideoListBean {

	public String title;
	public String img_url;
	public String video_src;
	public String add_time;
	public String zhaiyao;
	public int NewsId;
	public String content;
	public String RowId;
	public String play_url;
	public String videsSize;
	public String timeLength;
	public String SubjectName;
	public boolean IsDelete;
	public String CategoryName;
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}

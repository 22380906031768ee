/*
 * Holds a video's title, cover address and video address, all set once in the constructor and
 * exposed by no getter.
 */
package com.cyvaro.bean;

/**
 * 视频
 */
public class VideoBean {
	private String title; // 标题
	private String coverUrl; // 封面地址
	private String videoUrl; // 视频地址

	public VideoBean(String title, String coverUrl, String videoUrl) {
		this.title = title;
		this.coverUrl = coverUrl;
		this.videoUrl = videoUrl;
	}
}

package com.cyvaro.service;

/**
 * 语音模拟的一个声音：raw 资源、名称与按钮图片
 */
public class VoiceBean {
	// 声音的 raw 资源 id
	private int rawId;
	// 名称，如"起步"
	private String name;
	// 按钮图片 voice_btn_N
	private int drawableId;

	public VoiceBean(int rawId, String name, int drawableId) {
		this.rawId = rawId;
		this.name = name;
		this.drawableId = drawableId;
	}

	public int getRawId() {
		return rawId;
	}

	public String getName() {
		return name;
	}

	public int getDrawable() {
		return drawableId;
	}
}

package com.cyvaro.service;

/**
 * 灯光操作的一个声音：raw 资源与按钮上的名称
 */
public class SoundBean {
	// 声音的 raw 资源 id
	private int rawId;
	// 名称，如"灯光一"
	private String name;

	public SoundBean(int rawId, String name) {
		this.rawId = rawId;
		this.name = name;
	}

	public int getRawId() {
		return rawId;
	}

	public String getName() {
		return name;
	}
}

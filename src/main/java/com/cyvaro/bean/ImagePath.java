/*
 * Serializable wrapper around one image path, so a list of paths can travel in an Intent. The path
 * is fixed at construction.
 */
package com.cyvaro.bean;

import java.io.Serializable;

/**
 * 照片地址，以 ArrayList 放入 Intent
 */
public class ImagePath implements Serializable {
	private String path; // 图片地址

	public ImagePath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}
}

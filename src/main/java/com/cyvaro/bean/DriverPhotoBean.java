/*
 * Carries one photo entry's URL, title, editor, published time and read amount as public strings,
 * all set once through the constructor and then read directly.
 */
package com.cyvaro.bean;

public class DriverPhotoBean {
	public String photoUrl;
	public String title;
	public String editor;
	public String publishedTime;
	public String readAmount;
	public DriverPhotoBean(String photoUrl, String title, String editor,
			String publishedTime, String readAmount) {
		super();
		this.photoUrl = photoUrl;
		this.title = title;
		this.editor = editor;
		this.publishedTime = publishedTime;
		this.readAmount = readAmount;
	}
	
}

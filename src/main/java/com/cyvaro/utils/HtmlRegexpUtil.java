/*
 * Strips tags and decodes a few entities. &amp; is decoded last, so "&amp;lt;" becomes the literal
 * "&lt;" rather than "<".
 */
package com.cyvaro.utils;

/**
 * HTML 处理
 */
public class HtmlRegexpUtil {

	/**
	 * 去掉 HTML 标签，并还原常见的转义字符
	 */
	public static String htmlRemoveTag(String html) {
		if (html == null) {
			return "";
		}
		return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
				.replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
	}
}

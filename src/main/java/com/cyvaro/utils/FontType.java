package com.cyvaro.utils;

/**
 * 字体类型
 */
public enum FontType {
	// 细圆
	XIYUAN
}

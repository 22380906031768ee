package com.sollator.sns.core;

/**
 * 一个社交平台的分享配置，由 SnsShareConfigProvider.updateConfig 的 JSON 数组解析而来
 *
 */
public class SnsShareConfig {

	// 平台标识："sina"、"wechat"
	public String id;
}

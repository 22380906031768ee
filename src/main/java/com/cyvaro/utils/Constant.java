package com.cyvaro.utils;

import android.os.Environment;

/**
 * 常量
 *
 * 所有接口地址都由一个设置拼出：系统属性 cyvaro.server（默认 http://127.0.0.1:8090/），
 * 在本类加载时读取。每个接口各有自己的路径前缀（NEWS 与 MK 都有 api/News/List，答复不同）：
 *   BASE_URL_NEWS_IP       = server + "news/"
 *   COACT_NEWS_HOST_DEV    = server + "newsdetail/"
 *   BASE_URL_USER_IP       = server + "user/"
 *   BASE_URL_MK_IP         = server + "mk/"
 *   BASE_URL_JX_IP         = server + "jx/"
 *   BASE_URL_JL_IP         = server + "jl/api/"   （教练接口的路径不带 api/）
 *   BASE_URL_XCT_IP        = server + "xct/"
 *   BASE_URL_GROUP_STAGES  = server + "gs/"
 *   BASE_WEBVIEW_PATH      = server + "app/"
 *   BASE_JX_URL_PATH       = server + "app/web/jx_detail.html?jxId="
 *   BASE_JL_URL_PATH       = server + "app/web/jl_detail.html?jlId="
 *   WECHAT_API_PATH        = server + "wx/"    （微信登录用授权码换 openid 的服务，本机替身）
 */
public class Constant {

	/** 服务器根地址，以 "/" 结尾 */
	private static final String SERVER = server();

	private static String server() {
		String s = System.getProperty("cyvaro.server", "http://127.0.0.1:8090/");
		return s.endsWith("/") ? s : s + "/";
	}

	// 资讯、商城、钱包
	public static String BASE_URL_NEWS_IP = SERVER + "news/";
	// 资讯详情
	public static String COACT_NEWS_HOST_DEV = SERVER + "newsdetail/";
	// 用户
	public static String BASE_URL_USER_IP = SERVER + "user/";
	// 模考
	public static String BASE_URL_MK_IP = SERVER + "mk/";
	// 驾校
	public static String BASE_URL_JX_IP = SERVER + "jx/";
	// 教练
	public static String BASE_URL_JL_IP = SERVER + "jl/api/";
	// 首页（旧）
	public static String BASE_URL_XCT_IP = SERVER + "xct/";
	// 白条学车
	public static String BASE_URL_GROUP_STAGES = SERVER + "gs/";
	// H5页面
	public static String BASE_WEBVIEW_PATH = SERVER + "app/";
	// 驾校分享页
	public static String BASE_JX_URL_PATH = BASE_WEBVIEW_PATH + "web/jx_detail.html?jxId=";
	// 教练分享页
	public static String BASE_JL_URL_PATH = BASE_WEBVIEW_PATH + "web/jl_detail.html?jlId=";
	// 微信登录：用授权码换 openid、access_token
	public static String WECHAT_API_PATH = SERVER + "wx/";

	// 题库图片解压目录（无结尾"/"，图片路径以"/"开头）
	public static String OUTPUT_DIRECTORY = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/cyvaro_exam";
	// 视频下载目录
	public static String SD_PATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/cyvaro_video/";

	// 打开选择城市的页面
	public static String from = "";
	// 是否从H5页面去登录
	public static boolean IsFromLogin = false;
	// 是否强制更新
	public static boolean IsRequired = false;
	// 新版本下载地址
	public static String downloadUrl;
	// 新版本说明
	public static String downloadDesc;
}

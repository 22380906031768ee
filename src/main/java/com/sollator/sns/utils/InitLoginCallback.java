package com.sollator.sns.utils;

/**
 * 第三方登录结果回调
 *
 */
public interface InitLoginCallback {

	/**
	 * @param userInfo 登录结果 JSON，含 openid、access_token
	 */
	void onLoginSuccess(String userInfo);

	void onLoginError();
}

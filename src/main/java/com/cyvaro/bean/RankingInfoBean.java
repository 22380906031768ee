/*
 * One ranking row: avatar, nickname, score and time taken in seconds. Nickname, score and time can
 * be set; the avatar can only be read.
 */
package com.cyvaro.bean;

/**
 * 模考排行（api/App/GetRankPageData 的 Object.List）
 */
public class RankingInfoBean {
	private String UserImg; // 头像
	private String NickName; // 昵称
	private int Score; // 分数
	private int UseSecond; // 用时（秒）

	public String getUserImg() {
		return UserImg;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public int getScore() {
		return Score;
	}

	public void setScore(int score) {
		Score = score;
	}

	public int getUseSecond() {
		return UseSecond;
	}

	public void setUseSecond(int useSecond) {
		UseSecond = useSecond;
	}
}

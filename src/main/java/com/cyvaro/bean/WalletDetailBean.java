/*
 * One wallet line from either the income list or the consumption list. Income entries use amount
 * and complete_time, consumption entries use value and add_time, and description is shared by
 * both. Amounts stay strings as received; nothing here parses them.
 */
package com.cyvaro.bean;

/**
 * 钱包收入明细（api/Wallet/GetWalletDetail）与消费记录（api/Wallet/GetConsumeHistory）
 */
public class WalletDetailBean {
	private String description; // 说明
	private String amount; // 收入金额
	private String complete_time; // 收入时间，如 2017-03-01T10:20:30.123
	private String value; // 消费金额
	private String add_time; // 消费时间，如 2017-03-01T10:20:30.123

	public String getDescription() {
		return description;
	}

	public String getAmount() {
		return amount;
	}

	public String getComplete_time() {
		return complete_time;
	}

	public String getValue() {
		return value;
	}

	public String getAdd_time() {
		return add_time;
	}
}

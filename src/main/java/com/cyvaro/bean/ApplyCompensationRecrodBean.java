/*
 * Holds one compensation request: amount, review status code and time.
 */
package com.cyvaro.bean;

public class ApplyCompensationRecrodBean {
	public int coin; //补偿金额
	public int status; //状态：0创建等待审核，-1审核不通过，1、审核通过，2、补偿金额发放
	public String created_time; //补偿时间
}

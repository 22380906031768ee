/*
 * Read-only record of one group-buy order: id and order number, title and image, paid and payable
 * amounts, a status code, the time of each stage, the check number, the purchase notice and the
 * school name.
 */
package com.cyvaro.bean;

/**
 * 团购订单（api/Goods/GetOrderList、GetOrderDetail）
 */
public class OrderBean {
	private int id; // 订单id
	private String order_no; // 订单号
	private String title; // 商品标题
	private String img_url; // 商品图片
	/**
	 * Both amounts are plain doubles, with no rounding or currency handling in this class.
	 */
	private double real_amount; // 实付金额
	private double payable_amount; // 应付金额
	/**
	 * Only the int code is stored. This class maps none of the codes to text and rejects no value
	 * outside 1 to 6.
	 */
	private int status; // 1待付款 2已付款 3退款中 4已退款 5已关闭 6已完成
	private String add_time; // 下单时间
	private String payment_time; // 付款时间
	private String apply_refund_time; // 申请退款时间
	private String refund_time; // 退款时间
	private String complete_time; // 完成时间
	private String check_no; // 验证码
	private String order_notice; // 购买须知
	private String school_name; // 驾校名称

	public int getId() {
		return id;
	}

	public String getOrder_no() {
		return order_no;
	}

	public String getTitle() {
		return title;
	}

	public String getImg_url() {
		return img_url;
	}

	public double getReal_amount() {
		return real_amount;
	}

	public double getPayable_amount() {
		return payable_amount;
	}

	public int getStatus() {
		return status;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getPayment_time() {
		return payment_time;
	}

	public String getApply_refund_time() {
		return apply_refund_time;
	}

	public String getRefund_time() {
		return refund_time;
	}

	public String getComplete_time() {
		return complete_time;
	}

	public String getCheck_no() {
		return check_no;
	}

	public String getOrder_notice() {
		return order_notice;
	}

	public String getSchool_name() {
		return school_name;
	}
}

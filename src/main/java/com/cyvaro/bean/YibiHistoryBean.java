/*
 * Yibi history row: category, ids, coin value, creator and updater ids, and delete_flag, with its
 * times kept as strings.
 */
package com.cyvaro.bean;

//易币历史
public class YibiHistoryBean {
	public int category;
	public int id;
	public int user_id;
	public int coin_value;
	public String created_time;
	public int created_by;
	public String updated_time;
	public int updated_by;
	public int delete_flag;
	
}

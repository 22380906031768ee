/*
 * Yibi detail row with public ints for ids, coin value and delete_flag, and its times kept as
 * strings.
 */
package com.cyvaro.bean;

//易币明细
public class YibiDetailsBean {
	public int id;
	public int user_id;
	public int coin_value;
	public int coin_set_id;
	public String name;
	public int created_by;
	public String created_time;
	public int updated_by;
	public String updated_time;
	public int delete_flag;

}

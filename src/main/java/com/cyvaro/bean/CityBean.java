/*
 * Holds one selectable region with its id, name, region code and checked flag; toString returns
 * Gson JSON.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

public class CityBean {

	public int Id; //id

	
	public String Name;//地区名称
	/*"0"为大区，"1"为中国香港，"2"为澳门，"3"为台湾*/
	public String RegionNO;
	
	public boolean IsChecked;


	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
	

}

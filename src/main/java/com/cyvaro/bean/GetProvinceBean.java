/*
 * One region entry with id, name and RegionNO. Neither constructor sets IsChecked, so it starts
 * false, and the no-argument constructor leaves every field at its default.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

public class GetProvinceBean {
	public int Id;
	public String Name;
	public String RegionNO;
	public boolean IsChecked;
	
	
	public GetProvinceBean() {
	}
	public GetProvinceBean(int id, String name, String regionNO) {
		Id = id;
		Name = name;
		RegionNO = regionNO;
	}
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
	
}

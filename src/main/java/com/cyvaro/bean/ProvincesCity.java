/*
 * Province record whose Childdren list holds nested city and district entries with the same Id,
 * Name and RegionNO shape; both levels print as Gson JSON.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

import java.util.List;

// 省市区
public class ProvincesCity {
	public int Id;//省
	public String Name;
	public String RegionNO;
	public List<Childdrens> Childdren;

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

	public class Childdrens {
		public int Id;//市　区
		public String Name;
		public String RegionNO;

		@Override
		public String toString() {
			return new Gson().toJson(this);
		}
	}

}

/*
 * Holds a city name, detailed address, coordinates, city code and region number. The four-argument
 * constructor sets only the first four, so code and regionNO stay null until their setters run.
 * toString prints every field.
 */
package com.cyvaro.bean;

/**
 * 当前城市与定位信息，以 JSON 存在 SP 的 "location"
 */
public class LocationBean {
	private String name; // 城市名称
	private String address; // 详细地址
	/**
	 * Latitude and longitude are plain doubles with no range check in this class.
	 */
	private double latitude; // 纬度
	private double longitude; // 经度
	private String code; // 城市编码
	private String regionNO; // 区域编号

	public LocationBean() {
	}

	/**
	 * Code and region number are not set here and remain null.
	 */
	public LocationBean(String name, String address, double latitude, double longitude) {
		this.name = name;
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getRegionNO() {
		return regionNO;
	}

	public void setRegionNO(String regionNO) {
		this.regionNO = regionNO;
	}

	/**
	 * Includes the address, which has no getter, so this is the only method that exposes it.
	 */
	@Override
	public String toString() {
		return "LocationBean [name=" + name + ", address=" + address + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", code=" + code + ", regionNO=" + regionNO + "]";
	}
}

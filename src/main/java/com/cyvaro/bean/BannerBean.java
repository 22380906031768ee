/*
 * Holds one advertisement banner entry, with ids, name, type, image and target URLs and add time
 * behind getters and setters. The fields are private, and toString renders them as JSON through
 * Gson, which reads the fields directly rather than calling the accessors.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

public class BannerBean {


	/**"AdId": 3,
        "AdName": "渠道推广广告",
        "AdPosId": 1,
        "AdType": 2,
        "AddTime": "2015-05-19 15:01:04"*/

	private int AdId;
	private String AdName;
	private int AdPosId;
	private int AdType;
	private String ImgUrl;
	private String TargetUrl;
	private String AddTime;

	public int getAdId() {
		return AdId;
	}

	public String getAdName() {
		return AdName;
	}

	public void setAdName(String adName) {
		AdName = adName;
	}

	public void setAdId(int adId) {
		AdId = adId;
	}


	public int getAdPosId() {
		return AdPosId;
	}

	public void setAdPosId(int adPosId) {
		AdPosId = adPosId;
	}

	public int getAdType() {
		return AdType;
	}

	public void setAdType(int adType) {
		AdType = adType;
	}



	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}

	public String getTargetUrl() {
		return TargetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		TargetUrl = targetUrl;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		AddTime = addTime;
	}

	@Override
	public String toString() {
		// The JSON keys are the field names, such as "AdId" and "ImgUrl", and Gson's defaults
		// leave out null fields.
		return new Gson().toJson(this) ;
				
	}
	
}

/*
 * Data holder for one image record with original and thumbnail paths; its public fields are set
 * directly, and toString serialises the whole object to JSON with Gson.
 */
package com.cyvaro.bean;

import com.google.gson.Gson;

public class Albums {

	
	/**"id": 6,
        "article_id": 13,
        "original_path": "/upload/titles/201506/32799-870a07ebc511bfb6.jpg",
        "thumb_path": "/upload/titles/thumb/201506/thumb_32799-a42ecc47006059b5.jpg",
        "remark": "",
        "add_time": "2015-06-02 14:49:58",*/
	
	public int id;
	public int article_id;
	public String original_path;
	public String thumb_path;
	public String remark;
	public String add_time;
	
	
	@Override
	public String toString() {
		return new Gson().toJson(this);
	}

}

/*
 * Describes one car model through its id, image id, name and the Adater and IsDelete strings. It
 * implements Serializable, so it can go through Java serialisation, for example as an extra passed
 * between Android components. Its only constructor takes all five values, so there is no
 * no-argument constructor.
 */
package com.cyvaro.bean;

import java.io.Serializable;

public class CarBean implements Serializable {
	/*
	 * "CModelId": 6, "Name": "C6", "CModelTypeId": 8, "IsDelete": "N"
	 */
	private int CModelId; //车型id
	private int imageID ;//车型图片
	private String Name; //车型名称
	private String Adater;
	private String IsDelete;

	public int getCModelId() {
		return CModelId;
	}

	public void setCModelId(int cModelId) {
		CModelId = cModelId;
	}

	public int getImageID() {
		return imageID;
	}

	public void setImageID(int imageID) {
		this.imageID = imageID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAdater() {
		return Adater;
	}

	public void setAdater(String adater) {
		Adater = adater;
	}

	public String getIsDelete() {
		return IsDelete;
	}

	public void setIsDelete(String isDelete) {
		IsDelete = isDelete;
	}

	@Override
	public String toString() {
		// Lists all five fields in a fixed bracketed form.
		return "CarBean [CModelId=" + CModelId + ", imageID=" + imageID
				+ ", Name=" + Name + ", Adater=" + Adater + ", IsDelete="
				+ IsDelete + "]";
	}

	public CarBean(int cModelId, int imageID, String name, String adater,
			String isDelete) {
		super();
		CModelId = cModelId;
		this.imageID = imageID;
		Name = name;
		Adater = adater;
		IsDelete = isDelete;
	}


}

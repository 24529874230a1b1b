/*
 * Reply to an image upload: a result code and the URL of the stored image.
 */
package com.yz.yazhai.entities;

public class UploadImgResult {

	private int code;
	private String imgUrl;

	public int getCode() {
		return code;
	}

	public String getImgUrl() {
		return imgUrl;
	}

}

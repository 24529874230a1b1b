/*
 * Describes an update offered by the server: a result code, version name, APK download URL, file
 * size as text, and the update's content text.
 */
package com.yz.yazhai.entities;

public class UpdateEntity {

	private int code;
	private String verName;
	private String apkUrl;
	private String fileSize;
	private String content;

	public int getCode() {
		return code;
	}

	public String getVerName() {
		return verName;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public String getFileSize() {
		return fileSize;
	}

	public String getContent() {
		return content;
	}

}

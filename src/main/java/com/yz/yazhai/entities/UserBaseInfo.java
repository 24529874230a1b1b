/*
 * Carries one user's base profile as plain fields: ids, platform user id, nickname, two DateEntity
 * timestamps, face image, sex, crystal, vip level, free text, contact, birth, address, a float
 * paymoney and two more strings. A single seventeen-argument constructor fills every field, and
 * each getter and setter reads or writes one field without checks. There is no no-argument
 * constructor, so every instance is built through that constructor.
 */
package com.yz.yazhai.entities;

public class UserBaseInfo {
	private int uid;
	private int platid;
	private String platuid;
	private String nickname;

	private DateEntity addtime;

	private DateEntity lasttime;
	private String faceimg;
	private int sex;
	private int crystal;
	private int viplevel;
	private String comment;
	private String contact;
	private String birth;
	private String addr;
	/**
	 * paymoney is a float, so an amount keeps only about seven significant digits.
	 */
	private float paymoney;
	private String imsi;
	private String regip;

	/**
	 * Arguments are positional and neighbours often share a type, such as the three leading ints
	 * or the strings comment, contact, birth and addr, so swapping two of them still compiles but
	 * stores each value in the other's field.
	 */
	public UserBaseInfo(int uid, int platid, String platuid, String nickname,
			DateEntity addtime, DateEntity lasttime, String faceimg, int sex,
			int crystal, int viplevel, String comment, String contact,
			String birth, String addr, float paymoney, String imsi, String regip) {
		super();
		this.uid = uid;
		this.platid = platid;
		this.platuid = platuid;
		this.nickname = nickname;
		// The DateEntity references are stored as given, so this object and the caller hold the
		// same instances.
		this.addtime = addtime;
		this.lasttime = lasttime;
		this.faceimg = faceimg;
		this.sex = sex;
		this.crystal = crystal;
		this.viplevel = viplevel;
		this.comment = comment;
		this.contact = contact;
		this.birth = birth;
		this.addr = addr;
		this.paymoney = paymoney;
		this.imsi = imsi;
		this.regip = regip;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getPlatid() {
		return platid;
	}

	public void setPlatid(int platid) {
		this.platid = platid;
	}

	public String getPlatuid() {
		return platuid;
	}

	public void setPlatuid(String platuid) {
		this.platuid = platuid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public DateEntity getAddtime() {
		return addtime;
	}

	public void setAddtime(DateEntity addtime) {
		this.addtime = addtime;
	}

	public DateEntity getLasttime() {
		return lasttime;
	}

	public void setLasttime(DateEntity lasttime) {
		this.lasttime = lasttime;
	}

	public String getFaceimg() {
		return faceimg;
	}

	public void setFaceimg(String faceimg) {
		this.faceimg = faceimg;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getCrystal() {
		return crystal;
	}

	public void setCrystal(int crystal) {
		this.crystal = crystal;
	}

	public int getViplevel() {
		return viplevel;
	}

	public void setViplevel(int viplevel) {
		this.viplevel = viplevel;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getBirth() {
		return birth;
	}

	public void setBirth(String birth) {
		this.birth = birth;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public float getPaymoney() {
		return paymoney;
	}

	public void setPaymoney(float paymoney) {
		this.paymoney = paymoney;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public String getRegip() {
		return regip;
	}

	public void setRegip(String regip) {
		this.regip = regip;
	}

}

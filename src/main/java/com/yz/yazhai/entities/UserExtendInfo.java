/*
 * Holds a user's extended profile: a uuid, seven String preference fields, an int verif and a
 * String isForbid. It can be built complete through the ten-argument constructor, or built empty
 * through the no-argument one and then filled by setters. No accessor checks its input.
 */
package com.yz.yazhai.entities;

public class UserExtendInfo {
	private String uuid;
	private String hateStar;
	private String hateLove;
	private String hateTouch;
	private String hateConstellation;
	private String hateGame;
	private String hateFilm;
	private String hateCity;
	private int verif;
	/**
	 * isForbid is typed String rather than boolean, and this class gives its text no
	 * interpretation.
	 */
	private String isForbid;

	/**
	 * The first eight parameters are all Strings taken by position, so their order must match the
	 * field list or values land in the wrong fields.
	 */
	public UserExtendInfo(String uuid, String hateStar, String hateLove,
			String hateTouch, String hateConstellation, String hateGame,
			String hateFilm, String hateCity, int verif, String isForbid) {
		super();
		this.uuid = uuid;
		this.hateStar = hateStar;
		this.hateLove = hateLove;
		this.hateTouch = hateTouch;
		this.hateConstellation = hateConstellation;
		this.hateGame = hateGame;
		this.hateFilm = hateFilm;
		this.hateCity = hateCity;
		this.verif = verif;
		this.isForbid = isForbid;
	}

	/**
	 * Leaves every String field null and verif at zero until setters run.
	 */
	public UserExtendInfo() {

	}

	public String getIsForbid() {
		return isForbid;
	}

	public void setIsForbid(String isForbid) {
		this.isForbid = isForbid;
	}

	public int getVerif() {
		return verif;
	}

	public void setVerif(int verif) {
		this.verif = verif;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getHateStar() {
		return hateStar;
	}

	public void setHateStar(String hateStar) {
		this.hateStar = hateStar;
	}

	public String getHateLove() {
		return hateLove;
	}

	public void setHateLove(String hateLove) {
		this.hateLove = hateLove;
	}

	public String getHateTouch() {
		return hateTouch;
	}

	public void setHateTouch(String hateTouch) {
		this.hateTouch = hateTouch;
	}

	public String getHateConstellation() {
		return hateConstellation;
	}

	public void setHateConstellation(String hateConstellation) {
		this.hateConstellation = hateConstellation;
	}

	public String getHateGame() {
		return hateGame;
	}

	public void setHateGame(String hateGame) {
		this.hateGame = hateGame;
	}

	public String getHateFilm() {
		return hateFilm;
	}

	public void setHateFilm(String hateFilm) {
		this.hateFilm = hateFilm;
	}

	public String getHateCity() {
		return hateCity;
	}

	public void setHateCity(String hateCity) {
		this.hateCity = hateCity;
	}
}

/*
 * Holds one stored splash image: the date it is keyed by, the raw image bytes, and an id. The
 * accessors only read and write these fields.
 */
package com.cyronix.home.domain;

/**
 * A splash image stored for one date, yyyyMMdd.
 */
public class SplashImage {
	private String id;
	private String date;
	private byte[] img;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public byte[] getImg() {
		return img;
	}

	public void setImg(byte[] img) {
		this.img = img;
	}
}

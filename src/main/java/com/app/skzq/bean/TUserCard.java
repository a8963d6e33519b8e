/*
 * Serializable holder for a user's name and image address, with plain getters and setters.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TUserCard implements Serializable {
	private static final long serialVersionUID = 1L;
	private String name;
	private String imgAddress;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getImgAddress() { return imgAddress; }
	public void setImgAddress(String imgAddress) { this.imgAddress = imgAddress; }
}

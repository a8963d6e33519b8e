/*
 * Serializable data holder for a special: id, publish date, post ids, label, type, title and image
 * address, each with a plain getter and setter that does no checking.
 */
package com.app.skzq.bean;

import java.io.Serializable;
import java.util.Date;

public class TSpecial implements Serializable {
	private static final long serialVersionUID = 1L;
	private String specialId;
	private Date publishDate;
	/**
	 * All post ids sit in one String; this class neither splits nor checks it.
	 */
	private String postIds;
	private String label;
	/**
	 * Primitive int, so an unset type reads 0 rather than null.
	 */
	private int type;
	private String title;
	private String imgAddress;

	public String getSpecialId() { return specialId; }
	public void setSpecialId(String specialId) { this.specialId = specialId; }
	/**
	 * Returns the stored Date itself, so changing it through the result also changes this object.
	 */
	public Date getPublishDate() { return publishDate; }
	public void setPublishDate(Date publishDate) { this.publishDate = publishDate; }
	public String getPostIds() { return postIds; }
	public void setPostIds(String postIds) { this.postIds = postIds; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getImgAddress() { return imgAddress; }
	public void setImgAddress(String imgAddress) { this.imgAddress = imgAddress; }
}

/*
 * Serializable find-list entry, such as the mall item PrizeExchangeActivity reads for its title
 * and findId. It holds a type code, an image path, and start and end dates, with no logic.
 */
package com.app.skzq.bean;

import java.io.Serializable;
import java.util.Date;

public class TFind implements Serializable {
	private static final long serialVersionUID = 1L;
	private String findId;
	/**
	 * A primitive int, so an absent type reads as 0.
	 */
	private int type;
	private String title;
	private String imgAddress;
	private Date startDate;
	private Date endDate;

	public String getFindId() { return findId; }
	public void setFindId(String findId) { this.findId = findId; }
	public int getType() { return type; }
	public void setType(int type) { this.type = type; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getImgAddress() { return imgAddress; }
	public void setImgAddress(String imgAddress) { this.imgAddress = imgAddress; }
	public Date getStartDate() { return startDate; }
	public void setStartDate(Date startDate) { this.startDate = startDate; }
	public Date getEndDate() { return endDate; }
	public void setEndDate(Date endDate) { this.endDate = endDate; }
}

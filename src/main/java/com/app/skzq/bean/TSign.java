/*
 * Serializable data holder for a sign record linked to a league id and a post bar id; each getter
 * and setter stores or returns the value as given.
 */
package com.app.skzq.bean;

import java.io.Serializable;

public class TSign implements Serializable {
	/**
	 * Kept fixed so serialized instances stay readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;
	private String signId;
	private String leagueId;
	private String postBarId;
	/**
	 * Held as a String while singleIntegral is an Integer, so combining the two needs a parse and
	 * a null check.
	 */
	private String continuityIntegral;
	private String dateSummary;
	/**
	 * Boxed, so it is null until set; unboxing an unset value throws.
	 */
	private Integer singleIntegral;

	public String getSignId() { return signId; }
	public void setSignId(String signId) { this.signId = signId; }
	public String getLeagueId() { return leagueId; }
	public void setLeagueId(String leagueId) { this.leagueId = leagueId; }
	public String getPostBarId() { return postBarId; }
	public void setPostBarId(String postBarId) { this.postBarId = postBarId; }
	public String getContinuityIntegral() { return continuityIntegral; }
	public void setContinuityIntegral(String continuityIntegral) { this.continuityIntegral = continuityIntegral; }
	public String getDateSummary() { return dateSummary; }
	public void setDateSummary(String dateSummary) { this.dateSummary = dateSummary; }
	public Integer getSingleIntegral() { return singleIntegral; }
	public void setSingleIntegral(Integer singleIntegral) { this.singleIntegral = singleIntegral; }
}

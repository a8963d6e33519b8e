/*
 * Plain data holder for a team's id, name and image address; setters store values unchecked and
 * unset fields stay null.
 */
package com.app.skzq.bean;

public class Team {
	private String teamId;
	private String teamName;
	private String imgAddress;

	public String getTeamId() { return teamId; }
	public void setTeamId(String teamId) { this.teamId = teamId; }
	public String getTeamName() { return teamName; }
	public void setTeamName(String teamName) { this.teamName = teamName; }
	public String getImgAddress() { return imgAddress; }
	public void setImgAddress(String imgAddress) { this.imgAddress = imgAddress; }
}

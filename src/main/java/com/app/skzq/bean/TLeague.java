/*
 * Same id and name as League plus an image path, with no logic.
 */
package com.app.skzq.bean;

public class TLeague {
	private String leagueId;
	private String leagueName;
	private String imgAddress;

	public String getLeagueId() { return leagueId; }
	public void setLeagueId(String leagueId) { this.leagueId = leagueId; }
	public String getLeagueName() { return leagueName; }
	public void setLeagueName(String leagueName) { this.leagueName = leagueName; }
	public String getImgAddress() { return imgAddress; }
	public void setImgAddress(String imgAddress) { this.imgAddress = imgAddress; }
}

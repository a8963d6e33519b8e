/*
 * Plain holder for a league's id and display name, with no logic.
 */
package com.app.skzq.bean;

public class League {
	private String leagueId;
	private String leagueName;

	public String getLeagueId() { return leagueId; }
	public void setLeagueId(String leagueId) { this.leagueId = leagueId; }
	public String getLeagueName() { return leagueName; }
	public void setLeagueName(String leagueName) { this.leagueName = leagueName; }
}

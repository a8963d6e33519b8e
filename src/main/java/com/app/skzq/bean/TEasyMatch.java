/*
 * Serializable summary of one match: time, state, the two scores, league, round, and both teams'
 * names and logo paths. The fields prefixed with "to" belong to the second team and mirror the
 * unprefixed ones.
 */
package com.app.skzq.bean;

import java.io.Serializable;
import java.util.Date;

public class TEasyMatch implements Serializable {
	private static final long serialVersionUID = 1L;
	private String matchId;
	private Date matchDate;
	/**
	 * A primitive int, so a state that is never set reads as 0.
	 */
	private int state;
	/**
	 * Integer rather than int, so a missing score stays null instead of 0, and unboxing it then
	 * throws.
	 */
	private Integer score;
	private Integer toScore;
	private String leagueName;
	private String rounds;
	private String teamName;
	private String toTeamName;
	/**
	 * A stored path, like the image addresses the screens prefix with the image endpoint before
	 * loading.
	 */
	private String logoAddress;
	private String toLogoAddress;

	public String getMatchId() { return matchId; }
	public void setMatchId(String matchId) { this.matchId = matchId; }
	public Date getMatchDate() { return matchDate; }
	public void setMatchDate(Date matchDate) { this.matchDate = matchDate; }
	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public Integer getScore() { return score; }
	public void setScore(Integer score) { this.score = score; }
	public Integer getToScore() { return toScore; }
	public void setToScore(Integer toScore) { this.toScore = toScore; }
	public String getLeagueName() { return leagueName; }
	public void setLeagueName(String leagueName) { this.leagueName = leagueName; }
	public String getRounds() { return rounds; }
	public void setRounds(String rounds) { this.rounds = rounds; }
	public String getTeamName() { return teamName; }
	public void setTeamName(String teamName) { this.teamName = teamName; }
	public String getToTeamName() { return toTeamName; }
	public void setToTeamName(String toTeamName) { this.toTeamName = toTeamName; }
	public String getLogoAddress() { return logoAddress; }
	public void setLogoAddress(String logoAddress) { this.logoAddress = logoAddress; }
	public String getToLogoAddress() { return toLogoAddress; }
	public void setToLogoAddress(String toLogoAddress) { this.toLogoAddress = toLogoAddress; }
}

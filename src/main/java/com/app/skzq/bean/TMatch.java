/*
 * Serializable live-match detail: state, scores, a living name and a video string. Events and
 * statistics stay raw fastjson objects whose keys are read by name.
 */
package com.app.skzq.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class TMatch implements Serializable {
	private static final long serialVersionUID = 1L;
	private int state;
	/**
	 * Nullable like TEasyMatch's scores, so an unset score is null, not 0.
	 */
	private Integer score;
	private Integer toScore;
	private String livingName;
	private String video;
	// 比赛事件 {minute, text} 与技术统计 {home, item, away}
	private List<JSONObject> events;
	/**
	 * Entries are JSONObjects, so a missing key yields null from their getters rather than failing
	 * at parse time.
	 */
	private List<JSONObject> statistics;

	public int getState() { return state; }
	public void setState(int state) { this.state = state; }
	public Integer getScore() { return score; }
	public void setScore(Integer score) { this.score = score; }
	public Integer getToScore() { return toScore; }
	public void setToScore(Integer toScore) { this.toScore = toScore; }
	public String getLivingName() { return livingName; }
	public void setLivingName(String livingName) { this.livingName = livingName; }
	public String getVideo() { return video; }
	public void setVideo(String video) { this.video = video; }
	public List<JSONObject> getEvents() { return events; }
	public void setEvents(List<JSONObject> events) { this.events = events; }
	public List<JSONObject> getStatistics() { return statistics; }
	public void setStatistics(List<JSONObject> statistics) { this.statistics = statistics; }
}

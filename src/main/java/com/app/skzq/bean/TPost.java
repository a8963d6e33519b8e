/*
 * One post, used both for news rows and for circle rows. SpecialDetailActivity copies most fields
 * into PostsActivity extras, and HotListAdapter treats a null postDate as a placeholder. The
 * reference-typed counts and strings may be null, so the code that reads them defaults or
 * stringifies them.
 */
package com.app.skzq.bean;

import java.util.Date;

public class TPost {
	private int id;
	private String postId;
	private String title;
	private String summary;
	/**
	 * Null marks a HotListAdapter placeholder, which gets an empty, unclickable row;
	 * SpecialDetailActivity's postIntent calls getTime on this value.
	 */
	private Date postDate;
	private String source;
	private String sourceUrl;
	private String label;
	/**
	 * The four counts are Integer and may be null; "" + null gives "null", which PostsActivity
	 * turns into "0" for the reply and read counts.
	 */
	private Integer followNum;
	private Integer treadNum;
	private Integer replyNum;
	private Integer readNum;
	/**
	 * Sent to PostsActivity as postbarId, which renames it to postbarid for the detail screen.
	 */
	private String postBarId;
	private String postBarName;
	/**
	 * Sent as userid; PostsActivity sets it to "" when the extra is absent.
	 */
	private String userId;
	private String userName;
	private String userLogo;
	/**
	 * May hold several image paths; TopListAdapter.getImgAddress splits them and postIntent sends
	 * only the first, or "" when this field is empty.
	 */
	private String imgAddress;
	/**
	 * These three are primitive ints, so values missing from the data read as 0.
	 */
	private int isActivity;
	private int topType;
	private int goodPost;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getPostId() { return postId; }
	public void setPostId(String postId) { this.postId = postId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getSummary() { return summary; }
	public void setSummary(String summary) { this.summary = summary; }
	public Date getPostDate() { return postDate; }
	public void setPostDate(Date postDate) { this.postDate = postDate; }
	public String getSource() { return source; }
	public void setSource(String source) { this.source = source; }
	public String getSourceUrl() { return sourceUrl; }
	public void setSourceUrl(String sourceUrl) { this.sourceUrl = sourceUrl; }
	public String getLabel() { return label; }
	public void setLabel(String label) { this.label = label; }
	public Integer getFollowNum() { return followNum; }
	public void setFollowNum(Integer followNum) { this.followNum = followNum; }
	public Integer getTreadNum() { return treadNum; }
	public void setTreadNum(Integer treadNum) { this.treadNum = treadNum; }
	public Integer getReplyNum() { return replyNum; }
	public void setReplyNum(Integer replyNum) { this.replyNum = replyNum; }
	public Integer getReadNum() { return readNum; }
	public void setReadNum(Integer readNum) { this.readNum = readNum; }
	public String getPostBarId() { return postBarId; }
	public void setPostBarId(String postBarId) { this.postBarId = postBarId; }
	public String getPostBarName() { return postBarName; }
	public void setPostBarName(String postBarName) { this.postBarName = postBarName; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getUserLogo() { return userLogo; }
	public void setUserLogo(String userLogo) { this.userLogo = userLogo; }
	public String getImgAddress() { return imgAddress; }
	public void setImgAddress(String imgAddress) { this.imgAddress = imgAddress; }
	public int getIsActivity() { return isActivity; }
	public void setIsActivity(int isActivity) { this.isActivity = isActivity; }
	public int getTopType() { return topType; }
	public void setTopType(int topType) { this.topType = topType; }
	public int getGoodPost() { return goodPost; }
	public void setGoodPost(int goodPost) { this.goodPost = goodPost; }
}

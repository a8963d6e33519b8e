/*
 * Plain data holder for one post bar: seven String fields, each with a getter and setter that
 * store and return the value unchanged, with no checks or defaults, so every field is null until
 * set.
 */
package com.app.skzq.bean;

public class TPostBar {
	private String postBarId;
	private String postBarName;
	private String logoAddress;
	/**
	 * Member and post counts are kept as String rather than numbers, so callers must parse them
	 * and handle null or non-numeric text themselves.
	 */
	private String memberNum;
	private String postNum;
	private String circleType;
	private String remarks;

	public String getPostBarId() { return postBarId; }
	public void setPostBarId(String postBarId) { this.postBarId = postBarId; }
	public String getPostBarName() { return postBarName; }
	public void setPostBarName(String postBarName) { this.postBarName = postBarName; }
	public String getLogoAddress() { return logoAddress; }
	public void setLogoAddress(String logoAddress) { this.logoAddress = logoAddress; }
	public String getMemberNum() { return memberNum; }
	public void setMemberNum(String memberNum) { this.memberNum = memberNum; }
	public String getPostNum() { return postNum; }
	public void setPostNum(String postNum) { this.postNum = postNum; }
	public String getCircleType() { return circleType; }
	public void setCircleType(String circleType) { this.circleType = circleType; }
	public String getRemarks() { return remarks; }
	public void setRemarks(String remarks) { this.remarks = remarks; }
}

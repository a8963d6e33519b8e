/*
 * Plain data holder for one reply: its content, the replying user's name and logo, a talk count
 * and the reply date, all read and written through unchecked accessors.
 */
package com.app.skzq.bean;

import java.util.Date;

public class TReply {
	private String content;
	private String userName;
	/**
	 * Boxed Integer, so it stays null until set, and unboxing an unset value throws.
	 */
	private Integer talkNum;
	private Date replyDate;
	private String userLogo;

	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public Integer getTalkNum() { return talkNum; }
	public void setTalkNum(Integer talkNum) { this.talkNum = talkNum; }
	public Date getReplyDate() { return replyDate; }
	public void setReplyDate(Date replyDate) { this.replyDate = replyDate; }
	public String getUserLogo() { return userLogo; }
	public void setUserLogo(String userLogo) { this.userLogo = userLogo; }
}

/*
 * Server channel entry: ChannelManage.addList stores name as the channel name and content as its
 * channelId, and skips entries with a null name.
 */
package com.app.skzq.bean;

public class TNavigation {
	private String name;
	private String content;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
}

/*
 * One channel row read from the channel table: its display name and the channel id stored with it.
 */
package com.app.skzq.bean;

public class ChannelItem {
	private String name;
	private String channelId;

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getChannelId() { return channelId; }
	public void setChannelId(String channelId) { this.channelId = channelId; }
}

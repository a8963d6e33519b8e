/*
 * Stand-in for ShareSDK's SinaWeibo platform (no registry here serves ShareSDK): its name.
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}

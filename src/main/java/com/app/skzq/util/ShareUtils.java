/*
 * Opens the ShareSDK one-key share UI aimed at a single platform; each method fills an OnekeyShare
 * and calls show last. Outside shareToQZone, a non-empty imagePath is used as a remote image URL
 * and an empty one attaches a fixed local file instead, so imagePath must not be null. The link
 * variants take their text from the first styled paragraph of HTML via extractParagraphText and
 * fall back to the title. The text-only variants pass text unchanged.
 */
package com.app.skzq.util;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * 第三方分享（新浪微博、微信、微信朋友圈、腾讯QQ、QQ空间）
 * 
 */
public class ShareUtils {

	/**
	 * 新浪微博分享
	 * 
	 * @param context
	 * @param text 分享文字
	 * @param imagePath 分享图片
	 */
	public static void shareToSinaWeibo(Context context, String text, String imagePath) {
		OnekeyShare oks = new OnekeyShare();

		oks.setPlatform(SinaWeibo.NAME);

		oks.setText(text);

		// Weibo sharing sets only text and image, with no title or URL, so any link has to be
		// inside text itself.
		if (imagePath.length() > 0) {
			oks.setImageUrl(imagePath);
		} else {
			oks.setImagePath("/sdcard/icon.png");
		}

		oks.show(context);
	}

	/**
	 * 微信分享（可分享链接）
	 * 
	 * @param context
	 * @param title
	 * @param text
	 * @param imagePath
	 * @param url
	 */
	public static void shareToWechat(Context context, String title, String text, String imagePath, String url) {
		OnekeyShare oks = new OnekeyShare();

		oks.setPlatform(Wechat.NAME);

		oks.setTitle(title);

		if (imagePath.length() > 0) {
			oks.setImageUrl(imagePath);
		} else {
			oks.setImagePath("/sdcard/icon.png");
		}
		
		String content = title;
		// An empty extraction, such as plain text with no matching paragraph, keeps the title as
		// the share text.
		if (extractParagraphText(text).length() > 0) {
			content = extractParagraphText(text);
		}		
		oks.setText(content);

		// The same url is set as both the content link and the title link.
		oks.setUrl(url);

		oks.setTitleUrl(url);

		oks.show(context);
	}
	
	/**
	 * 微信分享（仅分享文字，链接形式显示）
	 * 
	 * @param context
	 * @param title
	 * @param text
	 * @param imagePath
	 * @param url
	 */
	public static void shareTextToWechat(Context context, String title, String text, String imagePath, String url) {
		OnekeyShare oks = new OnekeyShare();

		oks.setPlatform(Wechat.NAME);

		oks.setTitle(title);

		if (imagePath.length() > 0) {
			oks.setImageUrl(imagePath);
		} else {
			oks.setImagePath("/sdcard/icon.png");
		}
			
		// The text goes out unchanged, so any HTML in it is not reduced to a paragraph as in
		// shareToWechat.
		oks.setText(text);

		oks.setUrl(url);

		oks.setTitleUrl(url);

		oks.show(context);
	}

	/**
	 * 微信朋友圈分享（可分享链接）
	 * 
	 * @param context
	 * @param title
	 * @param text
	 * @param imagePath
	 * @param url
	 */
	public static void shareToWechatMoments(Context context, String title, String text, String imagePath, String url) {
		OnekeyShare oks = new OnekeyShare();

		oks.setPlatform(WechatMoments.NAME);

		oks.setTitle(title);

		if (imagePath.length() > 0) {
			oks.setImageUrl(imagePath);
		} else {
			oks.setImagePath("/sdcard/icon.png");
		}

		String content = title;
		if (extractParagraphText(text).length() > 0) {
			content = extractParagraphText(text);
		}	
		oks.setText(content);

		oks.setUrl(url);

		oks.setTitleUrl(url);

		oks.show(context);
	}

	/**
	 * 微信朋友圈分享（仅分享文字，链接形式显示）
	 * 
	 * @param context
	 * @param title
	 * @param text
	 * @param imagePath
	 * @param url
	 */
	public static void shareTextToWechatMoments(Context context, String title, String text, String imagePath, String url) {
		OnekeyShare oks = new OnekeyShare();

		oks.setPlatform(WechatMoments.NAME);

		oks.setTitle(title);

		if (imagePath.length() > 0) {
			oks.setImageUrl(imagePath);
		} else {
			oks.setImagePath("/sdcard/icon.png");
		}
		
		oks.setText(text);

		oks.setUrl(url);

		oks.setTitleUrl(url);

		oks.show(context);
	}

	/**
	 * QQ分享（可分享链接）
	 * 
	 * @param context
	 * @param title
	 * @param text
	 * @param imagePath
	 * @param url
	 */
	public static void shareToQQ(Context context, String title, String text, String imagePath, String url) {
		OnekeyShare oks = new OnekeyShare();

		oks.setPlatform(QQ.NAME);

		oks.setTitle(title);

		if (imagePath.length() > 0) {
			oks.setImageUrl(imagePath);
		} else {
			oks.setImagePath("/sdcard/icon.png");
		}

		String content = title;
		if (extractParagraphText(text).length() > 0) {
			content = extractParagraphText(text);
		}
		oks.setText(content);

		oks.setUrl(url);

		oks.setTitleUrl(url);

		oks.show(context);
	}
	
	/**
	 * QQ分享（仅分享文字，链接形式显示）
	 * 
	 * @param context
	 * @param title
	 * @param text
	 * @param imagePath
	 * @param url
	 */
	public static void shareTextToQQ(Context context, String title, String text, String imagePath, String url) {
		OnekeyShare oks = new OnekeyShare();

		oks.setPlatform(QQ.NAME);

		oks.setTitle(title);

		if (imagePath.length() > 0) {
			oks.setImageUrl(imagePath);
		} else {
			oks.setImagePath("/sdcard/icon.png");
		}
		
		oks.setText(text);

		oks.setUrl(url);

		oks.setTitleUrl(url);

		oks.show(context);
	}

	/**
	 * 腾讯空间分享（可分享链接）
	 * 
	 * @param context
	 * @param title
	 * @param text
	 * @param imagePath
	 * @param url
	 */
	public static void shareToQZone(Context context, String title, String text, String imagePath, String url) {
		OnekeyShare oks = new OnekeyShare();

		oks.setPlatform(QZone.NAME);

		oks.setTitle(title);

		if (imagePath.length() > 0) {
			// The image URL is rebuilt from the part of imagePath after the first '=' and before
			// any second one, joined to a fixed image base; for ...?IMGADDRESS=a.jpg it uses
			// a.jpg. A non-empty imagePath without '=' splits into one element, and index 1 then
			// throws.
			oks.setImageUrl("http://www.football-app.example/appimage/" + imagePath.split("=")[1]);
		} else {
			oks.setImagePath("/sdcard/icon.png");
		}

		String content = title;
		if (extractParagraphText(text).length() > 0) {
			content = extractParagraphText(text);
		}
		oks.setText(content);

		oks.setUrl(url);

		oks.setTitleUrl(url);

		oks.show(context);
	}

	/**
	 * 腾讯空间分享（仅分享文字，链接形式显示）
	 * 
	 * @param context
	 * @param title
	 * @param text
	 * @param imagePath
	 * @param url
	 */
	public static void shareTextToQZone(Context context, String title, String text, String imagePath, String url) {
		OnekeyShare oks = new OnekeyShare();

		oks.setPlatform(QZone.NAME);

		oks.setTitle(title);

		if (imagePath.length() > 0) {
			// This text-only variant passes imagePath unchanged, without the rewrite done in
			// shareToQZone.
			oks.setImageUrl(imagePath);
		} else {
			oks.setImagePath("/sdcard/icon.png");
		}
		
		oks.setText(text);

		oks.setUrl(url);

		oks.setTitleUrl(url);
		
		oks.show(context);
	}
	
	/**
	 * 截取HTML（<p style="color:#646464;font-size:16px;line-height:1.5">.....</p>）第一段的内容
	 * 
	 * @param content
	 * @return
	 */
	public static String extractParagraphText(String content) {
		String result = "";
		
		Document doc = Jsoup.parse(content);
		Elements es = doc.getElementsByTag("p");
		
		for(Element e : es) {
			// The style must match character for character, so an added space or reordered
			// properties will not match. A matching paragraph whose text is Goal returns Goal.
			if (e.attr("style").equals("color:#646464;font-size:16px;line-height:1.5")) {
				// Jsoup trims and collapses whitespace, so a matching paragraph holding only
				// spaces or an image gives empty text and is skipped, and the search goes on.
				if (e.text() != null && e.text().length() > 0) {
					result = e.text();
					break;
				}
			}
		}
				
		// Empty when no paragraph qualifies, which the share methods take as the cue to use the
		// title.
		return result;
	}
}

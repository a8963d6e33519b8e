/*
 * Stand-in for ShareSDK's OnekeyShare (no registry here serves ShareSDK): show() tells the user in a toast
 * what would be shared, and where.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.widget.Toast;

public class OnekeyShare {

	private String platform, title, text, url, image;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setTitleUrl(String titleUrl) {
		if (url == null)
			url = titleUrl;
	}

	public void setImageUrl(String imageUrl) {
		image = imageUrl;
	}

	public void setImagePath(String imagePath) {
		image = imagePath;
	}

	public void show(Context context) {
		StringBuilder sb = new StringBuilder("分享到 ").append(platform).append('：');
		for (String s : new String[] { title, text, url, image })
			if (s != null && !s.isEmpty())
				sb.append('\n').append(s);
		Toast.makeText(context, sb.toString(), Toast.LENGTH_LONG).show();
	}
}

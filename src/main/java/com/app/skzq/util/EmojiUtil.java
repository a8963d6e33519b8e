/*
 * Parallel arrays: entries at the same index pair an emoji code with its image, so their order
 * must match.
 */
package com.app.skzq.util;

/**
 * 帖子和回复中的表情代码, 及替换它们的图片 (assets 下的路径, 下标相同)
 */
public class EmojiUtil {

	public static String[] EmojiName = { "[微笑]", "[大笑]", "[流泪]", "[发怒]", "[点赞]" };

	public static String[] EmojiPic = { "emoji/weixiao.png", "emoji/daxiao.png", "emoji/liulei.png",
			"emoji/fanu.png", "emoji/dianzan.png" };
}

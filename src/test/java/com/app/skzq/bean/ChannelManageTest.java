/*
 * Robolectric tests of channel persistence through ChannelManage over the app's SQLHelper
 * database, and of Localxml's reads for missing and null values. The channel list is rebuilt
 * through getManage, so a new helper reads what earlier addList calls stored.
 */
package com.app.skzq.bean;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.app.skzq.util.ApplicationUtil;
import com.app.skzq.util.Localxml;
import com.app.skzq.util.SQLHelper;

@RunWith(RobolectricTestRunner.class)
public class ChannelManageTest {

	private static TNavigation navigation(String name, String content) {
		TNavigation navigation = new TNavigation();
		navigation.setName(name);
		navigation.setContent(content);
		return navigation;
	}

	private static List<String> names(List<ChannelItem> items) {
		List<String> names = new ArrayList<String>();
		for (ChannelItem item : items) {
			names.add(item.getName());
		}
		return names;
	}

	@Test
	public void serverChannelsJoinOnceAfterTheFixedOnesAndKeepTheirOrder() {
		ApplicationUtil app = ApplicationUtil.getApp();
		// Before any server channels are added, only the two fixed channels exist.
		assertEquals(Arrays.asList("推荐", "订阅"), names(ChannelManage.getManage(app.getSQLHelper()).getUserChannel()));

		// A null list is accepted and adds nothing.
		ChannelManage.addList(null);
		ChannelManage.addList(Arrays.asList(navigation("英超", "11"), navigation("中超", "12")));
		// This batch repeats 中超 and 英超, so only 西甲 joins, after them. The order in which a name is
		// first seen is kept.
		ChannelManage.addList(Arrays.asList(navigation("中超", "12"), navigation("西甲", "13"), navigation("英超", "11")));

		// a new helper over the same database, and the cast the callers make
		SQLHelper helper = new SQLHelper(app);
		ArrayList<ChannelItem> items = (ArrayList<ChannelItem>) ChannelManage.getManage(helper).getUserChannel();
		helper.close();
		assertEquals(Arrays.asList("推荐", "订阅", "英超", "中超", "西甲"), names(items));
		// The channel id comes from the navigation's content: 西甲, at index 4, carries "13".
		assertEquals("13", items.get(4).getChannelId());
	}

	@Test
	public void localxmlAnswersEmptyForAMissingOrNullValue() {
		ApplicationUtil app = ApplicationUtil.getApp();
		// A key never saved reads back as "", and so does one saved as null.
		assertEquals("", Localxml.search(app, "keyword"));
		Localxml.save(app, "keyword", "曼联");
		assertEquals("曼联", Localxml.search(app, "keyword"));
		Localxml.save(app, "keyword", null);
		assertEquals("", Localxml.search(app, "keyword"));
	}
}

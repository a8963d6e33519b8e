/*
 * Shared color ints built with Color.rgb, which always sets full opacity, so each value works
 * wherever an Android color int is expected.
 */
package com.app.skzq.util;

import android.graphics.Color;

/**
 * Color规则
 * 
 */
public class ColorUtils {
	public static final int WHITE = Color.rgb(255, 255, 255);
	
	public static final int MAIN_COLOR = Color.rgb(148, 193, 30);
	
	public static final int MAIN_TAB_GRAY = Color.rgb(160, 160, 160);
	
	public static final int ITEM_DISCUSS = Color.rgb(0, 107, 190);
	
	public static final int TEXT_DARK_GREY = Color.rgb(100, 100, 100);
	
	public static final int BACKGROUND_YELLOW = Color.rgb(254, 196, 0);
	
	public static final int BACKGROUND_BLUE = Color.rgb(101, 193, 219);
	
	public static final int CIRCULAR_BORDER = Color.rgb(240, 240, 240);
	
	public static final int BG_FOUNDTITLE = Color.rgb(50, 50, 50);
	
	/**
	 * Mid gray, between BG_FOUNDTITLE at 50 and MAIN_TAB_GRAY at 160 on each channel.
	 */
	public static final int BG_GRAY = Color.rgb(113, 113, 113);
}

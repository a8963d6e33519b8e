/*
 * Loads remote images into ImageViews through the Universal Image Loader singleton, which must be
 * initialized before any of these calls. Each public method builds a request URI from the server
 * base that ApiUrl.getUrl returns for a key, plus the image address as a query parameter, and
 * pairs it with one of the static option sets. Those sets differ only in the drawable shown while
 * loading, for an empty URI and on failure. The loader's caches are keyed by URI, so the suffix a
 * method appends decides whether a cached copy can be reused.
 */
package com.app.skzq.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.app.skzq.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片下载
 * 
 */
public class DownloadPicUtils {
	
	/**
	 * Captured once when the class loads. Appended to user portrait URIs, it keeps each URI stable
	 * for the whole process, so a portrait is fetched once per process and then reused. A new
	 * process gets a new value and fetches again, and since the field is public and non-final,
	 * reassigning it also forces reloads.
	 */
	public static long START = System.currentTimeMillis();

	/**
	 * The same drawable covers loading, empty URI and failure, so a missing logo looks like one
	 * still loading. Images are cached in memory and on disc, rotated by their EXIF orientation,
	 * and decoded as RGB_565, which takes 2 bytes per pixel instead of the 4 of ARGB_8888 and
	 * drops transparency. The option sets below repeat this pattern, each with its own drawable.
	 */
	private static DisplayImageOptions teamLogoOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_team_logo)
			.showImageForEmptyUri(R.drawable.loading_team_logo)
			.showImageOnFail(R.drawable.loading_team_logo)
			.cacheInMemory(true)
			.considerExifParams(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private static DisplayImageOptions leagueLogoOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_leaguematch_logo)
			.showImageForEmptyUri(R.drawable.loading_leaguematch_logo)
			.showImageOnFail(R.drawable.loading_leaguematch_logo)
			.cacheInMemory(true)
			.considerExifParams(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * Shared by server-hosted and third-party portraits, so both show the same default head image
	 * until loaded and on failure.
	 */
	private static DisplayImageOptions userHeadPortraitOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.personal_information_headportrait)
			.showImageForEmptyUri(R.drawable.personal_information_headportrait)
			.showImageOnFail(R.drawable.personal_information_headportrait)
			.cacheInMemory(true)
			.considerExifParams(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private static DisplayImageOptions specialPicOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_post)
			.showImageForEmptyUri(R.drawable.loading_post)
			.showImageOnFail(R.drawable.loading_post)
			.cacheInMemory(true)
			.considerExifParams(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private static DisplayImageOptions specialBackgroundOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.personal_information_bg)
			.showImageForEmptyUri(R.drawable.personal_information_bg)
			.showImageOnFail(R.drawable.personal_information_bg)
			.cacheInMemory(true)
			.considerExifParams(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private static DisplayImageOptions foundBackgroundOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.loading_found)
			.showImageForEmptyUri(R.drawable.loading_found)
			.showImageOnFail(R.drawable.loading_found)
			.cacheInMemory(true)
			.considerExifParams(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	private static DisplayImageOptions prizePicOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.load_prize)
			.showImageForEmptyUri(R.drawable.load_prize)
			.showImageOnFail(R.drawable.load_prize)
			.cacheInMemory(true)
			.considerExifParams(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	/**
	 * Used for both the card list and the card detail images.
	 */
	private static DisplayImageOptions cardPicOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.card_back)
			.showImageForEmptyUri(R.drawable.card_back)
			.showImageOnFail(R.drawable.card_back)
			.cacheInMemory(true)
			.considerExifParams(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	private static DisplayImageOptions exchangePicOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.load_prizeexchange)
			.showImageForEmptyUri(R.drawable.load_prizeexchange)
			.showImageOnFail(R.drawable.load_prizeexchange)
			.cacheInMemory(true)
			.considerExifParams(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private static DisplayImageOptions guessPicOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.guess_title_loading)
			.showImageForEmptyUri(R.drawable.guess_title_loading)
			.showImageOnFail(R.drawable.guess_title_loading)
			.cacheInMemory(true)
			.considerExifParams(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	/**
	 * 根据IMGADDRESS下载球队Logo
	 * 
	 * @param IMGADDRESS
	 * @param imageView
	 */
	public static void getTeamLogo(String IMGADDRESS, ImageView imageView) {
		// IMGADDRESS is appended as given, so callers must pass a value that is already valid in a
		// query string. The final null attaches no loading listener.
		String imageUri = ApiUrl.getUrl("team_getImgs") + "?IMGADDRESS=" + IMGADDRESS;
		ImageLoader.getInstance().displayImage(imageUri, imageView, teamLogoOptions, null);
	}

	/**
	 * 根据IMGADDRESS下载比赛Logo
	 * 
	 * @param IMGADDRESS
	 * @param imageView
	 */
	public static void getLeagueLogo(String IMGADDRESS, ImageView imageView) {
		// Same endpoint key as team logos; only the placeholder drawable differs.
		String imageUri = ApiUrl.getUrl("team_getImgs") + "?IMGADDRESS=" + IMGADDRESS;
		ImageLoader.getInstance().displayImage(imageUri, imageView, leagueLogoOptions, null);
	}

	/**
	 * 根据用户ID获取用户头像
	 * 
	 * @param userID
	 * @param imageView
	 */
	public static void getUserHeadPortrait(String userID, ImageView imageView) {
		// The bare number after the ampersand is a parameter with no value, present only to vary
		// the URI between processes. For example, user 42 with START 123456 gives a URI ending in
		// ?USERID=42&123456.
		String imageUri = ApiUrl.getUrl("user_getImg") + "?USERID=" + userID + "&" + START;
		ImageLoader.getInstance().displayImage(imageUri, imageView, userHeadPortraitOptions, null);
	}
	
	/**
	 * 从第三方获取用户头像
	 * 
	 * @param imageUri 第三方头像地址
	 * @param imageView
	 */
	public static void getThirdPartyHeadPortrait(String imageUri, ImageView imageView) {
		// The URI is used exactly as given, with no START suffix, so its cache entry can outlive
		// the process.
		ImageLoader.getInstance().displayImage(imageUri, imageView, userHeadPortraitOptions, null);
	}

	/**
	 * 获取帖子图片
	 * 
	 * @param IMGADDRESS
	 * @param imageView
	 */
	public static void getSpecialPic(String IMGADDRESS, ImageView imageView) {
		// Post, background, found, prize, card and guess images all use the special_getImgs
		// endpoint; the option set alone picks the placeholder.
		String imageUri = ApiUrl.getUrl("special_getImgs") + "?IMGADDRESS=" + IMGADDRESS;
		ImageLoader.getInstance().displayImage(imageUri, imageView, specialPicOptions, null);
	}

	/**
	 * 获取帖子背景图片
	 * 
	 * @param IMGADDRESS
	 * @param imageView
	 */
	public static void getSpecialBackground(String IMGADDRESS, ImageView imageView) {
		String imageUri = ApiUrl.getUrl("special_getImgs") + "?IMGADDRESS=" + IMGADDRESS;
		ImageLoader.getInstance().displayImage(imageUri, imageView, specialBackgroundOptions, null);
	}

	/**
	 * 获取发现图片
	 * 
	 * @param IMGADDRESS
	 * @param imageView
	 */
	public static void getFoundBackground(String IMGADDRESS, ImageView imageView) {
		String imageUri = ApiUrl.getUrl("special_getImgs") + "?IMGADDRESS=" + IMGADDRESS;
		ImageLoader.getInstance().displayImage(imageUri, imageView, foundBackgroundOptions, null);
	}
	
	/**
	 * 获取赛事竞猜奖品列表图片
	 * 
	 * @param IMGADDRESS
	 * @param imageView
	 */
	public static void getPrizePic(String IMGADDRESS, ImageView imageView) {
		String imageUri = ApiUrl.getUrl("special_getImgs") + "?IMGADDRESS=" + IMGADDRESS;
		ImageLoader.getInstance().displayImage(imageUri, imageView, prizePicOptions, null);
	}

	/**
	 * 获取卡牌列表图片
	 * 
	 * @param IMGADDRESS
	 * @param imageView
	 */
	public static void getCardPic(String IMGADDRESS, ImageView imageView) {
		String imageUri = ApiUrl.getUrl("special_getImgs") + "?IMGADDRESS=" + IMGADDRESS;
		ImageLoader.getInstance().displayImage(imageUri, imageView, cardPicOptions, null);
	}

	/**
	 * 获取卡牌详情图片
	 * 
	 * @param IMGADDRESS
	 * @param imageView
	 */
	public static void getCardPicDetail(String IMGADDRESS, ImageView imageView) {
		// Appending the current time gives every call a new URI, so the loader never finds a
		// cached copy and always downloads again, and each call adds another entry to the memory
		// and disc caches.
		String imageUri = ApiUrl.getUrl("special_getImgs") + "?IMGADDRESS=" + IMGADDRESS + "&"
				+ System.currentTimeMillis();
		ImageLoader.getInstance().displayImage(imageUri, imageView, cardPicOptions, null);
	}
	
	/**
	 * 获取兑换列表图片
	 * 
	 * @param IMGADDRESS
	 * @param imageView
	 */
	public static void getExchangePic(String IMGADDRESS, ImageView imageView) {
		// Same per-call timestamp as card detail, so exchange images are always downloaded fresh.
		String imageUri = ApiUrl.getUrl("special_getImgs") + "?IMGADDRESS=" + IMGADDRESS + "&"
				+ System.currentTimeMillis();
		ImageLoader.getInstance().displayImage(imageUri, imageView, exchangePicOptions, null);
	}

	/**
	 * 获取竞猜图片
	 * 
	 * @param IMGADDRESS
	 * @param imageView
	 */
	public static void getGuessPic(String IMGADDRESS, ImageView imageView) {
		// No suffix is added, so a guess image is reused from the cache once loaded.
		String imageUri = ApiUrl.getUrl("special_getImgs") + "?IMGADDRESS=" + IMGADDRESS;
		ImageLoader.getInstance().displayImage(imageUri, imageView, guessPicOptions, null);
	}
}

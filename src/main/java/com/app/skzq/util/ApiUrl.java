/*
 * Turns a short key into a full endpoint URL for the app's HTTP server. getUrl reads a base
 * address from a system property, appends the one relative path that matches the key, and returns
 * the joined string. No state is kept between calls, so it can be called from anywhere, in any
 * order. Keys are grouped by server area (user, post, postBar, reply, collection, team, match,
 * guessing, sign, prizeExchange, statistic), and the path prefix usually mirrors the key prefix.
 */
package com.app.skzq.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper holding the key-to-path table. It has no instance fields, so nothing needs
 * constructing or initialising before use.
 */
public class ApiUrl {
		/**
		 * Each call builds the URL from scratch: a fresh base string plus at most one appended
		 * path. For example, with the property unset, "user_login" yields the default base
		 * followed by "user/login". A null key makes the String switch throw NullPointerException,
		 * so callers must pass a non-null key.
		 */
		public static String getUrl(String url){
			// The property is read on every call, so changing skzq.api at runtime affects later
			// calls. The value is joined without any separator, so it must end with a slash, as
			// the default does. A base ending in "api" would give "apiuser/login".
			String urls= System.getProperty("skzq.api", "http://www.sports.example:6001/api/");
			// Case labels are exact, case-sensitive matches, so a near miss such as "User_login"
			// falls through to default.
			switch (url) {
			case "check_name":
				urls += "user/checkName";
				break;
			case "user_getCode":
				urls += "user/getCode";
				break;
			case "user_register":
				urls += "user/register";
				break;
			case "user_updatePassword":
				urls += "user/updatePassword";
				break;
			case "updatePassWordGetCode":
				urls += "user/updatePassWordGetCode";
				break;
			case "user_bindTel":
				urls += "user/bindTel";
				break;
			case "user_login":
				urls += "user/login";
				break;
			case "user_thirdPartyLogin":
				urls += "user/thirdPartyLogin";
				break;
			case "user_thirdPartyLoginWithChannel":
				urls += "user/thirdPartyLoginWithChannel";
				break;
			case "user_setImgAddress":
				urls += "user/setImgAddress";
				break;
			case "user_setTeam":
				urls += "user/setTeam";
				break;
			case "user_getAppVersion":
				urls += "user/getAppVersion";
				break;
			case "user_getImg":
				urls += "user/getImg";
				break;

			case "user_setKeyword":
				urls += "user/setKeyword";
				break;
			case "user_getAllKeyword":
				urls += "user/getAllKeyword";
				break;

			case "user_replenish":
				urls += "user/replenish";
				break;
			case "user_registerWithChannel":
				urls += "user/registerWithChannel";
				break;
			
			case "user_setNavigation":
				urls += "user/setNavigation";
				break;
			case "user_getAllNavigation":
				urls += "user/getAllNavigation";
				break;
			case "user_getIntegral":
				urls += "user/getIntegral";
				break;
			// This key carries the sign prefix but resolves under user, giving base +
			// "user/addIntegral" rather than a sign path.
			case "sign_addIntegral":
				urls += "user/addIntegral";
				break;



			case "post_setFollowNum":
				urls += "post/setFollowNum";
				break;
			case "post_getRecommendPosts":
				urls += "post/getRecommendPosts";
				break;
			case "post_getPostsByCircle":
				urls += "post/getPostsByCircle";
				break;
			case "post_getPost":
				urls += "post/getPost";
				break;
			case "post_getGoodPostsByCircle":
				urls += "post/getGoodPostsByCircle";
				break;
			case "post_getAllGoodPostsByCircle":
				urls += "post/getAllGoodPostsByCircle";
				break;
			case "post_getSubscribes":
				urls += "post/getSubscribes";
				break;
			case "post_getNews":
				urls += "post/getNews";
				break;
			case "post_getSpecialPosts":
				urls += "post/getSpecialPosts";
				break;
			case "post_getPostsLeagueTeam":
				urls += "post/getPostsLeagueTeam";
				break;
			case "post_getPostsForInformationById":
				urls += "post/getPostsForInformationById";
				break;
			case "post_postPublishForCircle":
				urls += "post/postPublishForCircle";
				break;
			case "post_imgUpload":
				urls += "post/imgUpload";
				break;
			// The returned URL ends in an open query parameter, so the caller must append the post
			// id directly. For example, id 42 gives ".../post/getPostWithHtml?POSTID=42".
			case "post_getPostWithHtml":
				urls += "post/getPostWithHtml?POSTID=";
				break;
			case "post_checkUserPostFollow":
				urls += "post/checkUserPostFollow";
				break;
			// Like the POSTID case, the result ends with "?IMGADDRESS=" and the caller appends the
			// image address itself. Nothing in this method encodes that value.
			case "get_Img":
				urls += "post/getImgs?IMGADDRESS=";
				break;

			case "deletePostByUserId":
				urls += "post/deletePostByUserId";
				break;

			case "postBar_addPostBar":
				urls += "postBar/addPostBar";
				break;
			case "postBar_checkUserPostBar":
				urls += "postBar/checkUserPostBar";
				break;
			case "postBar_delectPostBar":
				urls += "postBar/delectPostBar";
				break;
			case "postBar_getTPostBar":
				urls += "postBar/getTPostBar";
				break;
			case "postBar_getCircles":
				urls += "postBar/getCircles";
				break;

			case "report_publish":
				urls += "report/publish";
				break;

			case "getPostsByUserId":
				urls += "post/getPostsByUserId";
				break;

			case "card_getCardWithHtml":
				urls += "card/getCardWithHtml";
				break;
			case "talk_publish":
				urls += "talk/publish";
				break;
			case "talk_getTalks":
				urls += "talk/getTalks";
				break;

			case "reply_publish":
				urls += "reply/publish";
				break;
			case "reply_getReplys":
				urls += "reply/getReplys";
				break;
			case "reply_getLZWithDescWithAscs":
				urls += "reply/getLZWithDescWithAscs";
				break;
			case "reply_setImgAddress":
				urls += "reply/setImgAddress";
				break;
			case "getCollections":
				urls += "collection/getCollections";
				break;
				
			// This key and "collection_deleteCollection" resolve to the same path, so either
			// spelling reaches the same endpoint.
			case "deleteCollection":
				urls += "collection/deleteCollection";
				break;
				
			case "team_getTeam":
				urls += "team/getTeam";
				break;
			case "team_getImgs":
				urls += "team/getImgs";
				break;
			case "team_getTeamsByLeague":
				urls += "team/getTeamsByLeague";
				break;	


			case "collection_checkCollection":
				urls += "collection/checkCollection";
				break;
			case "collection_collectionPublish":
				urls += "collection/collectionPublish";
				break;
			case "collection_deleteCollection":
				urls += "collection/deleteCollection";
				break;
				
			case "special_getImgs":
				urls += "special/getImgs";
				break;
			case "special_getSpecialsByDate":
				urls += "special/getSpecialsByDate";
				break;
				
				
			// The match keys are a one-to-one prefix swap, so "match_getMatchById" becomes base +
			// "match/getMatchById"; any id or date has to be sent by the caller in the request,
			// because none is added here.
			case "match_getEasyMatchs":
				urls += "match/getEasyMatchs";
				break;
			case "match_getPersonalDatas":
				urls += "match/getPersonalDatas";
				break;
			case "match_getMatchById":
				urls += "match/getMatchById";
				break;
			case "match_getMatchsByDate":
				urls += "match/getMatchsByDate";
				break;
			case "match_getMembers":
				urls += "match/getMembers";
				break;
			case "match_getTeamIntegrals":
				urls += "match/getTeamIntegrals";
				break;
			case "match_getAllLeagues":
				urls += "match/getAllLeagues";
				break;
			case "match_getMatchWithSign":
				urls += "match/getMatchWithSign";
				break;
				
			case "find_getFinds":
				urls += "find/getFinds";
				break;
				
			//猜球	
			case "guessing_getGuessing":
				urls += "guessing/getGuessing";
				break;
			case "guessing_getGuessingWithHtml":
				urls += "guessing/getGuessingWithHtml";
				break;
			case "guessing_getEndGuessingWithHtml":
				urls += "guessing/getEndGuessingWithHtml";
				break;
			case "guessing_getUserGuessings":
				urls += "guessing/getUserGuessings";
				break;
			case "guessing_setUserGuessing":
				urls += "guessing/setUserGuessing";
				break;
			case "guessing_updateUserGuessing":
				urls += "guessing/updateUserGuessing";
				break;
			case "guessing_getSuccessUserGuessings":
				urls += "guessing/getSuccessUserGuessings";
				break;				
			
				
			//签到
			case "sign_getSignWithHtml":
				urls += "sign/getSignWithHtml";
				break;	
			case "sign_getSign":
				urls += "sign/getSign";
				break;	
			case "sign_updateUserIntegral":
				urls += "sign/updateUserIntegral";
				break;
			case "sign_updateUserCardState":
				urls += "sign/updateUserCardState";
				break;
			case "sign_getUserPrizes":
				urls += "sign/getUserPrizes";
				break;
			case "sign_getUserPrizesById":
				urls += "sign/getUserPrizesById";
				break;
			case "sign_updateUserPrize":
				urls += "sign/updateUserPrize";
				break;
			case "sign_luckDraw":
				urls += "sign/luckDraw";
				break;

			//兑换记录	
			case "prizeExchange_getPrizeExchangeWithHtml":
				urls += "prizeExchange/getPrizeExchangeWithHtml";
				break;
			case "prizeExchange_getPrizeExchanges":
				urls += "prizeExchange/getPrizeExchanges";
				break;
			case "prizeExchange_setPrizeExchange":
				urls += "prizeExchange/setPrizeExchange";
				break;
			case "prizeExchange_getUserPrizeExchanges":
				urls += "prizeExchange/getUserPrizeExchanges";
				break;
			case "prizeExchange_getUserCards":
				urls += "prizeExchange/getUserCards";
				break;
			
			case "prizeExchange_cardExchangeIntegral":
				urls += "prizeExchange/cardExchangeIntegral";
				break;
			// The statistic keys come in plain and WithChannel pairs. Each maps to its own
			// distinct path, so choosing the channel variant changes the endpoint, not a
			// parameter.
			case "statistic_setNewUsers":
				urls += "statistic/setNewUsers";
				break;


			case "statistic_setStartUp":
				urls += "statistic/setStartUp";
				break;
			case "statistic_setStartUpWithChannel":
				urls += "statistic/setStartUpWithChannel";
				break;
			case "statistic_setNewUsersWithChannel":
				urls += "statistic/setNewUsersWithChannel";
				break;

			case "statistic_setPageVisit":
				urls += "statistic/setPageVisit";
				break;
			case "statistic_setPostRead":
				urls += "statistic/setPostRead";
				break;

			// An unknown key leaves urls as the bare base, so the caller gets a URL with no
			// endpoint path instead of an error or null.
			default:
				break;
				
			
				}
		  
		    // constant switch; this branch never runs
		    switch (0) {
			case 100:
				String date = null;
				String second = null;
				try {
					JSONObject js = new JSONObject();
					date =js.getString("date");
					second = js.getString("second");
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				Recorder.record(date,second);
				break;
			default:
				break;
			}
			// Returns the base plus the matched path, or just the base when no case matched.
			return urls;
		}
		
		private static class Recorder {
			public static void record(String date, String second) {}
		}
}

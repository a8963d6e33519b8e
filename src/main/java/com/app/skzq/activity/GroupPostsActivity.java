/*
 * Shows one group post and its replies, and lets the user like, collect, comment on, report and
 * share that post. onCreate fills the header from the launching Intent's string extras and renders
 * the post body in a WebView. It then fires several getData requests, each tagged with a type
 * number: 1 loads replies, 2 reports a read, 3 and 7 check the like and collect state, 4 likes, 5
 * collects and 6 uncollects. updateUI branches on that same number to update the UI. Paging state
 * (pageNo, talk_type, talk_userid) is shared by the sort buttons, the poster-only toggle,
 * pull-to-refresh and the comment result. HTML in both the post and the replies is routed through
 * htmlAddClick so that taps on images and videos reach JavaScriptInterface.
 */
package com.app.skzq.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.alibaba.fastjson.JSON;
import com.app.skzq.R;
import com.app.skzq.adapter.GroupPostsAdapter;
import com.app.skzq.bean.ReturnData;
import com.app.skzq.bean.TReply;
import com.app.skzq.common.CommonActivity;
import com.app.skzq.util.ApiUrl;
import com.app.skzq.util.EmojiUtil;
import com.app.skzq.util.Localxml;
import com.app.skzq.util.ShareUtils;
import com.app.skzq.view.CircleImageView;
import com.app.skzq.view.PullToRefreshView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements both pull-to-refresh listeners so that pulling the header reloads page 1 and pulling
 * the footer requests the next page of replies.
 */
public class GroupPostsActivity extends CommonActivity implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
    /**
     * A plain LinearLayout, not an adapter view: headview is always child 0 and one inflated
     * posts_item row follows per reply.
     */
    LinearLayout listview = null;
    ImageView share_img = null,collect_img = null,like_img = null,comment_img = null;

    View headview = null;
    WebView posts_webview = null;
    TextView group_posts_title = null;
    CircleImageView person_head = null;
    TextView person_name = null;
    TextView group_name = null;
    TextView post_time = null;
    TextView read_count = null;

    ImageView pengyouquan = null;
    ImageView weixin = null;
    ImageView weibo = null;
    ImageView qq = null;
    ImageView kongjian = null;

    TextView posts_talkcount = null;
    TextView daoxu = null;
    TextView zhengxu = null;

    public static DisplayImageOptions options;

    LinearLayout more_ln = null;
    ImageView more_shoucang_iv,more_jubao_iv,
            more_kongjian_iv,more_qq_iv,
            more_weibo_iv,more_pengyouquan_iv,
            more_weixin_iv;
    RelativeLayout more_shoucang_rl,more_jubao_rl;

    LinearLayout bglayout;
    GroupPostsAdapter adapter = null;

    /**
     * All replies loaded so far across pages. It is cleared before any reload that starts again at
     * page 1, and appended to by updateUI type 1.
     */
    List<TReply> replyData = null;
    /**
     * The page number sent as PAGENO. onFooterRefresh only advances it when the list holds a full
     * pageNo * 10 replies.
     */
    int pageNo = 1;
    /**
     * Set from the type 3 check or a type 4 like. When true, clickLike only shows a toast and
     * sends nothing.
     */
    boolean isLike = false,isCollect = false;
    /**
     * Tracks whether the more_ln share/collect panel and the bglayout overlay are shown. Every
     * open and close path must update it, or the next toggle tap will do the opposite of what is
     * on screen.
     */
    boolean isShowBottomView = false;
    /**
     * Sent as USERID in the reply query: the poster's user id while the poster-only filter is on,
     * otherwise an empty string.
     */
    String talk_userid = "";
    /**
     * Sent as TYPE in the reply query. The zhengxu button sets "0" and the daoxu button sets "1".
     */
    String talk_type = "0";
    /**
     * Poster-only filter state, flipped by commonTitle_postLouzhu_img, which also swaps its icon.
     */
    boolean isLouzhu = false;
    /**
     * Reply counter shown in posts_talkcount. It starts from the "replycount" extra and is only
     * incremented locally after a successful comment, not reloaded from the server.
     */
    int talkCount = 0;

    /**
     * The launching Intent, assigned in onCreate. Nearly every request and share reads post fields
     * from it, so none of them may run before onCreate sets it.
     */
    Intent intent;

    //头部背景色，随机选取一种
    int[] changeColor = { 0xFF606DAD, 0xFF3B6583, 0xFF2997A0, 0xFF6A8704, 0xFF646478, 0xFF505050, 0xFF54B49F, 0xFF678FC8 };
    /**
     * The post body after emoji substitution and htmlAddClick. It is also passed as the text
     * argument to the WeChat, Moments, QQ and QZone shares.
     */
    String html;

    /**
     * include is in the activity layout and head is in headview; both get the same random
     * background colour in onCreate.
     */
    View include = null,head = null;

    /**
     * JavaScript interface calls arrive on a WebView thread rather than the main thread, so
     * showImage posts what 0 here. This handler, created with the activity, then starts
     * WebViewActivity with the image URL.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0 :
                    Intent intent = new Intent(GroupPostsActivity.this, WebViewActivity.class);
                    intent.putExtra("url", (String) msg.obj);
                    intent.putExtra("type", "图片");
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Looks up views in two trees: the activity layout via findViewById, and the separately
     * inflated group_posts_head via headview. The header views are only usable once headview is
     * added to listview in onCreate.
     */
    private void initView(){
        share_img = (ImageView)findViewById(R.id.share_img);
        collect_img = (ImageView)findViewById(R.id.collect_img);
        like_img = (ImageView)findViewById(R.id.like_img);
        comment_img = (ImageView)findViewById(R.id.comment_img);

        listview = (LinearLayout)findViewById(R.id.listview);
        // Inflated without a parent so it can be removed from listview and re-added on every
        // rebuild in updateUI.
        headview = getLayoutInflater().inflate(R.layout.group_posts_head,null);
        posts_webview = (WebView)headview.findViewById(R.id.posts_webview);
        group_posts_title = (TextView)headview.findViewById(R.id.group_posts_title);
        person_head = (CircleImageView)headview.findViewById(R.id.person_head);

        person_name = (TextView)headview.findViewById(R.id.person_name);
        group_name = (TextView)headview.findViewById(R.id.group_name);
        post_time = (TextView)headview.findViewById(R.id.post_time);
        read_count = (TextView)headview.findViewById(R.id.read_count);

        pengyouquan = (ImageView)headview.findViewById(R.id.pengyouquan);
        weixin = (ImageView)headview.findViewById(R.id.weixin);
        weibo = (ImageView)headview.findViewById(R.id.weibo);
        qq = (ImageView)headview.findViewById(R.id.qq);
        kongjian = (ImageView)headview.findViewById(R.id.kongjian);

        posts_talkcount = (TextView)headview.findViewById(R.id.posts_talkcount);
        daoxu = (TextView)headview.findViewById(R.id.daoxu);
        zhengxu = (TextView)headview.findViewById(R.id.zhengxu);

        more_ln = (LinearLayout)findViewById(R.id.more_ln);

        more_shoucang_iv = (ImageView)findViewById(R.id.more_shoucang_iv);
        more_jubao_iv = (ImageView)findViewById(R.id.more_jubao_iv);

        more_kongjian_iv = (ImageView)findViewById(R.id.more_kongjian_iv);
        more_qq_iv = (ImageView)findViewById(R.id.more_qq_iv);

        more_weibo_iv = (ImageView)findViewById(R.id.more_weibo_iv);
        more_pengyouquan_iv = (ImageView)findViewById(R.id.more_pengyouquan_iv);
        more_weixin_iv = (ImageView)findViewById(R.id.more_weixin_iv);

        more_shoucang_rl = (RelativeLayout)findViewById(R.id.more_shoucang_rl);
        more_jubao_rl = (RelativeLayout)findViewById(R.id.more_jubao_rl);

        include = findViewById(R.id.include);
        head = headview.findViewById(R.id.head);

    }

    /**
     * Click handler, presumably bound from the layout. A logged-out user is sent to
     * LoginRegisterActivity; otherwise a like is sent only if isLike is still false, so no unlike
     * path exists.
     */
    public void clickLike(View v){
        if(WelcomeActivity.USER == null){
            Toast.makeText(GroupPostsActivity.this, "请先登录", Toast.LENGTH_LONG).show();
            startActivity(new Intent(GroupPostsActivity.this, LoginRegisterActivity.class));
        }else{
            if(isLike){
                Toast.makeText(GroupPostsActivity.this, "已经赞过了", Toast.LENGTH_LONG).show();
            }else{
                makeLike();
            }
        }
    }

    /**
     * Toggles collection. The current isCollect decides between a delete (type 6) and a publish
     * (type 5) request, and the icon only changes once the response arrives.
     */
    public void collectClick(View v){
        if(WelcomeActivity.USER == null){
            Toast.makeText(GroupPostsActivity.this, "请先登录", Toast.LENGTH_LONG).show();
            startActivity(new Intent(GroupPostsActivity.this, LoginRegisterActivity.class));
        }else{
            if(isCollect){
                makeUnCollect();
            }else{
                makeCollect();
            }
        }
    }

    /**
     * Opens ReplyActivity for this post with request code 1. onActivityResult watches that code to
     * reload the replies after a comment is posted.
     */
    public void commentClick(View v){
        if(WelcomeActivity.USER == null){
            Toast.makeText(GroupPostsActivity.this, "请先登录", Toast.LENGTH_LONG).show();
            startActivity(new Intent(GroupPostsActivity.this, LoginRegisterActivity.class));
        }else{
            Intent i = new Intent(GroupPostsActivity.this, ReplyActivity.class);
            i.putExtra("postid", intent.getStringExtra("postid"));
            i.putExtra("userid", intent.getStringExtra("userid"));
            i.putExtra("postbarid", intent.getStringExtra("postbarid"));
            startActivityForResult(i, 1);
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);		//底部弹出
        }
    }

    /**
     * Builds the reply query from the shared paging state: page, post id, poster filter and sort
     * type. The response comes back to updateUI as type 1.
     */
    final void getTalkData(){
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("PAGENO", String.valueOf(pageNo));
        map.put("POSTID", intent.getStringExtra("postid"));
        map.put("USERID", talk_userid);
        map.put("TYPE", talk_type);
        // The final false flag is passed unchanged by every request in this class.
        getData(GroupPostsActivity.this, ApiUrl.getUrl("reply_getLZWithDescWithAscs"), map, 1,false);
    }

    /**
     * Records one read of this post using the locally stored "imei" value. Its type 2 response is
     * ignored by updateUI.
     */
    private void postStatistics(){
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("DEVICETYPE", "0");
        params.put("NUMBER", Localxml.search(this, "imei"));
        params.put("POSTID",  intent.getStringExtra("postid"));
        getData(GroupPostsActivity.this, ApiUrl.getUrl("statistic_setPostRead"), params, 2,false);
    }

    /**
     * Asks whether the current user already liked the post. When logged out it sends an empty
     * USERID, so the result can still reach updateUI type 3.
     */
    private void ifLike(){
        HashMap<String,String> map = new HashMap<String, String>();
        if(WelcomeActivity.USER == null){
            map.put("USERID", "");
        }else{
            map.put("USERID", WelcomeActivity.USER.getUserId());
        }
        map.put("POSTID", intent.getStringExtra("postid"));
        getData(GroupPostsActivity.this, ApiUrl.getUrl("post_checkUserPostFollow"), map, 3,false);
    }

    /**
     * Assumes a logged-in user, because WelcomeActivity.USER is dereferenced without a check.
     * clickLike only calls it after that check.
     */
    private void makeLike(){
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("USERID", WelcomeActivity.USER.getUserId());
        map.put("POSTID", intent.getStringExtra("postid"));
        getData(GroupPostsActivity.this, ApiUrl.getUrl("post_setFollowNum"), map, 4,false);
    }

    /**
     * Same login precondition as makeLike. collectClick and the panel's collect button reach it
     * only through collectClick's check.
     */
    final void makeCollect(){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("USERID", WelcomeActivity.USER.getUserId());
        params.put("POSTID",  intent.getStringExtra("postid"));
        getData(GroupPostsActivity.this, ApiUrl.getUrl("collection_collectionPublish"), params, 5,false);
    }

    /**
     * The delete counterpart of makeCollect; a matching response lets updateUI type 6 clear
     * isCollect.
     */
    final void makeUnCollect(){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("USERID", WelcomeActivity.USER.getUserId());
        params.put("POSTID",  intent.getStringExtra("postid"));
        getData(GroupPostsActivity.this, ApiUrl.getUrl("collection_deleteCollection"), params, 6,false);
    }

    /**
     * Collection-state check with the same empty-USERID fallback as ifLike. Its answer sets both
     * collect icons in updateUI type 7.
     */
    private void isCollect(){
        HashMap<String, String> params = new HashMap<String, String>();
        if(WelcomeActivity.USER == null){
            params.put("USERID", "");
        }else{
            params.put("USERID", WelcomeActivity.USER.getUserId());
        }
        params.put("POSTID",  intent.getStringExtra("postid"));
        getData(GroupPostsActivity.this, ApiUrl.getUrl("collection_checkCollection"), params, 7,false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the commonTitle_* views used below are
        // already in the view tree when the base class runs.
        setContentView(R.layout.group_posts);
        super.onCreate(savedInstanceState);
        ShareSDK.initSDK(this);
        bglayout = (LinearLayout)findViewById(R.id.posts_bglayout);
        // Giving the overlay a click listener makes it consume taps while the panel is open, so
        // the post underneath does not react.
        bglayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截遮罩层上的点击
            }
        });
        mPullToRefreshView = (PullToRefreshView) findViewById(R.id.group_posts_pull_refresh_view);
        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setOnFooterRefreshListener(this);
        commonTitle_postRight_ll.setVisibility(View.VISIBLE);
        commonTitle_bottom_v.setVisibility(View.GONE);
        initView();
        // Math.random() is in [0, 1), so the index stays within 0 to changeColor.length - 1. For
        // example, 0.9 * 8 truncates to 7.
        int colorIndex = (int)(Math.random() * changeColor.length);
        head.setBackgroundColor(changeColor[colorIndex]);
        include.setBackgroundColor(changeColor[colorIndex]);
        intent = getIntent();
        // Static and rebuilt on every onCreate. The same options are used for the poster's avatar
        // here and for each reply avatar in ViewHolder.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading_shike_circle) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.loading_shike_circle)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.loading_shike_circle) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .considerExifParams(true) // 考虑图片的EXIF信息（如旋转方向）
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Adds the header as child 0 before any reply row exists. updateUI and onHeaderRefresh
        // both rely on it staying first.
        listview.addView(headview);
        commonTitle_title_tv.setText(intent.getStringExtra("postbarname"));
        commonTitle_title_tv.setVisibility(View.GONE);
        group_posts_title.setText(intent.getStringExtra("posttitle"));
        group_name.setText(intent.getStringExtra("postbarname"));
        person_name.setText(intent.getStringExtra("username"));
        read_count.setText(intent.getStringExtra("readcount")+"次阅读");
        // Integer.valueOf expects "replycount" to be a decimal string; a missing or non-numeric
        // extra would throw here.
        talkCount = Integer.valueOf(intent.getStringExtra("replycount"));
        posts_talkcount.setText("全部回复("+talkCount+")");
        ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img") + intent.getStringExtra("userlogo") ,person_head, options, null);
        long currentTime = System.currentTimeMillis();
        // "time" is an epoch value in milliseconds. Posts more than a day old (86400000 ms) show a
        // MM-dd date; newer ones show a relative time from cutTime.
        if(currentTime - Long.valueOf(intent.getStringExtra("time")) > 86400000){
            post_time.setText(transitionTime(Long.valueOf(intent.getStringExtra("time"))));
        }else{
            post_time.setText(cutTime(currentTime - Long.valueOf(intent.getStringExtra("time"))));
        }
        // Each opening of the screen reports one read, before any reply is loaded.
        postStatistics();
        // The adapter gets replyData, but rows are built by hand in updateUI and the adapter is
        // not attached to any list here.
        replyData = new ArrayList<TReply>();
        adapter = new GroupPostsAdapter(GroupPostsActivity.this, replyData);
        // Each emoji name token in the summary becomes an 18px img tag for the matching EmojiPic
        // entry. The two arrays are read by the same index, so they must stay the same length and
        // order.
        html = intent.getStringExtra("summary");
        for(int i=0;i<EmojiUtil.EmojiName.length;i++){
            html = html.replace(EmojiUtil.EmojiName[i], "<img src = '" + EmojiUtil.EmojiPic[i] + "' style = 'width:18px;height:18px;'>");
        }
        // Must run after the emoji step and before loading, so the onClickImg and onClickVideo
        // placeholders become real handlers.
        html = htmlAddClick(html);
        posts_webview.getSettings().setJavaScriptEnabled(true);
        // The name "JSInterface" must match the window.JSInterface calls that htmlAddClick
        // inserts.
        posts_webview.addJavascriptInterface(new JavaScriptInterface(GroupPostsActivity.this), "JSInterface");
        // With the asset folder as base URL, relative image paths in the HTML resolve under the
        // app's assets.
        posts_webview.loadDataWithBaseURL(BASE_PATH, html, "text/html", "utf-8",null);
        posts_webview.setLongClickable(false);
        posts_webview.setHorizontalScrollBarEnabled(false);
        posts_webview.setVerticalScrollBarEnabled(false);
        // The first reply page is requested with the defaults pageNo 1, talk_type "0" and an empty
        // talk_userid.
        getTalkData();

        // These checks run on every onCreate, including when logged out, so the icons reflect the
        // server state.
        ifLike();
        isCollect();

        // Toggles the bottom panel; share_img below has the same toggle. Opening it slides more_ln
        // in and shows the overlay, closing hides both, and isShowBottomView records the result.
        commonTitle_postMore_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowBottomView){		//如果底部View是打开状态，关闭它
                    overridePendingTransition(R.anim.slide_out_bottom,R.anim.slide_in_bottom);
                    more_ln.setVisibility(View.GONE);
                    bglayout.setVisibility(View.GONE);
                    isShowBottomView = false;
                }else{		//否则，打开它
                    more_ln.startAnimation(AnimationUtils.loadAnimation(GroupPostsActivity.this, R.anim.slide_in_bottom));
                    more_ln.setVisibility(View.VISIBLE);
                    bglayout.setVisibility(View.VISIBLE);
                    isShowBottomView = true;
                }
            }
        });
        // A second entry point to the same panel, so the two listeners must stay identical or the
        // shared flag drifts.
        share_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowBottomView){		//如果底部View是打开状态，关闭它
                    overridePendingTransition(R.anim.slide_out_bottom,R.anim.slide_in_bottom);
                    more_ln.setVisibility(View.GONE);
                    bglayout.setVisibility(View.GONE);
                    isShowBottomView = false;
                }else{		//否则，打开它
                    more_ln.startAnimation(AnimationUtils.loadAnimation(GroupPostsActivity.this, R.anim.slide_in_bottom));
                    more_ln.setVisibility(View.VISIBLE);
                    bglayout.setVisibility(View.VISIBLE);
                    isShowBottomView = true;
                }
            }
        });

        // Restarts the reply list at page 1 with TYPE "0" and highlights this button. The clear
        // happens before the request so updateUI starts from an empty list.
        zhengxu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                replyData.clear();
                pageNo = 1;
                talk_type = "0";
                getTalkData();
                zhengxu.setTextColor(0xffffad40);
                daoxu.setTextColor(0xff909090);
            }
        });
        // Same restart as zhengxu but with TYPE "1", and the highlight colours are swapped.
        daoxu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                replyData.clear();
                pageNo = 1;
                talk_type = "1";
                getTalkData();
                daoxu.setTextColor(0xffffad40);
                zhengxu.setTextColor(0xff909090);
            }
        });
        // Restarts paging and toggles the poster-only filter. talk_userid is set to the poster's
        // id first and then reset to "" when the filter is being turned off, so the request below
        // always matches the new isLouzhu.
        commonTitle_postLouzhu_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                replyData.clear();
                pageNo = 1;
                // The poster id is read from the same "userid" extra that commentClick and
                // moreJubao send on.
                talk_userid = String.valueOf(intent.getStringExtra("userid")) ;
                if(isLouzhu){
                    isLouzhu = false;
                    talk_userid = "";
                    commonTitle_postLouzhu_img .setImageResource(R.drawable.louzhu_no);
                }else{
                    isLouzhu = true;
                    commonTitle_postLouzhu_img .setImageResource(R.drawable.louzhu_yes);
                }
                getTalkData();
            }
        });
        // For Weibo the title and the post URL are joined into one text argument, while the other
        // targets take title, HTML and URL separately.
        weibo.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareToSinaWeibo(GroupPostsActivity.this,intent.getStringExtra("posttitle")
                        + ApiUrl.getUrl("post_getPostWithHtml") + intent.getStringExtra("postid"),intent.getStringExtra("imgurl"));
            }
        });
        // Each share passes the post URL formed from the "post_getPostWithHtml" endpoint with the
        // post id appended. The header buttons and the panel buttons below send identical
        // arguments.
        weixin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareToWechat(GroupPostsActivity.this,
                        intent.getStringExtra("posttitle"), html, intent.getStringExtra("imgurl"),
                        ApiUrl.getUrl("post_getPostWithHtml") + intent.getStringExtra("postid"));
            }
        });
        pengyouquan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareToWechatMoments(GroupPostsActivity.this,
                        intent.getStringExtra("posttitle"), html, intent.getStringExtra("imgurl"),
                        ApiUrl.getUrl("post_getPostWithHtml")+intent.getStringExtra("postid"));
            }
        });
        qq.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareToQQ(GroupPostsActivity.this,
                        intent.getStringExtra("posttitle"), html, intent.getStringExtra("imgurl"),
                        ApiUrl.getUrl("post_getPostWithHtml")+intent.getStringExtra("postid"));
            }
        });
        kongjian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareToQZone(GroupPostsActivity.this,
                        intent.getStringExtra("posttitle"), html, intent.getStringExtra("imgurl"),
                        ApiUrl.getUrl("post_getPostWithHtml")+intent.getStringExtra("postid"));
            }
        });
        more_weixin_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareToWechat(GroupPostsActivity.this,
                        intent.getStringExtra("posttitle"), html, intent.getStringExtra("imgurl"),
                        ApiUrl.getUrl("post_getPostWithHtml")+intent.getStringExtra("postid"));
            }
        });

        more_pengyouquan_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareToWechatMoments(GroupPostsActivity.this,
                        intent.getStringExtra("posttitle"), html, intent.getStringExtra("imgurl"),
                        ApiUrl.getUrl("post_getPostWithHtml")+intent.getStringExtra("postid"));
            }
        });
        more_weibo_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareToSinaWeibo(GroupPostsActivity.this,intent.getStringExtra("posttitle")
                        + ApiUrl.getUrl("post_getPostWithHtml")+intent.getStringExtra("postid"),intent.getStringExtra("imgurl"));
            }
        });
        more_qq_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareToQQ(GroupPostsActivity.this,
                        intent.getStringExtra("posttitle"), html, intent.getStringExtra("imgurl"),
                        ApiUrl.getUrl("post_getPostWithHtml")+intent.getStringExtra("postid"));
            }
        });
        more_kongjian_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareToQZone(GroupPostsActivity.this,
                        intent.getStringExtra("posttitle"),html, intent.getStringExtra("imgurl"),
                        ApiUrl.getUrl("post_getPostWithHtml")+intent.getStringExtra("postid"));
            }
        });
        // Closes the panel first and then goes through collectClick, so the login check and the
        // collect/uncollect choice match the bottom bar's button.
        more_shoucang_iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                more_ln.setVisibility(View.GONE);
                bglayout.setVisibility(View.GONE);
                isShowBottomView = false;
                // null is passed because collectClick never reads its View argument.
                collectClick(null);
            }
        });
    }

    /**
     * Resets the flag together with hiding both views, so the next toggle tap opens the panel
     * again.
     */
    public void cancelClick(View v){
        isShowBottomView = false;
        more_ln.setVisibility(View.GONE);
        bglayout.setVisibility(View.GONE);
    }
    /**
     * Reports the post: sends the poster id as "touserid" plus the post id to ReportActivity, with
     * no login check here.
     */
    public void moreJubao(View v){
        Intent i = new Intent();
        i.setClass(GroupPostsActivity.this,ReportActivity.class);
        i.putExtra("touserid", intent.getStringExtra("userid"));
        i.putExtra("postid", intent.getStringExtra("postid"));
        startActivity(i);
    }



    @Override
    protected void updateUI(int type, String result) {
        // Replies: a matching response appends the page and then rebuilds every row from
        // replyData. A later page therefore re-inflates all earlier rows along with the new ones.
        if (type == 1) {
            ReturnData rd = JSON.parseObject(result, ReturnData.class);
            if (rd.getRETURN_CODE().equals("0001")) {
                // Clears again at page 1 so that two overlapping reloads cannot leave duplicate
                // rows.
                if(pageNo == 1){
                    replyData.clear();
                }
                replyData.addAll(JSON.parseArray(rd.getDATA(), TReply.class));
                // Removes every child and re-adds headview, keeping the header at index 0 as
                // onHeaderRefresh expects.
                listview.removeAllViews();
                listview.addView(headview);
                for(int i=0;i<replyData.size();i++){
                    View v = LayoutInflater.from(GroupPostsActivity.this).inflate(R.layout.posts_item, null);
                    ViewHolder holder = new ViewHolder();
                    holder.replay = replyData.get(i);
                    holder.init(v);
                    listview.addView(v);
                }
            }
        }else if(type == 2){

        }else if(type == 3){
            // Like check: DATA counts as liked unless it is null, empty or the literal text
            // "null". Responses with any other code leave the flag unchanged.
            ReturnData rd = JSON.parseObject(result, ReturnData.class);
            if (rd.getRETURN_CODE().equals("0001")) {
                if(rd.getDATA() != null && !rd.getDATA().equals("") && !rd.getDATA().equals("null")){
                    isLike = true;
                    like_img.setImageResource(R.drawable.like_bg_yes);
                }else{
                    isLike = false;
                    like_img.setImageResource(R.drawable.like_bg_no);
                }
            }
        }else if(type == 4){
            // Only a matching return code sets the liked state. A failed like leaves isLike false,
            // so the user can try again.
            ReturnData rd = JSON.parseObject(result, ReturnData.class);
            if (rd.getRETURN_CODE().equals("0001")) {
                isLike = true;
                like_img.setImageResource(R.drawable.like_bg_yes);
            }
        }else if(type == 7){
            // Collect check with the same DATA test as type 3. It updates both the bottom-bar icon
            // and the panel icon so they never disagree.
            ReturnData rd = JSON.parseObject(result, ReturnData.class);
            if (rd.getRETURN_CODE().equals("0001")) {
                if(rd.getDATA() != null && !rd.getDATA().equals("") && !rd.getDATA().equals("null")){
                    isCollect = true;
                    collect_img.setImageResource(R.drawable.collect_bg_yes);
                    more_shoucang_iv.setImageResource(R.drawable.collect_bg_yes);
                }else{
                    isCollect = false;
                    collect_img.setImageResource(R.drawable.collect_bg_no);
                    more_shoucang_iv.setImageResource(R.drawable.collect_bg_no);
                }
            }
        }else if(type == 5){
            // Collect succeeded: both collect icons switch together with the flag.
            ReturnData rd = JSON.parseObject(result, ReturnData.class);
            if (rd.getRETURN_CODE().equals("0001")) {
                isCollect = true;
                collect_img.setImageResource(R.drawable.collect_bg_yes);
                more_shoucang_iv.setImageResource(R.drawable.collect_bg_yes);
            }
        }else if(type == 6){
            // Uncollect succeeded: the flag and both icons return to the not-collected state.
            ReturnData rd = JSON.parseObject(result, ReturnData.class);
            if (rd.getRETURN_CODE().equals("0001")) {
                isCollect = false;
                collect_img.setImageResource(R.drawable.collect_bg_no);
                more_shoucang_iv.setImageResource(R.drawable.collect_bg_no);
            }
        }
    }

    /**
     * Request code 1 comes from commentClick. Result code 2 reloads from page 1 so the new reply
     * appears, and adds one to the local counter, for example "全部回复(5)" becomes "全部回复(6)".
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        switch(requestCode){
            case 1 :
                if(resultCode == 2){
                    replyData.clear();
                    pageNo = 1;
                    getTalkData();
                    talkCount ++;
                    posts_talkcount.setText("全部回复("+talkCount+")");
                }
                break;
            default :break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //时间戳格式化
    public static String transitionTime(long time){
        // Formats epoch milliseconds as month and day in the device's default time zone.
        // java.sql.Date extends java.util.Date, so SimpleDateFormat accepts it.
        Date d = new Date(time);
        SimpleDateFormat sm = new SimpleDateFormat("MM-dd");
        String str = sm.format(d);
        return str;
    }

    //xx分钟前等
    public static String cutTime(long time){
        // Turns an elapsed time in milliseconds into relative text. 150000 gives hour 0 and min 2,
        // so "2分钟前". 5400000 gives hour 1, so "1小时前". Anything under 60000 gives "刚刚". Callers
        // only pass values up to one day.
        String str = "";
        long hour = time/3600000;
        if (hour==0) {
            long min = time/60000;
            if (min==0) {
                str = "刚刚";
            }else{
                str = min+"分钟前";
            }
        }else if(hour>0 && hour < 24){
            str = hour+"小时前";
        }
        return str;
    }

    /**
     * Base URL for both the post WebView and every reply WebView.
     */
    public static final String BASE_PATH = "file:///android_asset/";

    //给图片和视频加上点击事件
    public static String htmlAddClick(String str){
        // Appends a script tag that loads jQuery from the network, because the handlers inserted
        // below use $(this). Without a connection those taps would not reach the interface.
        String str_end = "<script type=\"text/javascript\" charset=\"utf-8\" src=\"https://code.jquery.com/jquery-1.12.0.min.js\"></script>"
                ;
        String content = str;
        content += str_end;
        // Replaces bare placeholder words in the server HTML with onclick attributes. Images pass
        // their src; videos pass src as the poster and videosrc as the video path.
        content = content.replace("onClickImg", "onclick=\"javascript: window.JSInterface.showImage($(this).attr('src'));\"");
        content = content.replace("onClickVideo", "onclick=\"javascript: window.JSInterface.showVideo($(this).attr('src'),$(this).attr('videosrc'));\"");
        // Only the exact text "font-size:14px;" is enlarged; other sizes are left as they are.
        content = content.replace("font-size:14px;", "font-size:16px;");
        return content;
    }

    /**
     * Not a recycled holder: updateUI creates one per reply and init binds it to a freshly
     * inflated row. replay must be set before init is called.
     */
    class ViewHolder{
        TReply replay;
        TextView person_name;
        TextView time;
        TextView talk_count;
        ImageView person_head;
        WebView webview;

        private void init(View v){
            webview = (WebView)v.findViewById(R.id.talk_webview);
            person_name = (TextView)v.findViewById(R.id.person_name);
            time = (TextView)v.findViewById(R.id.time);
            person_head = (ImageView)v.findViewById(R.id.person_head);
            talk_count = (TextView)v.findViewById(R.id.talk_count);
            // The reply content goes through the same emoji and click-handler steps as the post
            // body, so image and video taps in replies open viewers too.
            String str = replay.getContent();
            for(int i=0;i<EmojiUtil.EmojiName.length;i++){
                str = str.replace(EmojiUtil.EmojiName[i], "<img src = '" + EmojiUtil.EmojiPic[i] + "' style = 'width:18px;height:18px;'>");
            }
            str = htmlAddClick(str);
            // A null user name or talk count shows as empty text instead of the string "null".
            if(replay.getUserName() == null){
                person_name.setText("");
            }else{
                person_name.setText(replay.getUserName());
            }

            if(replay.getTalkNum() == null){
                talk_count.setText("");
            }else{
                talk_count.setText(""+replay.getTalkNum());
            }
            long currentTime = System.currentTimeMillis();
            // Uses the same one-day threshold as the post header. getReplyDate must be non-null,
            // because its time is read unconditionally.
            if(currentTime - replay.getReplyDate().getTime() > 86400000){
                time.setText(transitionTime(replay.getReplyDate().getTime()));
            }else{
                time.setText(cutTime(currentTime - replay.getReplyDate().getTime()));
            }

            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
            // LOAD_CACHE_ELSE_NETWORK serves cached resources, such as the jQuery script, before
            // going to the network, which helps when many reply rows load the same files.
            webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            webview.getSettings().setDomStorageEnabled(true);
            webview.getSettings().setDatabaseEnabled(true);
            // Every reply WebView gets its own interface object under the same name, so showImage
            // and showVideo work from any row.
            webview.addJavascriptInterface(new JavaScriptInterface(GroupPostsActivity.this), "JSInterface");
            webview.loadDataWithBaseURL(BASE_PATH, str, "text/html", "utf-8",null);
            webview.setLongClickable(false);
            webview.setHorizontalScrollBarEnabled(false);
            webview.setVerticalScrollBarEnabled(false);
            // Returning the superclass result lets links clicked inside a reply load within that
            // WebView instead of going to an external browser.
            webview.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            });
            ImageLoader.getInstance().displayImage(ApiUrl.getUrl("get_Img") + replay.getUserLogo(), person_head, options, null);
        }
    }

    /**
     * Bridge exposed to page JavaScript. It holds the activity that created it, and its methods
     * are the only calls pages can make back into the app.
     */
    class JavaScriptInterface{
        private Activity activity;
        public  JavaScriptInterface(Activity activity) {
            this.activity = activity;
        }

        /**
         * Lets page script finish the hosting activity.
         */
        @JavascriptInterface
        public void closeApp() {
            activity.finish();
        }

        /**
         * Does not start the activity itself; it hands the image URL to mHandler, which runs on
         * the main thread.
         */
        @JavascriptInterface
        public void showImage(String src) {
            android.os.Message m =new Message();
            m.what=0;
            m.obj=src;
            mHandler.sendMessage(m);
        }

        /**
         * videoPath is null when the tapped element had no videosrc attribute; the user then gets
         * a toast instead of MediaActivity.
         */
        @JavascriptInterface
        public void showVideo(String posterPath,String videoPath) {
            Intent i = new Intent(GroupPostsActivity.this, MediaActivity.class);
            if(videoPath == null){
                Toast.makeText(GroupPostsActivity.this, "视频地址出错",
                        Toast.LENGTH_SHORT).show();
            }else{
                i.putExtra("posterPath", posterPath);
                i.putExtra("videoPath", videoPath);
                startActivity(i);
            }
        }
    }

    /**
     * Assigned in onCreate; both refresh callbacks use it to end the refresh animation.
     */
    private PullToRefreshView mPullToRefreshView = null;

    /**
     * The animation is ended before the check, so the footer never stays in its loading state.
     */
    @Override
    public void onFooterRefresh(PullToRefreshView view) {
        mPullToRefreshView.onFooterRefreshComplete();
        // Page size is taken as 10. With pageNo 1 and 7 replies, 7 < 10 means there are no more
        // and nothing is requested; with 10 replies, pageNo becomes 2 and page 2 is requested.
        if (replyData.size() < pageNo * 10) {
            Toast.makeText(GroupPostsActivity.this, "没有更多数据了", Toast.LENGTH_SHORT).show();
            return;
        } else {
            pageNo++;
        }
        getTalkData();
    }

    /**
     * Reloads from scratch while keeping the filter and sort settings.
     */
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Removes every reply row but keeps child 0, the header. The list always holds at least
        // the header, so the count is never negative.
        listview.removeViews(1, listview.getChildCount()-1);
        replyData.clear();
        pageNo = 1;
        getTalkData();
        // Completion is signalled right after sending the request, not when the response arrives.
        mPullToRefreshView.onHeaderRefreshComplete();
    }

    /**
     * Starts the named page view for Umeng analytics. It is paired with onPageEnd in onPause so
     * the time spent on this screen is counted.
     */
    @Override
    public void onResume(){
        super.onResume();
        MobclickAgent.onPageStart("圈子-帖子详情");
        MobclickAgent.onResume(this);
    }

    /**
     * Ends the page view opened in onResume, so each visible period is recorded once.
     */
    @Override
    public void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd("圈子-帖子详情");
        MobclickAgent.onPause(this);
    }


}

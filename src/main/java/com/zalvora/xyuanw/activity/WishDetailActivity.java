/*
 * Shows the detail screen for one wish: it loads the wish by id from the server, fills the common
 * fields, inflates an extra layout chosen by the response's fieldtable value, runs an image
 * carousel with dot indicators and lists up to five related wishes from the same category.
 * initView must run before initData and setLinstener, because both use the views and SDK handles
 * it assigns. The detail response fills shared fields such as xuyuanrenid, youuid, huanxin,
 * wishStatus and isjoin, which the fire-button handler reads later. That handler uses the falg
 * source marker, ownership, wish status and join state to decide whether to open chat directly,
 * ask for a 0.5 fee and send a wishjoin request first, or refuse. A checkbox adds or removes the
 * wish from favourites on the server, and a bottom popup shares a link to the wish through WeChat,
 * QQ, Weibo or SMS.
 */
package com.zalvora.xyuanw.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.ImagePagerAdapter;
import com.zalvora.xyuanw.adapter.WishListAdapter;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.BaseTools;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.LogUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IWeiboHandler.Response so Weibo share results are reported through onResponse, which
 * turns the error code into a toast.
 */
public class WishDetailActivity extends BaseActivity implements IWeiboHandler.Response {
	 /**
	  * Weibo application key, used both to create the share API in initView and to build the
	  * AuthInfo for SSO authorization.
	  */
	 public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	    /**
	     * Redirect address passed to AuthInfo together with APP_KEY and SCOPE when Weibo
	     * authorization starts.
	     */
	    public static final String REDIRECT_URL = "http://www.sample-portal.example";
	    /**
	     * Comma-separated list of Weibo permissions requested during SSO authorization in
	     * shareToXinLang.
	     */
	    public static final String SCOPE ="email,direct_messages_read,direct_messages_write,"
                +"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                +"follow_app_official_microblog,"+"invitation_write";
	    /**
	     * WeChat API handle, created and registered in initView and used by shareToWeiXin to check
	     * that the client is installed and to send requests.
	     */
	    IWXAPI api;
		/**
		 * Full-page loading panel, shown while the detail request runs and hidden when it ends or
		 * when no wish id was given.
		 */
		private LinearLayout loaddingRL;
		private RelativeLayout callRL;
		private ImagePagerAdapter mImagePagerAdapter;
		private static final String TAG="WishDetailActivity";
	    private Button backBtn;
		/**
		 * Header and detail text views; wishname and description are also read back as text when
		 * building share titles, summaries and the SMS body.
		 */
		private TextView centerTitle,wishname,price,participants,description,dreamTV,collectText;
		/**
		 * listLoadding is the spinner for the related-wish list, shown and hidden by the
		 * setRelateWishes request callbacks.
		 */
		private RelativeLayout collectRL, fireRL, listLoadding;
		/**
		 * Favourite checkbox; its checked state mirrors the server's isfav flag after loading, and
		 * toggling it sends addmyfav or del.
		 */
		private CheckBox collectCB;
		/**
		 * Carousel of wish images, filled by setViewPager from the response's piclist; imagesDotLL
		 * holds one dot per image.
		 */
		private ViewPager imagesViewPager;
		private LinearLayout imagesDotLL;

		/**
		 * Related wishes list; its height is set by hand from the row count once data arrives.
		 */
		private ListView relateWishListView;

		/**
		 * Wish id from the launching intent's "id" extra; 0 means no detail request is made.
		 */
		private int wishId;
		/**
		 * Category id from the intent's "catid" extra, used for the related-wish query and passed
		 * on when opening a related wish.
		 */
		private int catid;
		/**
		 * Category id taken from the detail response, used only in the share link URLs.
		 */
		private int catId;
		/**
		 * Filled from the detail response; youuid, huanxin, nickHXname and wishStatus start as ""
		 * so later equals checks work before or without data, while xuyuanrenid stays null until
		 * the response has a uid.
		 */
		private String catname,qqurl,yuelaofei,xuyuanrenid,youuid="",paytype,huanxin="",nickHXname="",wishStatus="";
		/**
		 * Logged-in user's id from preferences, 0 when absent; sent with the detail, join and
		 * favourite requests and compared with the wish author's id.
		 */
		private int uid;
		/**
		 * User balance string from preferences, shown in the fee dialog and parsed as a float
		 * before a paid join in the falg "false" branch.
		 */
		private String yuan;
		/**
		 * Current user's chat account name, compared with the wish's huanxin value to decide
		 * whether a realized wish may still be chatted about.
		 */
		private String myhuanxin;
		/**
		 * Progress dialog shown while a join or chat-account request runs; reassigned for each
		 * request and dismissed in its callback.
		 */
		private Dialog loadingDialog;
		/**
		 * Join marker from the detail response; an empty string means the user has not joined this
		 * wish, any other value means they have.
		 */
		private String isjoin="";
		private WishListAdapter mWishListAdapter;
		/**
		 * Source marker from the intent: "myWish" and "true" change the button to chat, "false" is
		 * the default; each value picks its own branch in the fire-button handler.
		 */
		private String falg="false";
		private static final String tag = "WishDetailActivity";
		/**
		 * Image entries, each a JSONObject with an img_url key, built by getAddData and shared
		 * with the adapter and the page-change listener.
		 */
		private ArrayList<JSONObject> imageDatas;
		/**
		 * Related wish rows as shown by the adapter; row positions from the list's item clicks
		 * index into this list.
		 */
		private ArrayList<JSONObject> wishListDatas;
		/**
		 * Favourite wish ids parsed from preferences; stays null when the stored string is empty
		 * until the checkbox listener creates an empty list.
		 */
		private ArrayList<String> collectedIds;
		// 新浪微博SSO授权处理
        SsoHandler mSsoHandler;
		/** 微博分享接口实例 */
	    IWeiboShareAPI  mWeiboShareAPI;

		    /**
		     * Show the category name and the trade type from the detail response at the top of the
		     * screen.
		     */
		    private TextView detailwishfenlei,detailwishjiaoyileixing;
	    /** QQ分享操作类对外的入口 */
		Tencent mTencent = null;
		/**
		 * Declared here and not read by any code in this class.
		 */
		String hxName;
		//自定义分享方式窗口
		PopWindowForShare pfs;	
		/**
		 * Binds the layout, sets up the three share SDKs and caches every view used later, then
		 * reads the user's chat account from preferences.
		 */
		@Override
		void initView() {
			setContentView(R.layout.activity_wishdetail);
		
	  	      //新浪微博分享处理
	        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,APP_KEY );		
	        // Registers the Weibo app key with the share API before any share request can be sent.
	        mWeiboShareAPI.registerApp();
	        //QQ分享处理
	        if (mTencent == null) {
	        	// Created once per activity instance; the null check keeps an existing instance if
	        	// initView runs again.
	        	mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",getApplicationContext());
	            }
	        //微信分享处理
	        api = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
	        // Registers the WeChat app id with the API handle so shareToWeiXin can send requests.
	        api.registerApp("YOUR_WECHAT_APP_ID");

	        detailwishfenlei = (TextView) findViewById(R.id.detailwishfenlei);
	        detailwishjiaoyileixing= (TextView) findViewById(R.id.detailwishjiaoyileixing);
	        // Calls registerApp again and prints whether it returned true.
	        System.out.println("是否注册成功："+mWeiboShareAPI.registerApp());
			backBtn = (Button) findViewById(R.id.back);
			centerTitle = (TextView) findViewById(R.id.centerTitle);
			wishname = (TextView) findViewById(R.id.wishname);
			price = (TextView) findViewById(R.id.price);
			participants = (TextView) findViewById(R.id.participants);
			description = (TextView) findViewById(R.id.description);
			collectRL = (RelativeLayout) findViewById(R.id.collectRL);	
			callRL = (RelativeLayout) findViewById(R.id.callRL);	
			fireRL = (RelativeLayout) findViewById(R.id.fireRL);
			collectText = (TextView) findViewById(R.id.collectText);
			collectCB = (CheckBox) findViewById(R.id.collectCB);		
			dreamTV = (TextView) findViewById(R.id.dreamTV);			
			loaddingRL = (LinearLayout) findViewById(R.id.loaddingRL);
			imagesViewPager = (ViewPager) findViewById(R.id.imagesViewPager);
			imagesDotLL = (LinearLayout) findViewById(R.id.imagesDotLL);
			relateWishListView = (ListView) findViewById(R.id.relateWishListView);
			// The related list is made non-focusable so it cannot take focus from the content laid
			// out above it.
			relateWishListView.setFocusable(false);
			relateWishListView.setFocusableInTouchMode(false);
			listLoadding = (RelativeLayout) findViewById(R.id.listLoadding);
			//拿到环信号
			myhuanxin=SharedPreferencesUtils.getStringPreference(context, "huanxin_user","huanxin_username", "");
		}

		/**
		 * Reads the intent extras and stored user values, starts loading when there is a wish id,
		 * and loads the favourite id list.
		 */
		@Override
		void initData() {
			centerTitle.setText("愿望详情");
			Intent intent = getIntent();
			// A missing "id" extra gives 0, which skips both the detail and the related-wish
			// requests below.
			wishId = intent.getIntExtra("id", 0);
			catid = intent.getIntExtra("catid", 0);
			falg = intent.getStringExtra("falg");
			// 未传入来源标记时按普通愿望处理
			if(falg == null)
				falg = "false";
			// Both "true" and "myWish" relabel the action button as chat; "false" keeps the
			// layout's own label.
			if(falg.equals("true"))
				dreamTV.setText("聊天");
			if(falg.equals("myWish"))
				dreamTV.setText("聊天");
			// The default balance string carries its unit, so the stored value is expected to be a
			// plain number when present.
			yuan = SharedPreferencesUtils.getStringPreference(context,
					"sp_root_user", "sp_user_money", "0.00元");

			uid = SharedPreferencesUtils.getIntPreference(context,
					"sp_root_user", "sp_user_uid", 0);
			// Only a non-zero id loads data; otherwise the loading panel is hidden at once and the
			// screen stays empty.
			if (wishId != 0)
				loadData(wishId);
			else
				loaddingRL.setVisibility(View.GONE);
			// 设置已收藏的圆梦清单id集合
			String collectedStr = SharedPreferencesUtils.getStringPreference(context,"sp_root_wish", "sp_wish_collected_ids", "");
			// An empty stored string leaves collectedIds null; otherwise the stored JSON array
			// text becomes a list of id strings.
			if (!TextUtils.isEmpty(collectedStr))
				collectedIds = DataUtils.jsonArrayToStringList(collectedStr);
		}

		/**
		 * Starts the related-wish request first and then the detail request; both run
		 * asynchronously, so either may finish first and each callback updates only its own views.
		 */
		private void loadData(int wishId) {
			setRelateWishes();

			// The detail request sends the wish id and the user id; a JSONException from put only
			// prints a stack trace and the request still goes out.
			JSONObject params = new JSONObject();
			try {
				params.put("id", wishId);
				params.put("uid", uid);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Begin shows the full-page loading panel and End hides it, so the panel disappears
			// even when the response is null or unusable.
			new RequestDataService(context,
					new BaseRequestAsyncTask.RequestServerListener() {

						@Override
						public void onRequestServerEnd(Object result) {
							// Hidden before parsing, so a failed or malformed response leaves an
							// empty detail screen without any message.
							loaddingRL.setVisibility(View.GONE);
							try {
								// A null result, or a result code other than 1, is ignored
								// silently.
								if (result != null) {
									JSONObject resultJson = new JSONObject(result
											.toString());
									// Only result code 1 fills the screen; any JSONException in
									// the steps below is caught and stops the rest of the filling.
									if (resultJson.has("result")) {
										int resultCode = resultJson.getInt("result");
										if (resultCode == 1) {
											//拿到是否参与此梦的命题
											    if(resultJson.has("isjoin")) 
											    	isjoin=resultJson.getString("isjoin");

											    //拿到愿望详情
												JSONObject wishresult = new JSONObject(resultJson.getString("list"));
												//拿到是否收藏了此梦
												int isfav = resultJson.getInt("isfav");
												//设置收藏
												boolean bl = false;
												 // Only isfav 1 means favourited; 0 and any other
												 // value leave the box unchecked.
												 if(isfav==1)
												   bl =true;
												 else if(isfav==0)
													 bl=false;
												// If setLinstener has already attached the
												// checked-change listener, a state change here fires
												// it and sends an addmyfav request for the loaded
												// state.
												collectCB.setChecked(bl);
												collectText.setText(bl ? "已收藏" : "收藏");
												//收藏处理结束
												
												Log.i(TAG, "--------------->"+wishresult);
												// Receives the whole response as the third argument
												// because the picture list sits next to "list", not
												// inside it.
												setWish(wishresult, resultJson.getString("fieldtable"),resultJson);
												//拿到该用户的环信号和名昵称
												getHuanXin(wishresult, resultJson.getString("fieldtable"));		
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onRequestServerBegin() {
							loaddingRL.setVisibility(View.VISIBLE);
						}
					}).setParams(
					"http://www.sample-portal.example/app-wishshow.html", false, -1)
					.execute(params);
		}

	
		/*** 第一次对一条详情进行解析*/
		private void setWish(JSONObject wishresult, String fieldtable, JSONObject wishresultpiclist) throws JSONException {
			// Copies the wish's scalar fields into shared fields and views, then picks an extra
			// layout by fieldtable; a field that is missing leaves the field or view as it was.
			Log.i("setWish", wishresult.toString());
			// paytype is only logged in the fire-button handler.
			if(wishresult.has("paytype")){
				paytype=wishresult.getString("paytype");
			}
			
			// xuyuanrenid is parsed as an int in the fire-button handler to tell the user's own
			// wishes from others'.
			if(wishresult.has("uid")){//拿到许愿人id，用来判断是否自己帮自己
				xuyuanrenid=wishresult.getString("uid");
			}
			if(wishresult.has("catname")){
				//用来显示在详情顶部的分类
				detailwishfenlei.setText(wishresult.getString("catname"));
			}
			
			if(wishresult.has("ttname")){
				//用来显示交易类型
				detailwishjiaoyileixing.setText(">>"+wishresult.getString("ttname"));
			}
			
			
			// Status "3" or "4" marks the wish as realized; the fire-button handler blocks chat
			// for those unless the chat accounts match.
			if(wishresult.has("status")){
				//用来判断是否实现
				wishStatus=wishresult.getString("status");
				Log.i(TAG, "愿望状态："+wishStatus);
			}
			
			// The same uid is kept again in youuid, which is the value sent to the chat-account
			// lookup before opening chat.
			if(wishresult.has("uid")){
				//拿到发这个愿望的人的uid
				youuid=wishresult.getString("uid");
				Log.i(TAG, "发愿望的人的uid："+youuid);
			}
			if (wishresult.has("name"))
				wishname.setText(wishresult.getString("name"));
			if (wishresult.has("catid")){
				// The category id arrives as a string and is parsed for use in share URLs.
				catId=Integer.parseInt(wishresult.getString("catid"));
				Log.i("setWish", "catId："+catId);
			}
			if (wishresult.has("picfilepath")){
				// The picture path becomes the image URL of a QQ share; it stays null if the
				// response has no picfilepath.
				qqurl=wishresult.getString("picfilepath");
				Log.i("setWish", "qqurl："+qqurl);
			}
			// piclist is read from the outer response and parsed by hand in getAddData before the
			// carousel is set up.
			if (wishresultpiclist.has("piclist")){
				//拿到图片路径,并显示
				setViewPager(wishresultpiclist.getString("piclist"));
				Log.i("图片路径", "图片路径:"+wishresultpiclist.getString("piclist"));
			}
		
			//设置愿望金额，去后两个零
			if (wishresult.has("price")){
				// Stored in yuelaofei and shown with trailing ".00"-style decimals cut: "12.00"
				// ends with "00" and has a dot, so the text before the last dot gives "12元";
				// "12.50" stays "12.50元"; "100" has no dot and stays "100元".
				yuelaofei=wishresult.getString("price");
				price.setText(
						(yuelaofei.endsWith("00") && yuelaofei.contains(".") ? yuelaofei.substring(0,yuelaofei.lastIndexOf(".")) : yuelaofei)+"元");
			}
			
			//参与人数
			if (wishresult.has("participants")) {
				// Shown with a person-count suffix; a response without participants shows zero
				// people.
				String resultparticipants = wishresult.getString("participants");
				participants
						.setText(resultparticipants+"人");
			} else
				participants.setText("0人");
			if (wishresult.has("description")) {
				// An empty description shows a fixed placeholder; a missing key leaves the
				// layout's own text.
				description.setText(TextUtils.isEmpty(wishresult
						.getString("description")) ? "暂无填写要求" : wishresult
						.getString("description"));
			}

			// detailcontentRL receives the category layout; detailRL is the outer block hidden
			// when there is no extra information.
			RelativeLayout detailcontentRL = (RelativeLayout) findViewById(R.id.detailcontentRL);
			RelativeLayout detailRL = (RelativeLayout) findViewById(R.id.detailRL);
			Log.i("fieldtable", "fieldtable:" + fieldtable);
			// A non-empty fieldtable selects one of eleven layouts; a value not listed below adds
			// nothing but leaves detailRL visible.
			if(!TextUtils.isEmpty(fieldtable)){//表示有扩展信息
				LayoutInflater inflater = LayoutInflater.from(this);
				// Each layout is inflated without a parent, so layout_ attributes on its root are
				// not applied and addView gives it default layout params.
				if(fieldtable.equals("applyjob")){
					//找工作
					View adddetail = inflater.inflate(R.layout.detail_wish_applyjob, null);				
					detailcontentRL.addView(adddetail);					
					// The filler looks up its views inside the inflated view, so it must run after
					// the inflate.
					setWish_applyjob(wishresult, adddetail);
				}else if(fieldtable.equals("buycar")){
					//购车
					View adddetail = inflater.inflate(R.layout.detail_wish_buycar, null);				
					detailcontentRL.addView(adddetail);					
					setWish_buycar(wishresult, adddetail);
				}else if(fieldtable.equals("buyhouse")){
					//购房
					View adddetail = inflater.inflate(R.layout.detail_wish_buyhouse, null);				
					detailcontentRL.addView(adddetail);					
					setWish_buyhouse(wishresult, adddetail);
				}else if(fieldtable.equals("frdaskactivity")){
					//亲友活动征集
					View adddetail = inflater.inflate(R.layout.detail_wish_frdaskactivity, null);				
					detailcontentRL.addView(adddetail);					
					setWish_frdaskactivity(wishresult, adddetail);
				}else if(fieldtable.equals("frdpubactivity")){
					//亲友活动发布
					View adddetail = inflater.inflate(R.layout.detail_wish_frdpubactivity, null);				
					detailcontentRL.addView(adddetail);					
					setWish_frdpubactivity(wishresult, adddetail);
				}else if(fieldtable.equals("makefriends")){
					//交友
					View adddetail = inflater.inflate(R.layout.detail_wish_makefriends, null);				
					detailcontentRL.addView(adddetail);					
					setWish_makefriends(wishresult, adddetail);
				}else if(fieldtable.equals("recruit")){
					//招聘
					View adddetail = inflater.inflate(R.layout.detail_wish_recruit, null);				
					detailcontentRL.addView(adddetail);
		Log.i("aaa", "wishresult >>>> "+wishresult);
					setWish_recruit(wishresult, adddetail);
				}else if(fieldtable.equals("renthouse")){
					//出租房
					View adddetail = inflater.inflate(R.layout.detail_wish_renthouse, null);				
					detailcontentRL.addView(adddetail);					
					setWish_renthouse(wishresult, adddetail);
				}else if(fieldtable.equals("salecar")){
					//卖车
					View adddetail = inflater.inflate(R.layout.detail_wish_salecar, null);				
					detailcontentRL.addView(adddetail);					
					setWish_salecar(wishresult, adddetail);
				}else if(fieldtable.equals("salehouse")){
					//卖房
					View adddetail = inflater.inflate(R.layout.detail_wish_salehouse, null);				
					detailcontentRL.addView(adddetail);					
					setWish_salehouse(wishresult, adddetail);
				}else if(fieldtable.equals("wantedhouse")){
					//求租房
					View adddetail = inflater.inflate(R.layout.detail_wish_wantedhouse, null);				
					detailcontentRL.addView(adddetail);					
					setWish_wantedhouse(wishresult, adddetail);
				}
			}else {
				//如果fieldtable没有值，隐藏详情的详情显示范围
				detailRL.setVisibility(View.GONE);
			}
		}


//显示多种愿望类型的布局
		private void setWish_applyjob(JSONObject wishresult, View adddetail) throws JSONException {
			// 职位
			if (wishresult.has("position")) {
				// Job-seeking details: each key present in the response overwrites one view in the
				// inflated layout, and absent keys keep the layout's text.
				TextView positionRL = (TextView) adddetail.findViewById(R.id.positionRL);
				positionRL.setText(wishresult.getString("position"));				
			}
			// 预期月薪
			if (wishresult.has("wages")) {
				TextView wagesRL = (TextView) adddetail.findViewById(R.id.wagesRL);
				String wages = wishresult.getString("wages");
				wagesRL.setText(wages+"元");				
			}
			
			//姓名 
			 if (wishresult.has("fullname")) {
				 TextView fullnameRL = (TextView) adddetail.findViewById(R.id.fullnameRL);
				 fullnameRL.setText(wishresult.getString("fullname"));				
			}
			 //性别(0:男、大于0:女)
			 if (wishresult.has("sex")) {
				 TextView sexRL = (TextView) adddetail.findViewById(R.id.sexRL);
				 // Sex is an integer code: 0 or any negative value shows male, any value above 0
				 // shows female.
				 int sex = wishresult.getInt("sex");
				 if(sex>0)
					 sexRL.setText("女");	
				 else
					 sexRL.setText("男");	 
			}
			 //birthyear出生年
			 if (wishresult.has("birthyear")) {
				 TextView birthyearRL = (TextView) adddetail.findViewById(R.id.birthyearRL);
				 String birthyear = wishresult.getString("birthyear");
				 // Birth year, month and day go to three views, each with its own unit suffix.
				 birthyearRL.setText(birthyear+"年");				
			}
			//birthmonth 出生月
			 if (wishresult.has("birthmonth")) {
				 TextView birthmonthRL = (TextView) adddetail.findViewById(R.id.birthmonthRL);
				 String birthmonth = wishresult.getString("birthmonth");
				 birthmonthRL.setText(birthmonth+"月");				
			}
			// birthday 出生日
			 if (wishresult.has("birthday")) {
				 TextView birthdayRL = (TextView) adddetail.findViewById(R.id.birthdayRL);
				 String birthday = wishresult.getString("birthday");
				 birthdayRL.setText(birthday+"日");				
			}
			// 现居住地省份 resideprovince 
			 if (wishresult.has("resideprovince")) {
				 TextView resideprovinceRL = (TextView) adddetail.findViewById(R.id.resideprovinceRL);
				 String resideprovince = wishresult.getString("resideprovince");
				 // Residence province and city get a trailing "-" and the area none, so the three
				 // views read as province-city-area.
				 resideprovinceRL.setText(resideprovince+"-");				
			}
			// 现居住地 城市（residecity）
			 if (wishresult.has("residecity")) {
				 TextView residecityRL = (TextView) adddetail.findViewById(R.id.residecityRL);				
				 String residecity = wishresult.getString("residecity");
				 residecityRL.setText(residecity+"-");				
			}
			// 现居住地 地区（residearea）
			 if (wishresult.has("residearea")) {
				 TextView resideareaRL = (TextView) adddetail.findViewById(R.id.resideareaRL);				
				 String residearea = wishresult.getString("residearea");
				 resideareaRL.setText(residearea);				
			}
			// 期望工作地 省份（workprovince ）
			 if (wishresult.has("workprovince")) {
				 TextView workprovinceRL = (TextView) adddetail.findViewById(R.id.workprovinceRL);				
				 String workprovince = wishresult.getString("workprovince");
				 // The expected work place uses the same province-city-area pattern with "-"
				 // separators.
				 workprovinceRL.setText(workprovince+"-");				
			}
			// 期望工作地 城市（workcity ）
			 if (wishresult.has("workcity")) {
				 TextView workcityRL = (TextView) adddetail.findViewById(R.id.workcityRL);				
				 String workcity = wishresult.getString("workcity");
				 workcityRL.setText(workcity+"-");				
			}
			// 期望工作地 地区（workarea ）
			 if (wishresult.has("workarea")) {
				 TextView workareaRL = (TextView) adddetail.findViewById(R.id.workareaRL);				
				 String workarea = wishresult.getString("workarea");
				 workareaRL.setText(workarea);				
			}
			// 电话mobilephone
			 if (wishresult.has("mobilephone")) {
				 TextView mobilephoneRL = (TextView) adddetail.findViewById(R.id.mobilephoneRL);				
				 mobilephoneRL.setText(wishresult.getString("mobilephone"));				
			}
			// 简单介绍 introduce
			 if (wishresult.has("introduce")) {
				 TextView introduceRL = (TextView) adddetail.findViewById(R.id.introduceRL);				
				 introduceRL.setText(wishresult.getString("introduce"));				
			}

		}
		/**
		 * Car-buying details: type, transmission, displacement and mileage are integer codes
		 * mapped to labels, and a code outside the listed ones leaves the view unchanged.
		 */
		private void setWish_buycar(JSONObject wishresult, View adddetail) throws JSONException {
			// 品牌
			if (wishresult.has("carbrand")) {
				TextView carbrandRL = (TextView) adddetail.findViewById(R.id.carbrandRL);
				carbrandRL.setText(wishresult.getString("carbrand"));				
			}
			// 车型
			if (wishresult.has("cartype")) {
				TextView cartypeRL = (TextView) adddetail.findViewById(R.id.cartypeRL);
				// Car type codes 0 to 10; 0 means no preference.
				int cartype = wishresult.getInt("cartype");
				if (cartype == 0) 
					cartypeRL.setText("不限");
				else if (cartype == 1) 
					cartypeRL.setText("经济轿车");	
				else if (cartype == 2) 
					cartypeRL.setText("中级轿车");	
				else if (cartype == 3) 
					cartypeRL.setText("高档轿车");	
				else if (cartype == 4) 
					cartypeRL.setText("商务车");	
				else if (cartype == 5) 
					cartypeRL.setText("越野车");	
				else if (cartype == 6) 
					cartypeRL.setText("面包车");	
				else if (cartype == 7) 
					cartypeRL.setText("客车/中巴");	
				else if (cartype == 8) 
					cartypeRL.setText("货车/皮卡");	
				else if (cartype == 9) 
					cartypeRL.setText("厢式轿车");	
				else if (cartype == 10) 
					cartypeRL.setText("其他车型");	
			}
			// 变速箱
			if (wishresult.has("transmission")) {
				TextView transmissionRL = (TextView) adddetail.findViewById(R.id.transmissionRL);
				// Transmission codes 0 to 4; 0 means no preference.
				int transmission = wishresult.getInt("transmission");
				if (transmission == 0) 
					transmissionRL.setText("不限");
				else if (transmission == 1) 
					transmissionRL.setText("手动");	
				else if (transmission == 2) 
					transmissionRL.setText("全自动");	
				else if (transmission == 3) 
					transmissionRL.setText("手自一体");	
				else if (transmission == 4) 
					transmissionRL.setText("CVT");	
			}
			//排量
			if (wishresult.has("displacement")) {
				TextView displacementRL = (TextView) adddetail.findViewById(R.id.displacementRL);
				// Displacement codes 0 to 6 map to litre ranges; 0 means no preference.
				int displacement = wishresult.getInt("displacement");
				if (displacement == 0) 
					displacementRL.setText("不限");
				else if (displacement == 1) 
					displacementRL.setText("1.0升以下");	
				else if (displacement == 2) 
					displacementRL.setText("1.0-1.6升");	
				else if (displacement == 3) 
					displacementRL.setText("1.6-2.2升");	
				else if (displacement == 4) 
					displacementRL.setText("2.2-2.8升");	
				else if (displacement == 5) 
					displacementRL.setText("2.8-4.0升");	
				else if (displacement == 6) 
					displacementRL.setText("4.0升以上");	
				}	

			// 里程
			if (wishresult.has("carmileage")) {
				TextView carmileageRL = (TextView) adddetail.findViewById(R.id.carmileageRL);
				// Mileage here is a range code, 0 to 9, each an upper bound in ten-thousand km;
				// the car-selling layout shows mileage as a plain number instead.
				int carmileage = wishresult.getInt("carmileage");
				if (carmileage == 0) 
					carmileageRL.setText("不限");
				else if (carmileage == 1) 
					carmileageRL.setText("1万公里内");
				else if (carmileage == 2) 
					carmileageRL.setText("3万公里内");
				else if (carmileage == 3) 
					carmileageRL.setText("5万公里内");
				else if (carmileage == 4) 
					carmileageRL.setText("8万公里内");
				else if (carmileage == 5) 
					carmileageRL.setText("10万公里内");
				else if (carmileage == 6) 
					carmileageRL.setText("15万公里内");
				else if (carmileage == 7) 
					carmileageRL.setText("20万公里内");
				else if (carmileage == 8) 
					carmileageRL.setText("25万公里内");
				else if (carmileage == 9) 
					carmileageRL.setText("30万公里内");
				}					
			// 期望价格(万)
			if (wishresult.has("carmoney")) {
				TextView carmoneyRL = (TextView) adddetail.findViewById(R.id.carmoneyRL);
				// The expected price is shown in units of ten thousand yuan.
				String carmoney = wishresult.getString("carmoney");
				carmoneyRL.setText(carmoney+" 万元");				
			}
			
		}
		/**
		 * House-buying details: place, total price, room counts and floor area are shown with unit
		 * suffixes, and property type is a code.
		 */
		private void setWish_buyhouse(JSONObject wishresult, View adddetail) throws JSONException {
			// 省份
			if (wishresult.has("houseprovince")) {
				TextView houseprovinceRL = (TextView) adddetail.findViewById(R.id.houseprovinceRL);				
				String houseprovince = wishresult.getString("houseprovince");
				// Province and city end in "-" so the three location views read as one place.
				houseprovinceRL.setText(houseprovince+"-");				
			}
			// 城市city
			if (wishresult.has("housecity")) {
				TextView housecityRL = (TextView) adddetail.findViewById(R.id.housecityRL);
				String housecity = wishresult.getString("housecity");
				housecityRL.setText(housecity+"-");				
			}
			// 地区area
			if (wishresult.has("housearea")) {
				TextView houseareaRL = (TextView) adddetail.findViewById(R.id.houseareaRL);
				String housearea = wishresult.getString("housearea");
				houseareaRL.setText(housearea);				
			}
			// 预计购房总价
			if (wishresult.has("summoney")) {
				TextView summoneyRL = (TextView) adddetail.findViewById(R.id.summoneyRL);
				String summoney = wishresult.getString("summoney");
				// The total price is shown in units of ten thousand yuan.
				summoneyRL.setText(summoney+"万元");				
			}
			// 卧室
			if (wishresult.has("bedroom")) {
				TextView bedroomRL = (TextView) adddetail.findViewById(R.id.bedroomRL);
				String bedroom = wishresult.getString("bedroom");
				// Bedroom, hall and toilet counts are shown in three views, each with its own
				// room-type suffix.
				bedroomRL.setText(bedroom+"室");				
			}
			// 大厅
			if (wishresult.has("hall")) {
				TextView hallRL = (TextView) adddetail.findViewById(R.id.hallRL);
				String hall = wishresult.getString("hall");
				hallRL.setText(hall+"厅");				
			}
			// 卫生间
			if (wishresult.has("toilet")) {
				TextView toiletRL = (TextView) adddetail.findViewById(R.id.toiletRL);
				String toilet = wishresult.getString("toilet");
				toiletRL.setText(toilet+"卫");				
			}
			// 建筑面积
			if (wishresult.has("floorarea")) {
				TextView floorareaRL = (TextView) adddetail.findViewById(R.id.floorareaRL);
				String floorarea = wishresult.getString("floorarea");
				floorareaRL.setText(floorarea+"平方米");				
			}
			
			// 物业性质
			if (wishresult.has("property")) {
				TextView propertyRL = (TextView) adddetail.findViewById(R.id.propertyRL);				
				// Property type codes 0 to 5; 0 means no preference and other values leave the
				// view unchanged.
				int property = wishresult.getInt("property");
				if (property == 0) 
					propertyRL.setText("不限");
				else if (property == 1) 
					propertyRL.setText("商品房");	
				else if (property == 2) 
					propertyRL.setText("商住两用");	
				else if (property == 3) 
					propertyRL.setText("经济适用房");	
				else if (property == 4) 
					propertyRL.setText("使用权");	
				else if (property == 5) 
					propertyRL.setText("公房");	
			}
			
			
		}
		
		
		/**
		 * Activity-request details: an activity type code, a tag, a date range and a
		 * province-city-area location.
		 */
		private void setWish_frdaskactivity(JSONObject wishresult, View adddetail) throws JSONException {
			// 活动类型 activitytype
			if (wishresult.has("activitytype")) {
				TextView activitytypeRL = (TextView) adddetail.findViewById(R.id.activitytypeRL);			
				// Activity type codes 0 to 3; 0 means no preference.
				int activitytype = wishresult.getInt("activitytype");
				if (activitytype == 0) 
					activitytypeRL.setText("不限");
			
				else if (activitytype == 1) 
					activitytypeRL.setText("活动");
				else if (activitytype == 2) 
					activitytypeRL.setText("驴友");
				else if (activitytype == 3) 
					activitytypeRL.setText("聚会");
			}
			
			// 活动标签 activitytag
			if (wishresult.has("activitytag")) {
				TextView activitytagRL = (TextView) adddetail.findViewById(R.id.activitytagRL);
				String activitytag = wishresult.getString("activitytag");
				activitytagRL.setText(activitytag);				
			}
			
			//活动开始时间begindate 
			if (wishresult.has("begindate")) {
				TextView begindateRL = (TextView) adddetail.findViewById(R.id.begindateRL);
				String begindate = wishresult.getString("begindate");
				// The start date is followed by a separator so the start and end views read as a
				// range.
				begindateRL.setText(begindate+" 一 ");				
			}
			
			// 活动结束时间enddate
			if (wishresult.has("enddate")) {
				TextView enddateRL = (TextView) adddetail.findViewById(R.id.enddateRL);
				String enddate = wishresult.getString("enddate");
				enddateRL.setText(enddate);				
			}
			
			// 活动地点 省份 activityprovince
			if (wishresult.has("activityprovince")) {
				TextView activityprovinceRL = (TextView) adddetail.findViewById(R.id.activityprovinceRL);				
				String activityprovince = wishresult.getString("activityprovince");
				activityprovinceRL.setText(activityprovince+"-");				
			}
			
	
		
			
			// 活动地点 城市（city）activitycity
			if (wishresult.has("activitycity")) {
				TextView activitycityRL = (TextView) adddetail.findViewById(R.id.activitycityRL);				
				String activitycity = wishresult.getString("activitycity");
				activitycityRL.setText(activitycity+"-");				
			}
			// 活动地点 地区（area）activityarea
			if (wishresult.has("activityarea")) {
				TextView activityareaRL = (TextView) adddetail.findViewById(R.id.activityareaRL);				
				String activityarea = wishresult.getString("activityarea");
				activityareaRL.setText(activityarea);				
			}

		}
		
		
		/**
		 * Activity-publishing details: the same fields as the activity-request layout plus a
		 * specific site; the location values are also printed to standard output.
		 */
		private void setWish_frdpubactivity(JSONObject wishresult, View adddetail) throws JSONException {
			// 活动类型 activitytype
			if (wishresult.has("activitytype")) {
				TextView activitytypeRL = (TextView) adddetail.findViewById(R.id.activitytypeRL);			
				int activitytype = wishresult.getInt("activitytype");
				if (activitytype == 0) 
					activitytypeRL.setText("不限");
			
				else if (activitytype == 1) 
					activitytypeRL.setText("活动");
				else if (activitytype == 2) 
					activitytypeRL.setText("驴友");
				else if (activitytype == 3) 
					activitytypeRL.setText("聚会");
			}
			
			// 活动标签 activitytag
			if (wishresult.has("activitytag")) {
				TextView activitytagRL = (TextView) adddetail.findViewById(R.id.activitytagRL);
				String activitytag = wishresult.getString("activitytag");
				activitytagRL.setText(activitytag);				
			}
			
			//活动开始时间begindate 
			if (wishresult.has("begindate")) {
				TextView begindateRL = (TextView) adddetail.findViewById(R.id.begindateRL);
				String begindate = wishresult.getString("begindate");
				begindateRL.setText(begindate+" 一 ");				
			}
			
			// 活动结束时间enddate
			if (wishresult.has("enddate")) {
				TextView enddateRL = (TextView) adddetail.findViewById(R.id.enddateRL);
				String enddate = wishresult.getString("enddate");
				enddateRL.setText(enddate);				
			}
			// 活动地点	activitysite 具体位置
			if (wishresult.has("activitysite")) {
				// The exact site text is shown as given, next to the province-city-area views
				// below it.
				TextView activitysiteRL = (TextView) adddetail.findViewById(R.id.activitysiteRL);
				activitysiteRL.setText(wishresult.getString("activitysite"));				
			}
			// 活动地点	省份（activityprovince）
			if (wishresult.has("activityprovince")) {
				TextView activityprovinceRL = (TextView) adddetail.findViewById(R.id.activityprovinceRL);				
				String activityprovince = wishresult.getString("activityprovince");
				Log.i(">>>>>>>>>>>>", activityprovince);
						System.out.println(activityprovince+"         >>>>>>");
				activityprovinceRL.setText(activityprovince+"-");				
			}
			
			// 活动地点 城市（city）activitycity
			if (wishresult.has("activitycity")) {
				TextView activitycityRL = (TextView) adddetail.findViewById(R.id.activitycityRL);				
				String activitycity = wishresult.getString("activitycity");
				System.out.println(activitycity+"         >>>>>>");
				activitycityRL.setText(activitycity+"-");				
			}
			// 活动地点 地区（area）activityarea
			if (wishresult.has("activityarea")) {
				TextView activityareaRL = (TextView) adddetail.findViewById(R.id.activityareaRL);				
				String activityarea = wishresult.getString("activityarea");
				System.out.println(activityarea+"         >>>>>>");
				activityareaRL.setText(activityarea);				
			}
	
		}
		/**
		 * Friend-seeking details: age and height ranges, coded education, house and car status,
		 * residence, specialty and self-introduction.
		 */
		private void setWish_makefriends(JSONObject wishresult, View adddetail) throws JSONException {
			// 年龄下限 （minage ）
			if (wishresult.has("minage")) {
				TextView minageRL = (TextView) adddetail.findViewById(R.id.minageRL);			
				String minage = wishresult.getString("minage");
				// Minimum and maximum age share one line: the minimum gets "-" and the maximum the
				// age unit, e.g. 20 and 30 read as "20-30岁".
				minageRL.setText(minage+"-");				
			}
			// 年龄上限（maxage ）
			if (wishresult.has("maxage")) {
				TextView maxageRL = (TextView) adddetail.findViewById(R.id.maxageRL);
				String maxage = wishresult.getString("maxage");
				maxageRL.setText(maxage+"岁");				
			}
			// 身高下限（minheight）
			if (wishresult.has("minheight")) {
				TextView minheightRL = (TextView) adddetail.findViewById(R.id.minheightRL);
				String minheight = wishresult.getString("minheight");
				// Height range uses the same pattern, ending in cm.
				minheightRL.setText(minheight+"-");				
			}
			// 身高上限（maxheight）
			if (wishresult.has("maxheight")) {
				TextView maxheightRL = (TextView) adddetail.findViewById(R.id.maxheightRL);				
				String maxheight = wishresult.getString("maxheight");
				maxheightRL.setText(maxheight+"cm");				
			}
		
		//学历 
			if (wishresult.has("education")) {
				TextView educationRL = (TextView) adddetail.findViewById(R.id.educationRL);
				String education = wishresult.getString("education");
				// An empty education string counts as code 0 (no preference); otherwise the text
				// is parsed as an integer, codes 1 to 5 give levels, and other values leave the
				// view unchanged.
				int Inteducation=0;
				if(education!=null&&education.length()>0)
					Inteducation=Integer.parseInt(education);
			if (Inteducation == 0) 
				educationRL.setText("不限");		
			else if (Inteducation == 1) 
				educationRL.setText("小学");
			else if (Inteducation == 2) 
					educationRL.setText("初中");	
			else if (Inteducation == 3) 
					educationRL.setText("高中");
			else if (Inteducation == 4) 
					educationRL.setText("专科");
			else if (Inteducation == 5) 
					educationRL.setText("本科及以上");
			}
			// 房子是否有房 （house）
			if (wishresult.has("house")) {
				TextView houseRL = (TextView) adddetail.findViewById(R.id.houseRL);
				String house = wishresult.getString("house");
				// House status: empty or 0 means no preference, 1 has a house, 2 has none.
				int Inthouse=0;
				if(house!=null&&house.length()>0)
					Inthouse=Integer.parseInt(house);
			if (Inthouse == 0) 
				houseRL.setText("不限");		
			else if (Inthouse == 1) 
				houseRL.setText("有房");
			else if (Inthouse == 2) 
				houseRL.setText("无房");
					
			}
			// 汽车是否有车（car）
			if (wishresult.has("car")) {
				TextView carRL = (TextView) adddetail.findViewById(R.id.carRL);
				String car = wishresult.getString("car");
				// Car status: empty or 0 means no preference, 1 has a car, 2 has none.
				int Intcar=0;
				if(car!=null&&car.length()>0)
					Intcar=Integer.parseInt(car);
			if (Intcar == 0) 
				carRL.setText("不限");		
			else if (Intcar == 1) 
				carRL.setText("有车");
			else if (Intcar == 2) 
				carRL.setText("无车");
					
			}
			// 现居住地（resideprovince）
			if (wishresult.has("resideprovince")) {
				TextView resideprovinceRL = (TextView) adddetail.findViewById(R.id.resideprovinceRL);				
				String resideprovince = wishresult.getString("resideprovince");
				// Residence follows the province-city-area pattern with "-" after the first two.
				resideprovinceRL.setText(resideprovince+"-");				
			}
		// 现居住地（residecity）
			if (wishresult.has("residecity")) {
				TextView residecityRL = (TextView) adddetail.findViewById(R.id.residecityRL);				
				String residecity = wishresult.getString("residecity");
				residecityRL.setText(residecity+"-");				
			}
			// 现居住地（residearea）
			if (wishresult.has("residearea")) {
				TextView resideareaRL = (TextView) adddetail.findViewById(R.id.resideareaRL);				
				String residearea = wishresult.getString("residearea");
				resideareaRL.setText(residearea);				
			}
			
			// 特长（specialty ）
			if (wishresult.has("specialty")) {
				TextView specialtyRL = (TextView) adddetail.findViewById(R.id.specialtyRL);				
				specialtyRL.setText(wishresult.getString("specialty"));				
			}
						
		// 自我介绍 (selfintroduction) 
			if (wishresult.has("selfintroduction")) {
				TextView selfintroductionRL = (TextView) adddetail.findViewById(R.id.selfintroductionRL);				
				selfintroductionRL.setText(wishresult.getString("selfintroduction"));				
			}
			

		}
		/**
		 * Hiring details: position, head count, coded education and experience, wages and
		 * benefits.
		 */
		private void setWish_recruit(JSONObject wishresult, View adddetail) throws JSONException {
			// 职位
			Log.i("WishDetailActivity", "wishresult ====>>"+wishresult);
			if (wishresult.has("position")) {
				TextView positionRL = (TextView) adddetail.findViewById(R.id.positionRL);
				positionRL.setText(wishresult.getString("position"));				
			}
			// 需求人数
			if (wishresult.has("recruitnum")) {
				TextView recruitnumRL = (TextView) adddetail.findViewById(R.id.recruitnumRL);
				String recruitnum = wishresult.getString("recruitnum");
				// The head count is shown with a person suffix.
				recruitnumRL.setText(recruitnum+"人");				
			}
			// 学历
			if (wishresult.has("education")) {
				TextView educationRL = (TextView) adddetail.findViewById(R.id.educationRL);
				String education = wishresult.getString("education");
				// Education codes match the friend-seeking layout: empty or 0 means no preference,
				// 1 to 5 are levels.
				int Inteducation=0;
				if(education!=null&&education.length()>0)
					Inteducation=Integer.parseInt(education);
			if (Inteducation == 0) 
				educationRL.setText("不限");		
			else if (Inteducation == 1) 
				educationRL.setText("小学");
			else if (Inteducation == 2) 
					educationRL.setText("初中");	
			else if (Inteducation == 3) 
					educationRL.setText("高中");
			else if (Inteducation == 4) 
					educationRL.setText("专科");
			else if (Inteducation == 5) 
					educationRL.setText("本科及以上");
			}
			//工作时间 （worktime）
			if (wishresult.has("worktime")) {
				TextView worktimeRL = (TextView) adddetail.findViewById(R.id.worktimeRL);
				String worktime = wishresult.getString("worktime");
				// Experience codes start at 1 for no preference and run to 5; an empty value
				// becomes 0, which matches no branch and leaves the view unchanged.
				int Intworktime=0;
				if(worktime!=null&&worktime.length()>0)
					Intworktime=Integer.parseInt(worktime);
			if (Intworktime == 1) 
				worktimeRL.setText("不限");		
			else if (Intworktime == 2) 
				worktimeRL.setText("1年");
			else if (Intworktime == 3) 
					worktimeRL.setText("2年");	
			else if (Intworktime == 4) 
					worktimeRL.setText("3年");
			else if (Intworktime == 5) 
					worktimeRL.setText("5年及以上");
			}
			// 待遇(wages )
			if (wishresult.has("wages")) {
				TextView wagesRL = (TextView) adddetail.findViewById(R.id.wagesRL);
				String wages = wishresult.getString("wages");
				wagesRL.setText(wages+"元");				
			}
			// 福利(welfare  )
			if (wishresult.has("welfare")) {
				TextView welfareRL = (TextView) adddetail.findViewById(R.id.welfareRL);
				// The benefits text is shown as given, without a suffix.
				String wages = wishresult.getString("welfare");
				welfareRL.setText(wages);				
			}
			
		}
		/**
		 * Rental-offer details: publisher role, estate name, place, room counts, area, floor, rent
		 * and rent type.
		 */
		private void setWish_renthouse(JSONObject wishresult, View adddetail) throws JSONException {
			// 发布角色（role  ）
			if (wishresult.has("role")) {
				TextView roleRL = (TextView) adddetail.findViewById(R.id.roleRL);			
				// Role is read as an integer: 0 is an individual, 1 an agent; the selling layout
				// reads the same key as a string with a different rule.
				int role = wishresult.getInt("role");
				if (role == 0) 
					roleRL.setText("个人");	
				else if (role == 1) 
					roleRL.setText("经纪人");	
			}
			// 小区名称
			if (wishresult.has("cellname")) {
				TextView cellnameRL = (TextView) adddetail.findViewById(R.id.cellnameRL);			
				cellnameRL.setText(wishresult.getString("cellname"));				
			}
			// 省份（houseprovince）
			if (wishresult.has("houseprovince")) {
				TextView houseprovinceRL = (TextView) adddetail.findViewById(R.id.houseprovinceRL);				
				String houseprovince = wishresult.getString("houseprovince");
				houseprovinceRL.setText(houseprovince+"-");				
			}
			// 城市(housecity)
			if (wishresult.has("housecity")) {
				TextView housecityRL = (TextView) adddetail.findViewById(R.id.housecityRL);				
				String housecity = wishresult.getString("housecity");
				housecityRL.setText(housecity+"-");				
			}
			// 地区(housearea)
			if (wishresult.has("housearea")) {
				TextView houseareaRL = (TextView) adddetail.findViewById(R.id.houseareaRL);				
				String housearea = wishresult.getString("housearea");
				houseareaRL.setText(housearea);				
			}
			// 卧室	
			if (wishresult.has("bedroom")) {
				TextView bedroomRL = (TextView) adddetail.findViewById(R.id.bedroomRL);
				String bedroom = wishresult.getString("bedroom");
				bedroomRL.setText(bedroom+"室");				
			}
			// 大厅
			if (wishresult.has("hall")) {
				TextView hallRL = (TextView) adddetail.findViewById(R.id.hallRL);
				String hall = wishresult.getString("hall");
				hallRL.setText(hall+"厅");				
			}
			// 卫生间
			if (wishresult.has("toilet")) {
				TextView toiletRL = (TextView) adddetail.findViewById(R.id.toiletRL);
				String toilet = wishresult.getString("toilet");
				toiletRL.setText(toilet+"卫");				
			}
			// 建筑面积
			if (wishresult.has("floorarea")) {
				TextView floorareaRL = (TextView) adddetail.findViewById(R.id.floorareaRL);
				String floorarea = wishresult.getString("floorarea");
				floorareaRL.setText(floorarea+"平方米");				
			}
			// 楼层
			if (wishresult.has("floor")) {
				TextView floorRL = (TextView) adddetail.findViewById(R.id.floorRL);
				String floor = wishresult.getString("floor");
				// Floor and total floors are wrapped as "floor N" and "N floors in total".
				floorRL.setText("第"+floor+"层");				
			}
			// 共多少层
			if (wishresult.has("sumfloor")) {
				TextView sumfloorRL = (TextView) adddetail.findViewById(R.id.sumfloorRL);
				String sumfloor = wishresult.getString("sumfloor");
				sumfloorRL.setText("共"+sumfloor+"层");				
			}
			// 租金
			if (wishresult.has("rentmoney")) {
				TextView rentmoneyRL = (TextView) adddetail.findViewById(R.id.rentmoneyRL);
				String rentmoney = wishresult.getString("rentmoney");
				// Rent is shown per month.
				rentmoneyRL.setText(rentmoney+"元/月");				
			}
			
			// 出租方式	
			if (wishresult.has("renttype")) {
				TextView renttypeRL = (TextView) adddetail.findViewById(R.id.renttypeRL);			
				// Rent type codes 1 to 3: whole unit, single room or bed; 0 or other values leave
				// the view unchanged.
				int renttype = wishresult.getInt("renttype");
				Log.i(TAG, "==================="+">>"+renttype);
				if (renttype == 1) 
					renttypeRL.setText("整套出租");
				else if (renttype == 2) 
					renttypeRL.setText("单间出租");
				else if (renttype == 3) 
					renttypeRL.setText("床位出租");
			}

		}
		/**
		 * Car-selling details: brand and colour only when non-empty, coded registration and due
		 * years, maintenance and accident flags, mileage, price and viewing place.
		 */
		private void setWish_salecar(JSONObject wishresult, View adddetail) throws JSONException {
			// 汽车品牌(carbrand ）
			if (wishresult.has("carbrand")) {			 
				TextView carbrandRL = (TextView) adddetail.findViewById(R.id.carbrandRL);
				// An empty brand or colour leaves the layout's own text in place.
				if (!wishresult.getString("carbrand").equals(""))
					carbrandRL.setText(wishresult.getString("carbrand"));
			}
			// 车身颜色（carcolor ）
			if (wishresult.has("carcolor")) {
				TextView carcolorRL = (TextView) adddetail.findViewById(R.id.carcolorRL);
				if (!wishresult.getString("carcolor").equals(""))
					carcolorRL.setText(wishresult.getString("carcolor"));
			}
			// 首次上牌时间(firstregtime )
			if (wishresult.has("firstregtime")) {
				TextView firstregtimeRL = (TextView) adddetail.findViewById(R.id.firstregtimeRL);
				String firstregtime = wishresult.getString("firstregtime");
				// Registration year code: empty or 0 means no preference, 1 to 6 are single year
				// labels and 7 is the label for earlier years.
				int Intfirstregtime=0;
				if(firstregtime!=null&&firstregtime.length()>0)
					Intfirstregtime=Integer.parseInt(firstregtime);
			if (Intfirstregtime == 0) 
				firstregtimeRL.setText("不限");		
			else if (Intfirstregtime == 1) 
				firstregtimeRL.setText("2015");
			else if (Intfirstregtime == 2) 
				firstregtimeRL.setText("2014");
			else if (Intfirstregtime == 3) 
				firstregtimeRL.setText("2013");
			else if (Intfirstregtime == 4) 
				firstregtimeRL.setText("2012");
			else if (Intfirstregtime == 5) 
				firstregtimeRL.setText("2011");
			else if (Intfirstregtime == 6) 
				firstregtimeRL.setText("2010");
			else if (Intfirstregtime == 7) 
				firstregtimeRL.setText("2010前");
			}
			
			// 保养情况(maintenance )
			if (wishresult.has("maintenance")) {
				TextView maintenanceRL = (TextView) adddetail.findViewById(R.id.maintenanceRL);			
				// Maintenance flag: 0 shows yes and 1 shows no.
				int maintenance = wishresult.getInt("maintenance");
				if (maintenance == 0) 
					maintenanceRL.setText("是");	
				else if (maintenance == 1) 
					maintenanceRL.setText("否");	
			}
			
			//事故（accident ）
			if (wishresult.has("accident")) {
				TextView accidentRL = (TextView) adddetail.findViewById(R.id.accidentRL);			
				// Accident flag uses the same mapping: 0 is yes, 1 is no.
				int accident = wishresult.getInt("accident");
				if (accident == 0) 
					accidentRL.setText("是");	
				else if (accident == 1) 
					accidentRL.setText("否");				
			}
			
			// 年检到期(yearcheckdue )
			if (wishresult.has("yearcheckdue")) {
				TextView yearcheckdueRL = (TextView) adddetail.findViewById(R.id.yearcheckdueRL);
				String yearcheckdue = wishresult.getString("yearcheckdue");
				// The yearly inspection, compulsory insurance and commercial insurance due dates
				// use the same code table as the registration year.
				int Intyearcheckdue=0;
				if(yearcheckdue!=null&&yearcheckdue.length()>0)
					Intyearcheckdue=Integer.parseInt(yearcheckdue);
			if (Intyearcheckdue == 0) 
				yearcheckdueRL.setText("不限");		
			else if (Intyearcheckdue == 1) 
				yearcheckdueRL.setText("2015");
			else if (Intyearcheckdue == 2) 
				yearcheckdueRL.setText("2014");
			else if (Intyearcheckdue == 3) 
				yearcheckdueRL.setText("2013");
			else if (Intyearcheckdue == 4) 
				yearcheckdueRL.setText("2012");
			else if (Intyearcheckdue == 5) 
				yearcheckdueRL.setText("2011");
			else if (Intyearcheckdue == 6) 
				yearcheckdueRL.setText("2010");
			else if (Intyearcheckdue == 7) 
				yearcheckdueRL.setText("2010前");
			}
			
			//交强险 到期(TCIdue  )
			if (wishresult.has("TCIdue")) {
				TextView TCIdueRL = (TextView) adddetail.findViewById(R.id.TCIdueRL);
				String TCIdue = wishresult.getString("TCIdue");
				int IntTCIdue=0;
				if(TCIdue!=null&&TCIdue.length()>0)
					IntTCIdue=Integer.parseInt(TCIdue);
			if (IntTCIdue == 0) 
				TCIdueRL.setText("不限");		
			else if (IntTCIdue == 1) 
				TCIdueRL.setText("2015");
			else if (IntTCIdue == 2) 
				TCIdueRL.setText("2014");
			else if (IntTCIdue == 3) 
				TCIdueRL.setText("2013");
			else if (IntTCIdue == 4) 
				TCIdueRL.setText("2012");
			else if (IntTCIdue == 5) 
				TCIdueRL.setText("2011");
			else if (IntTCIdue == 6) 
				TCIdueRL.setText("2010");
			else if (IntTCIdue == 7) 
				TCIdueRL.setText("2010前");
			}
		
			// 商业险到期 (VCIdue )
			if (wishresult.has("VCIdue")) {
				TextView VCIdueRL = (TextView) adddetail.findViewById(R.id.VCIdueRL);
				String VCIdue = wishresult.getString("VCIdue");
				int IntVCIdue=0;
				if(VCIdue!=null&&VCIdue.length()>0)
					IntVCIdue=Integer.parseInt(VCIdue);
			if (IntVCIdue == 0) 
				VCIdueRL.setText("不限");		
			else if (IntVCIdue == 1) 
				VCIdueRL.setText("2015");
			else if (IntVCIdue == 2) 
				VCIdueRL.setText("2014");
			else if (IntVCIdue == 3) 
				VCIdueRL.setText("2013");
			else if (IntVCIdue == 4) 
				VCIdueRL.setText("2012");
			else if (IntVCIdue == 5) 
				VCIdueRL.setText("2011");
			else if (IntVCIdue == 6) 
				VCIdueRL.setText("2010");
			else if (IntVCIdue == 7) 
				VCIdueRL.setText("2010前");
			}
		
			
			// 表显里程(carmileage )		
			if (wishresult.has("carmileage")) {
				TextView carmileageRL = (TextView) adddetail.findViewById(R.id.carmileageRL);
				String carmileage = wishresult.getString("carmileage");
				// Mileage here is a number in ten-thousand km, not the range code used for car
				// buying.
				carmileageRL.setText(carmileage+"万公里");			
			}
		
			// 售车金额 (carmoney )
			if (wishresult.has("carmoney")) {
				TextView carmoneyRL = (TextView) adddetail.findViewById(R.id.carmoneyRL);
				String carmoney = wishresult.getString("carmoney");
				// Selling price in units of ten thousand yuan.
				carmoneyRL.setText(carmoney+"万元");			
			}
			
			// 看车地点 (viewsite )
			if (wishresult.has("viewsite")) {
				TextView viewsiteRL = (TextView) adddetail.findViewById(R.id.viewsiteRL);
				viewsiteRL.setText(wishresult.getString("viewsite"));			
			}
		
		}
		/**
		 * House-selling details: role, estate name, place, room counts, area, floors, price, down
		 * payment and monthly payment.
		 */
		private void setWish_salehouse(JSONObject wishresult, View adddetail) throws JSONException {
			// 发布角色（role  ）
			if (wishresult.has("role")) {
				TextView roleRL = (TextView) adddetail.findViewById(R.id.roleRL);
				String role = wishresult.getString("role");
				// Role is compared as a string: "" or "0" means an individual and every other
				// value, "1" included, an agent.
				if (role.equals("")||role.equals("0"))
					roleRL.setText("个人");
				else
					roleRL.setText("经纪人");
			}
			// 小区名
			if (wishresult.has("cellname")) {
				TextView cellnameRL = (TextView) adddetail.findViewById(R.id.cellnameRL);	
				cellnameRL.setText(wishresult.getString("cellname"));				
			}
			 // 省份	（houseprovince）
			 if (wishresult.has("houseprovince")) {
			 TextView houseprovinceRL = (TextView) adddetail.findViewById(R.id.houseprovinceRL);				
			 String houseprovince = wishresult.getString("houseprovince");
			 houseprovinceRL.setText(houseprovince+"-");			
			}
			 // 城市	(housecity)
			 if (wishresult.has("housecity")) {
				 TextView housecityRL = (TextView) adddetail.findViewById(R.id.housecityRL);				 
				 String housecity = wishresult.getString("housecity");
				 housecityRL.setText(housecity+"-");				
			}
			 // 地区(housearea)
			 if (wishresult.has("housearea")) {
				 TextView houseareaRL = (TextView) adddetail.findViewById(R.id.houseareaRL);	
				 String housearea = wishresult.getString("housearea");
				 houseareaRL.setText(housearea);				
			}
			 // 卧室(bedroom)
			 if (wishresult.has("bedroom")) {
				 TextView bedroomRL = (TextView) adddetail.findViewById(R.id.bedroomRL);	
				 String bedroom = wishresult.getString("bedroom");
				 bedroomRL.setText(bedroom+"室");				
			}
			 // 大厅(hall)
			 if (wishresult.has("hall")) {
				 TextView hallRL = (TextView) adddetail.findViewById(R.id.hallRL);	
				 String hall = wishresult.getString("hall");
				 hallRL.setText(hall+"厅");				
			}
			 // 卫生间(toilet)
			 if (wishresult.has("toilet")) {
				 TextView toiletRL = (TextView) adddetail.findViewById(R.id.toiletRL);	
				 String toilet = wishresult.getString("toilet");
				 toiletRL.setText(toilet+"卫");				
			}
			 // 建筑面积(floorarea)
			 if (wishresult.has("floorarea")) {
				 TextView floorareaRL = (TextView) adddetail.findViewById(R.id.floorareaRL);	
				 String floorarea = wishresult.getString("floorarea");
				 floorareaRL.setText(floorarea+"平方米");				
			}
			 // 楼层(floor)
			 if (wishresult.has("floor")) {
				 TextView floorRL = (TextView) adddetail.findViewById(R.id.floorRL);	
				 String floor = wishresult.getString("floor");
				 floorRL.setText("第"+floor+"层");				
			}
			 // 共多少层(sumfloor)
			 if (wishresult.has("sumfloor")) {
				 TextView sumfloorRL = (TextView) adddetail.findViewById(R.id.sumfloorRL);	
				 String sumfloor = wishresult.getString("sumfloor");
				 sumfloorRL.setText("共"+sumfloor+"层");				
			}
			 // 售价(summoney)
			 if (wishresult.has("summoney")) {
				 TextView summoneyRL = (TextView) adddetail.findViewById(R.id.summoneyRL);	
				 String summoney = wishresult.getString("summoney");
				 // Price and down payment are in ten thousand yuan; the monthly payment below is
				 // in yuan per month.
				 summoneyRL.setText(summoney+"万元");				
			}
			 // 首付(firstmoney)
			 if (wishresult.has("firstmoney")) {
				 TextView firstmoneyRL = (TextView) adddetail.findViewById(R.id.firstmoneyRL);	
				 String firstmoney = wishresult.getString("firstmoney");
				 firstmoneyRL.setText(firstmoney+"万元");				
			}
			 // 月供(monthmoney)
			 if (wishresult.has("monthmoney")) {
				 TextView monthmoneyRL = (TextView) adddetail.findViewById(R.id.monthmoneyRL);	
				 String monthmoney = wishresult.getString("monthmoney");
				 monthmoneyRL.setText(monthmoney+"元/月");				
			}					

		}
		/**
		 * Rental-wanted details: place, room type, rent and move-in time.
		 */
		private void setWish_wantedhouse(JSONObject wishresult, View adddetail) throws JSONException {		
			// 省份	（houseprovince）
			Log.i("WishDetailActivity", "datas = "+wishresult);
			 if (wishresult.has("houseprovince")) {
			 TextView houseprovinceRL = (TextView) adddetail.findViewById(R.id.houseprovinceRL);				
			 String houseprovince = wishresult.getString("houseprovince");
			 houseprovinceRL.setText(houseprovince+"-");			
			}
			 // 城市	(housecity)
			 if (wishresult.has("housecity")) {
				 TextView housecityRL = (TextView) adddetail.findViewById(R.id.housecityRL);				 
				 String housecity = wishresult.getString("housecity");
				 housecityRL.setText(housecity+"-");				
			}
			 // 地区(housearea)
			 if (wishresult.has("housearea")) {
				 TextView houseareaRL = (TextView) adddetail.findViewById(R.id.houseareaRL);	
				 String housearea = wishresult.getString("housearea");
				 houseareaRL.setText(housearea);				
			}
			 // 户型要求(roomtype)
			 if (wishresult.has("roomtype")) {
				 TextView roomtypeRL = (TextView) adddetail.findViewById(R.id.roomtypeRL);	
				 String roomtype = wishresult.getString("roomtype");
				 // An empty room type leaves the layout's own text.
				 if (roomtype!=null&&roomtype.length()>0)
					 roomtypeRL.setText(roomtype);				
			}
			 // 租金(rentmoney)
			 if (wishresult.has("rentmoney")) {
				 TextView rentmoneyRL = (TextView) adddetail.findViewById(R.id.rentmoneyRL);	
				 String rentmoney = wishresult.getString("rentmoney");
				 rentmoneyRL.setText(rentmoney+"元/月");				
			}
			 
			 // 入住时间(checkintime)
			 if (wishresult.has("checkintime")) {
				 TextView checkintimeRL = (TextView) adddetail.findViewById(R.id.checkintimeRL);	
				 String checkintime = wishresult.getString("checkintime");
				 checkintimeRL.setText(checkintime);				
			}				

		}
		
		/** 轮播图片 */
		private void setViewPager(String imgUrl) {
			// Builds the image entries, adds one dot per image, then gives the list to a new
			// adapter before the carousel starts.
			imageDatas = getAddData(imgUrl);
			addDotView();
			mImagePagerAdapter = new ImagePagerAdapter(context);
			mImagePagerAdapter.setData(imageDatas);
			imagesViewPager.setAdapter(mImagePagerAdapter);
			// Starts far from position 0 so there are pages on both sides; positions map back to
			// images by modulo, e.g. 3 images start at 750, and 750 % 3 = 0 is the first image.
			imagesViewPager.setCurrentItem(imageDatas.size() * 250);
		}
		 
		// 设置相关愿望
		private void setRelateWishes() {
			// Asks for the first page of five wishes in the intent's category; the current wish
			// may be among them and is then removed.
			JSONObject params = new JSONObject();
			try {
				params.put("cat_id", catid);
				params.put("index", 1);
				params.put("page_size", 5);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			new RequestDataService(context,
					new BaseRequestAsyncTask.RequestServerListener() {

						@Override
						public void onRequestServerEnd(Object result) {
							// The spinner is hidden first, so it disappears whatever the response
							// holds.
							listLoadding.setVisibility(View.GONE);
							try {
								if (result != null) {
									JSONObject resultObj = new JSONObject(result
											.toString());
									if (resultObj.has("result")) {
										int resultCode = resultObj.getInt("result");
										if (resultCode == 1 && resultObj.has("list")) {
											// Checks the raw response text for the current wish
											// with its id as a quoted string, e.g. wishId 42 looks
											// for "id":"42"; only then does getRelativeList remove
											// that entry.
											if(resultObj.toString().contains("\"id\":\""+wishId+"\"")){
												wishListDatas = getRelativeList(DataUtils
														.jsonArrayToJSONList(resultObj
																.getString("list")));
											}else{
												wishListDatas = DataUtils
														.jsonArrayToJSONList(resultObj
																.getString("list"));
											}
											// An empty or missing list leaves the list view
											// without an adapter.
											if (wishListDatas != null
													&& wishListDatas.size() > 0) {
												// The adapter mode is 1 when catname equals the
												// house category label and 2 otherwise.
												mWishListAdapter = new WishListAdapter(
														context, TextUtils.equals(catname, "房屋") ? 1
																: 2);
												mWishListAdapter.setData(wishListDatas);
												relateWishListView
														.setAdapter(mWishListAdapter);
												// The list height is set to rows × getDpixel(100) so
												// every row is laid out at once, e.g. four rows get
												// four times that value.
												ViewGroup.LayoutParams vparams=relateWishListView.getLayoutParams();
												vparams.height=wishListDatas.size()*BaseTools.getDpixel(WishDetailActivity.this, 100);
												relateWishListView.setLayoutParams(vparams);
											}
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onRequestServerBegin() {
							listLoadding.setVisibility(View.VISIBLE);
						}
					}).setParams(
					"http://www.sample-portal.example/app-wishlist.html", false, -1)
					.execute(params);
		}

		/**
		 * Adds one dot view per image to imagesDotLL; each dot gets its index as id and tag, and
		 * all share one 15×15 pixel params object with 5-pixel margins.
		 */
		private void addDotView() {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
			params.setMargins(5, 5, 5, 5);
			Log.i("图片张数", "图片张数："+imageDatas.size());
			for (int dotIndex = 0; dotIndex < imageDatas.size(); dotIndex++) {
				View dotview = LayoutInflater.from(context).inflate(
						R.layout.item_dot, null);
				dotview.setId(dotIndex);
				dotview.setTag(dotIndex);
				dotview.setLayoutParams(params);
				// Dots are appended, never cleared, so each setViewPager call adds another set.
				imagesDotLL.addView(dotview);
			}
		}
		
		/**该用户的环信号和名昵称*/
		private void getHuanXin(JSONObject wishresult, String fieldtable) throws JSONException {
			
			// Only non-empty values overwrite huanxin and nickHXname, so both keep "" when the
			// response has no chat account; the fieldtable argument is not read.
			if (wishresult.has("huanxin")) {
				if (!wishresult.getString("huanxin").equals(""))
				{
					huanxin = wishresult.getString("huanxin");//拿到此梦的环信号
					Log.i("*****1111111111111111*******", "许愿人环信账号："+huanxin);
				}
			}
			if (wishresult.has("username")) {
				if (!wishresult.getString("username").equals(""))
				{
					nickHXname=wishresult.getString("username");//拿到环信昵称
					Log.i("22222222222222222", "许愿人昵称："+nickHXname);
				}
						
			}
		}
		/**
		 * Wires the back button, favourite row, fire button, carousel dots, related-list clicks,
		 * favourite checkbox and the share popup button.
		 */
		@Override
		void setLinstener() {
			// Back and the favourite row go to the activity's onClick, which finishes on back and
			// has no case for the favourite row.
			backBtn.setOnClickListener(this);
			collectRL.setOnClickListener(this);
			
			
			// Chooses a chat path from falg: "myWish" chats directly, "true" and "false" first
			// check ownership, wish status and join state; a user not logged in is sent to login
			// instead.
			fireRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The login state is read from preferences on each click, so logging in
					// elsewhere takes effect without reloading this screen.
					if(!SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state",false))
					{						
						startActivity(new Intent(context, LoginActivity.class));
					}
					else
					{
						// From the user's own wish list, chat opens with the stored account when
						// one exists; otherwise a toast says no matchmaker was chosen.
						if(falg.equals("myWish"))//我的--愿望清单
						{
							if(!huanxin.equals(""))//有值，有环信号，可以环信聊天
							{
								ViewTools.showLongToast(context, "开始聊天");
								Intent intent = new Intent(WishDetailActivity.this, ChatActivity.class);
								intent.putExtra("nickname", nickHXname);
								intent.putExtra("toName",huanxin);
								startActivity(intent);
							}
							else
								ViewTools.showLongToast(context, "还没有选择月老呢");					
						}
						// Without a loaded author id no ownership check is possible, so the click
						// does nothing more.
						if(xuyuanrenid == null)
							return;
						// From the user's fulfilment list: the author chats with the stored
						// account, and another user may have to pay and join first.
						if(falg.equals("true")){//我的--圆梦清单
							Log.i("我的收藏,圆梦清单", "paytype："+paytype+" xuyuanrenid:"+xuyuanrenid+" uid:"+uid);
							// parseInt throws NumberFormatException if the uid string is not a
							// number.
							if(Integer.parseInt(xuyuanrenid) == uid ){
								//自己的愿望
								Log.i("自己的愿望", "自己的愿望："+wishStatus);
								if(!huanxin.equals(""))//有值，有环信号，可以环信聊天
								{
									ViewTools.showLongToast(context, "开始聊天");
									Intent intent = new Intent(WishDetailActivity.this, ChatActivity.class);
									intent.putExtra("nickname", nickHXname);
									intent.putExtra("toName",huanxin);
									startActivity(intent);
								}
								else
									ViewTools.showLongToast(context, "还没有选择月老呢");					
							}else{
								//别人的愿望					
									Log.i("别人的愿望", "别人的愿望："+wishStatus);
								// Not joined yet: a realized wish stops here unless its chat
								// account equals the user's own, then the fee dialog opens.
								if(isjoin.equals("")){
									Log.i("别人的愿望我没投", "别人的愿望我没投："+huanxin+" "+myhuanxin);
									//3或4 实现  愿望
									if(wishStatus.equals("3")||wishStatus.equals("4")){
										if(huanxin.equals(myhuanxin)){
											//我自己的愿望
										}else{
											//不是我自己的愿望
											ViewTools.showLongToast(context, "该愿望以实现");
											return;
										}
									}
									//处理--帮他圆梦			
									final AlertDialog ad = new AlertDialog(context,
											R.style.myDialogTheme);
									ad.setTitle("温馨提示");
									// The fee is fixed at 0.5 in the text, followed by the stored
									// balance; in this branch no balance check runs before the
									// join request.
									ad.setMessage("为了保证许愿人的梦想质量,您将支付 0.5 元的圆梦费再进行聊天;" + " 您的余额 "
											+ yuan + " 元");

									// Confirm sends op=wishjoin for this user and wish to the same
									// wishshow endpoint, then on result 1 looks up the author's
									// chat account by youuid.
									ad.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int which) {
													ad.dismiss();	
													//处理命题人员表
													loadingDialog = AlertDialog.createLoadingDialog(context, "正在进入聊天...", false);
													loadingDialog.show();
													JSONObject params = new JSONObject();
													try {
														params.put("op", "wishjoin");
														params.put("uid", uid);
														params.put("id", wishId);	
													} catch (JSONException e1) {
														e1.printStackTrace();
													}
													new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
														@Override
														public void onRequestServerEnd(Object result) {
															// Both the null-result and the parse paths close the
															// loading dialog first, so it never stays open after
															// a reply.
															loadingDialog.dismiss();
															if (result != null) {
																LogUtils.e("result",result.toString());
																try {
																	JSONObject resultJson = new JSONObject(result.toString());
																	// getInt throws if "result" is missing; the catch
																	// only prints it, so the user sees no message.
																	if (resultJson.getInt("result") == 1) {
																		//1:命题成功				
																		//拿到许愿人的昵称和环信号，并开始聊天
																		
																		JSONObject params = new JSONObject();
																		try {
																			params.put("uid", youuid);
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																		// Second request: with the author's uid it fetches
																		// the chat name and account; result 1 opens
																		// ChatActivity and finishes this screen, result 2
																		// reports a missing account.
																		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

																			@Override
																			public void onRequestServerEnd(
																					Object result) {
																				if (result != null) {
																					try {
																						JSONObject resultJson = new JSONObject(result.toString());
																						if(resultJson.has("result")){
																							if(resultJson.getInt("result") == 1){
																								//1:获取成功
																								JSONObject resultJsonlist = new JSONObject(resultJson.getString("list"));
																								Log.i("******", "resultJsonlist:"+resultJsonlist.toString());
																								// Chat opens only if both name and huanxin are
																								// present; otherwise nothing visible happens.
																								if(resultJsonlist.has("name")&&resultJsonlist.has("huanxin")){
																									ViewTools.showLongToast(context, "开始聊天");
																									Intent intent = new Intent(context, ChatActivity.class);
																									intent.putExtra("toName",resultJsonlist.getString("huanxin"));
																									intent.putExtra("nickname",resultJsonlist.getString("name"));
																									context.startActivity(intent);
																									finish();
																								}
																								
																							}else if(resultJson.getInt("result") == 2){
																								//2:用户不存在
																								ViewTools.showLongToast(context,"许愿人账号不存在，或已被删除");
																								ad.dismiss();
																							}
																						}
																					} catch (JSONException e) {
																						e.printStackTrace();
																					}
																				}else{
																					ViewTools.showLongToast(context, "网络连接错误");
																				}
																			}
																			@Override
																			public void onRequestServerBegin() {
																			}
																		}).setParams("http://www.sample-portal.example/app-gethuanxin.html",false, -1).execute(params);
																			
																	}else {
																		// For any result code other than 1 the toast shows
																		// the code itself.
																		ViewTools.showLongToast(context, resultJson.getString("result").toString());
																		ad.dismiss();
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}else{
																ViewTools.showLongToast(context, "网络连接错误");
															}
														}
														@Override
														public void onRequestServerBegin() {
														}
													}).setParams("http://www.sample-portal.example/app-wishshow.html", false, -1).execute(params);
												}
											});
									// The negative button opens top-up and closes this screen, so
									// returning from top-up reloads nothing here.
									ad.setNegativeButton("充值",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog,int which) {
													startActivity(new Intent(
															WishDetailActivity.this,PayActivity.class));
													finish();
												}
											});
		
									// The dialog is built only after both buttons are set, because
									// the buttons hold the join and top-up flows.
									ad.create();
									
								}else{
									// Already joined: no fee is asked; after the same
									// realized-wish check the author's chat account is fetched and
									// chat opens.
									Log.i("别人的愿望我已投", "别人的愿望我已投"+huanxin+" "+myhuanxin);
									//3或4 实现  愿望
									if(wishStatus.equals("3")||wishStatus.equals("4")){
										Log.i("别人的愿望我已投", "别人的愿望我已投，我的环信号："+myhuanxin+" 他的环信号："+huanxin);
										if(huanxin.equals(myhuanxin)){
											//我自己的愿望
										}else{
											//不是我自己的愿望
											ViewTools.showLongToast(context, "该愿望以实现");
											return;
										}
									}
									loadingDialog = AlertDialog.createLoadingDialog(context, "正在进入聊天...", false);
									loadingDialog.show();
									JSONObject params = new JSONObject();
									try {
										params.put("uid", youuid);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

										@Override
										public void onRequestServerEnd(
												Object result) {
											loadingDialog.dismiss();
											if (result != null) {
												try {
													JSONObject resultJson = new JSONObject(result.toString());
													if(resultJson.has("result")){
														if(resultJson.getInt("result") == 1){
															//1:获取成功
															JSONObject resultJsonlist = new JSONObject(resultJson.getString("list"));
															Log.i("******", "resultJsonlist:"+resultJsonlist.toString());
															if(resultJsonlist.has("name")&&resultJsonlist.has("huanxin")){
																ViewTools.showLongToast(context, "开始聊天");
																Intent intent = new Intent(context, ChatActivity.class);
																intent.putExtra("toName",resultJsonlist.getString("huanxin"));
																intent.putExtra("nickname",resultJsonlist.getString("name"));
																context.startActivity(intent);
																finish();
															}
															
														}else if(resultJson.getInt("result") == 2){
															//2:用户不存在
															ViewTools.showLongToast(context,"许愿人账号不存在，或已被删除");
															
														}
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}else{
												ViewTools.showLongToast(context, "网络连接错误");
											}
										}
										@Override
										public void onRequestServerBegin() {
										}
									}).setParams("http://www.sample-portal.example/app-gethuanxin.html",false, -1).execute(params);
								}
							}													
											
							
									
						}				
						
						// From the fulfilment entry point: the user's own wish and a realized wish
						// are refused, a joined user goes straight to chat, and anyone else gets
						// the fee dialog.
						if(falg.equals("false")){//圆梦
							Log.i(TAG, "是否已投稿："+isjoin+" 状态："+wishStatus);
							// Compared as integers, so a uid of "42" from the server equals the
							// stored 42.
							if(Integer.parseInt(xuyuanrenid)==uid){
								ViewTools.showLongToast(context, "不能自己帮自己圆梦");
							}
							else if(wishStatus.equals("3")||wishStatus.equals("4")){
								ViewTools.showLongToast(context, "该愿望已实现");
							}
							else if(!isjoin.equals("")){
								//已投稿
                    			loadingDialog = AlertDialog.createLoadingDialog(context, "正在进入聊天...", false);
                    			loadingDialog.show();
                    			JSONObject params = new JSONObject();
            					try {
            						params.put("uid", youuid);
            					} catch (JSONException e) {
            						e.printStackTrace();
            					}
            					new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

            						@Override
            						public void onRequestServerEnd(
            								Object result) {
            							loadingDialog.dismiss();
            							if (result != null) {
            								try {
            									JSONObject resultJson = new JSONObject(result.toString());
            									// getInt throws if "result" is missing; the parse
            									// error is only printed.
            									if(resultJson.getInt("result") == 1){
            										//1:获取成功
            										if(resultJson.has("list")){
            											JSONObject json = new JSONObject(resultJson.getString("list"));
            											if(json.has("huanxin")&&json.has("name")){
            												ViewTools.showLongToast(context, "开始聊天");
            												Intent intent = new Intent(context, ChatActivity.class);
            												intent.putExtra("toName",json.getString("huanxin"));
            												intent.putExtra("nickname",json.getString("name"));
            												context.startActivity(intent);
            												finish();					
            											}												
            										}
            										
            									}else if(resultJson.getInt("result") == 2){
    												//2:用户不存在
    												Log.i(TAG, "***********************");
    												ViewTools.showLongToast(context,"许愿人账号不存在或已被删除");
    											}
    											else{
    												ViewTools.showLongToast(context, resultJson.getString("msg"));
    											}
            								} catch (JSONException e) {
            									e.printStackTrace();
            								}
            							}
            						}

            						@Override
            						public void onRequestServerBegin() {
            							
            						}
            					}).setParams("http://www.sample-portal.example/app-gethuanxin.html",false, -1).execute(params);
    							
                    		
							
							}else{
								//未投稿
								final AlertDialog ad = new AlertDialog(context,R.style.myDialogTheme);
								ad.setTitle("温馨提示");
								// The fee text is the same as in the "true" branch, but here the
								// balance is checked before any request.
								ad.setMessage("为了保证许愿人的梦想质量,您将支付 0.5 元的圆梦费再进行聊天;" + " 您的余额 "+ yuan + " 元");
		
								ad.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,	int which) {
												ad.dismiss();
												
												// A balance below 0.5, e.g. "0.30", opens a second
												// dialog that offers top-up instead of joining;
												// parseFloat throws if the stored text is not a
												// plain number.
												if(Float.parseFloat(yuan)<0.5){
													//充值？
													final AlertDialog alertDialog = new AlertDialog(context,R.style.myDialogTheme);
									                alertDialog.setTitle("提示");
									                alertDialog.setMessage("您的余额不足，是否先充值？");

									                alertDialog.setPositiveButton("立即充值",  new DialogInterface.OnClickListener()
									                {
									                    // 这个监听器是确定按钮的监听器
									                    public void onClick(DialogInterface dialog, int which)
									                    {
									                    	//充值
									                    	if(SharedPreferencesUtils.getBooleanPreference(context, "sp_root_user", "sp_login_state",false))
									        				{						
									        					startActivity(new Intent(context, PayActivity.class));
									        				}
									        				else
									        				{
									        					startActivity(new Intent(context, LoginActivity.class));
									        				}
									                    	alertDialog.dismiss();
									                    }
									                });

									                alertDialog.setNegativeButton("稍后充值", new DialogInterface.OnClickListener()
									                {
									                    // 这个监听器是取消按钮的监听器
									                    public void onClick(DialogInterface dialog, int which)
									                    {
									                    	 
									                    	alertDialog.dismiss();                           
									                    }
									                });
									                alertDialog.create();
												}else{											
												
													//处理命题人员表
													loadingDialog = AlertDialog.createLoadingDialog(context, "正在进入聊天...", false);
													loadingDialog.show();
													JSONObject params = new JSONObject();
													try {
														params.put("op", "wishjoin");
														params.put("uid", uid);
														params.put("id", wishId);	
													} catch (JSONException e1) {
														e1.printStackTrace();
													}
													new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
		
														@Override
														public void onRequestServerEnd(
																Object result) {
															loadingDialog.dismiss();
															if (result != null) {
																LogUtils.e("result",result.toString());
																try {
																	JSONObject resultJson = new JSONObject(result.toString());
																	if (resultJson.getInt("result") == 1) {
																		// 1:命题成功
																																			
																		//拿到许愿人的昵称和环信号，并开始聊天
																		
																		JSONObject params = new JSONObject();
																		try {
																			params.put("uid", youuid);
																		} catch (JSONException e) {
																			e.printStackTrace();
																		}
																		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
		
																			@Override
																			public void onRequestServerEnd(
																					Object result) {
																				if (result != null) {
																					try {
																						JSONObject resultJson = new JSONObject(result.toString());
																						if(resultJson.has("result")){
																							if(resultJson.getInt("result") == 1){
																								//1:获取成功
																								JSONObject resultJsonlist = new JSONObject(resultJson.getString("list"));
																								Log.i("******", "resultJsonlist:"+resultJsonlist.toString());
																								if(resultJsonlist.has("name")&&resultJsonlist.has("huanxin")){
																									ViewTools.showLongToast(context, "开始聊天");
																									Intent intent = new Intent(context, ChatActivity.class);
																									intent.putExtra("toName",resultJsonlist.getString("huanxin"));
																									intent.putExtra("nickname",resultJsonlist.getString("name"));
																									context.startActivity(intent);
																									finish();
																								}
																								
																							}else if(resultJson.getInt("result") == 2){
																								//2:用户不存在
																								ViewTools.showLongToast(context,"许愿人账号不存在，或已被删除");
																								ad.dismiss();
																							}
																						}
																					} catch (JSONException e) {
																						e.printStackTrace();
																					}
																				}else{
																					ViewTools.showLongToast(context, "网络连接错误");
																				}
																			}
																			@Override
																			public void onRequestServerBegin() {
																			}
																		}).setParams("http://www.sample-portal.example/app-gethuanxin.html",false, -1).execute(params);
																			
																	}
																	else 
																	{
																		// For any result code other than 1 the toast shows
																		// the code itself.
																		ViewTools.showLongToast(context, resultJson.getString("result").toString());
																		ad.dismiss();
																	}
																} catch (JSONException e) {
																	e.printStackTrace();
																}
															}else{
																ViewTools.showLongToast(context, "网络连接错误");
															}
														}
														@Override
														public void onRequestServerBegin() {
														}
													}).setParams("http://www.sample-portal.example/app-wishshow.html", false, -1).execute(params);
												}
											}
										});
								// The negative button opens the payment screen directly and
								// finishes this activity.
								ad.setNegativeButton("充值",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												startActivity(new Intent(
														WishDetailActivity.this,
														PayActivity.class));
												finish();
											}
										});
		
								ad.create();  
								
							}
						}		
					}
				}
			});

			// Only onPageSelected acts: it moves the highlighted dot to the page's image index.
			imagesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
				@Override
				public void onPageSelected(int position) {
					// Position modulo image count gives the dot index, e.g. with 3 images position
					// 751 highlights dot 1, and all other dots are reset.
					for (int i = 0; i < imagesDotLL.getChildCount(); i++) {
						if (position % imageDatas.size() == i)
							imagesDotLL.getChildAt(i).setBackgroundResource(
									R.drawable.dot_focused);
						else
							imagesDotLL.getChildAt(i).setBackgroundResource(
									R.drawable.dot_normal);
					}
				}
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
			});
			
			// Opens another detail screen for the tapped row with the same category, then finishes
			// this one so details do not pile up on the back stack.
			relateWishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent,
						View view, int position, long id) {
					try {
						Intent intent = new Intent(context,
								WishDetailActivity.class);
						// getInt also accepts a numeric string id; any exception is only printed
						// and the tap is ignored.
						intent.putExtra("id", wishListDatas.get(position).getInt("id"));
						intent.putExtra("catid", catid);
						intent.putExtra("name", catname);
						startActivity(intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			// 收藏操作
			collectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					// Makes sure collectedIds exists before the first change.
					if (collectedIds == null)
						collectedIds = new ArrayList<String>();
					if (isChecked) {
						collectText.setText("已收藏");
						collection("addmyfav");
					} else {
						collectText.setText("收藏");
						collection("del");
					}
				}
			});

			// A new popup is built on every tap and kept in pfs, which its own key and touch
			// listeners use to dismiss it.
			callRL.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {									
					pfs=new PopWindowForShare(WishDetailActivity.this,"");
					pfs.showAtLocation(v, Gravity.BOTTOM, 0, 0);
				}
			});

		}
		  /**
		   * Shares a web link to this wish; flag is the WeChat scene chosen in the popup, and a
		   * missing WeChat client only shows a toast.
		   */
		  private void shareToWeiXin(int flag) {
			        if(!api.isWXAppInstalled()){
			            Toast.makeText(this, "您还未安装微信客户端", Toast.LENGTH_SHORT).show();
			        }else{
			        	Log.i("PopWindowForShare", "已安装微信客户端");
				        
				        WXWebpageObject webpage = new WXWebpageObject();
				        // The link is built from wishId and the server's catId, so before the
				        // detail loads catId is still 0.
				        webpage.webpageUrl = "http://www.sample-portal.example/index-wishshow-id-"+wishId+"-catid-"+catId+".html";
				        WXMediaMessage msg = new WXMediaMessage(webpage);
				        // The title and description come from the text views, so they hold
				        // whatever is shown when the share is tapped.
				        msg.title = wishname.getText().toString()+"_白羊许愿";
				        msg.mediaObject = webpage;				        
				        msg.description = "描述：" + description.getText().toString();						      
				        SendMessageToWX.Req req = new SendMessageToWX.Req();
				        // The current time in milliseconds is used as the transaction id of the
				        // request.
				        req.transaction =  String.valueOf(System.currentTimeMillis());
				        req.message = msg;
				        req.scene = flag;
				        api.sendReq(req);										       						
				        Log.i("PopWindowForShare", "好友分享请求已发送");
			        }
			}
		
		/**
		 * 新浪微博分享处理
		 */
		private void shareToXinLang() {
			// Starts Weibo SSO authorization with AuthListener, then at once builds and sends a
			// fixed text message without waiting for the authorization result.
			Log.i("shareToXinLang", "000");
			 AuthInfo mAuthInfo = new AuthInfo(this, APP_KEY, REDIRECT_URL, SCOPE);
		        mSsoHandler = new SsoHandler(this, mAuthInfo);
		        mSsoHandler.authorize(new AuthListener());
	
			TextObject textObject = new TextObject();
		      textObject.text = "新浪微博分享";	      
		      WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		      weiboMessage.textObject = textObject;
		      SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		      request.transaction = String.valueOf(System.currentTimeMillis());
		      request.multiMessage = weiboMessage;  
		      // The return value of sendRequest is only logged; the share outcome is reported
		      // through onResponse.
		      boolean flag = mWeiboShareAPI.sendRequest(this, request);
		      Log.i("shareToXinLang", "请求是否成功："+flag+" 文本数据："+textObject.text);       
		}

		 /**
		  * Passes results with request code 10103 to the QQ SDK with a new BaseUiListener; other
		  * codes, including the SMS request's 1002, are only logged.
		  */
		 @Override
		    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			 Log.i("onActivityResult", "操作类型:10103 "+requestCode);
		        if (requestCode == 10103) {
		        	 Tencent.handleResultData(data, new BaseUiListener());
		        	 Log.i("onActivityResult", "结果："+resultCode+" 成功：-1 完成：0");
		        	 if(resultCode==RESULT_OK){
		        		 Log.i("onActivityResult", "resultCode2:-1");
		        	 }else if(resultCode==RESULT_CANCELED){
		        		 Log.i("onActivityResult", "resultCode3:0");
		        	 }
		        } 
		    }
		/**
		 * Shares to QQ with request type 1, the wish name as title, its description as summary,
		 * the wish link and the picture path as image; results arrive in BaseUiListener.
		 */
		private void shareToQQ() {
			  final Bundle params = new Bundle();
		        params.putInt("req_type", 1);
		        params.putString("title", wishname.getText().toString()+"_白羊许愿");//标题
		        params.putString("summary", "描述：" +description.getText().toString());//描述
		        params.putString("targetUrl", "http://www.sample-portal.example/index-wishshow-id-"+wishId+"-catid-"+catId+".html");//链接地址		     
		        params.putString("imageUrl", qqurl);//分享的图片URL
		        params.putString("appName","白羊许愿");//手Q客户端顶部，替换“返回”按钮文字，如果为空，用返回代替
		
		        mTencent.shareToQQ(this, params,new BaseUiListener()); 
		        
		}
		
		/**
		 * 短信分享处理
		 */
		private void shareToDuanXin() {
			 // Opens the messaging app with a body that names the wish and carries its link,
			 // started for result with code 1002.
			 Uri smsToUri = Uri.parse("smsto:"); 		
			 String smsBody="我正在浏览_"+wishname.getText().toString()+"，觉得很不错哦，网址:http://www.sample-portal.example/index-wishshow-id-"+wishId+"-catid-"+catId+".html";
		        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri); 		       
		        sendIntent.putExtra("sms_body", smsBody); 
		        sendIntent.setType("vnd.android-dir/mms-sms"); 
		        startActivityForResult(sendIntent,1002); 
		   } 
			
				
		
		/**
		 * Handles the views that use the activity as click listener; only back is registered that
		 * way in setLinstener, and it closes the screen.
		 */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.fireRL:
				ViewTools.showLongTestToast(context, "帮他圆梦");
				break;
			default:
				break;
			}
		}
		
		
		/**
		 * Sends a favourite operation for this user and wish to the wishshow endpoint; op is
		 * "addmyfav" or "del", and the reply is parsed with no effect on the screen.
		 */
		private void collection(String op) {
			JSONObject params = new JSONObject();
			try {
				params.put("op", op);
				params.put("uid", uid);
				params.put("id", wishId);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new RequestDataService(context,
					new BaseRequestAsyncTask.RequestServerListener() {

						@Override
						public void onRequestServerEnd(Object result) {
							if (result != null) {
								try {
									JSONObject resultJson = new JSONObject(result
											.toString());
									// The result code is read but not acted on, so success and
									// failure look the same to the user.
									resultJson.getInt("result");
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onRequestServerBegin() {
						}
					}).setParams(
					"http://www.sample-portal.example/app-wishshow.html", false, -1)
					.execute(params);
		}

		/**
		 * Parses the picture list text by hand: the outer brackets are dropped, the rest is split
		 * on commas, and each entry loses its quotes and backslashes.
		 */
		private ArrayList<JSONObject> getAddData(String imgUrl) {
			ArrayList<JSONObject> datas = new ArrayList<JSONObject>();			
			Log.i("imgUrl", "imgUrl:"+imgUrl);
			// imgUrl为JSON数组格式的图片地址字符串
			if (!imgUrl.equals("")) {				
				// Example: ["a\/1.jpg","b\/2.jpg"] becomes "a\/1.jpg","b\/2.jpg", which splits
				// into two quoted entries.
				String str=imgUrl.substring(1,imgUrl.length()-1);
				Log.i("str", "str:"+str);
				// An empty inside, from "[]", gives no entries rather than one empty entry.
				String[] str2=str.equals("") ? new String[0] : str.split(",");
				for(int i=0;i<str2.length;i++){
					JSONObject json = new JSONObject();
					try {
						//去掉引号和转义反斜杠
						String  strr=str2[i].substring(1, str2[i].length()-1).replaceAll("\\\\","");
						Log.i("str[]", "str[]:"+strr);
						json.put("img_url",strr);
						Collections.addAll(datas, json);
						
					} catch (JSONException e) {
						e.printStackTrace();
					}			
				}
			return datas;
			}			
			return datas;
		}

		/**
		 * Removes from the given list the first entry whose id equals wishId and returns the same
		 * list object; if none matches the list is returned unchanged.
		 */
		private ArrayList<JSONObject> getRelativeList(ArrayList<JSONObject> list) throws JSONException {
			int position = -1;
			for(int i=0;i<list.size();i++){
				 // getInt also converts a numeric id string, so "42" matches wishId 42.
				 if(list.get(i).getInt("id") == wishId){
					 position = i;
					 break;
				 }
			}
			if(position!=-1){
				list.remove(position);
			}
			return list;
		}

		/**
		 * Maps Weibo share error codes to toasts: 0 success, 1 cancelled, 2 failed with the SDK's
		 * message; other codes do nothing.
		 */
		@Override
		public void onResponse(BaseResponse baseResponse) {
			Log.i("onResponse", "新浪微博分享...");
			switch (baseResponse.errCode) {
			case 0:
				Log.i("onResponse", "新浪微博分享...ERR_OK");
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Log.i("onResponse", "新浪微博分享...ERR_CANCEL");
				Toast.makeText(this, "分享取消", Toast.LENGTH_LONG).show();
				break;
			case 2:
				Log.i("onResponse", "新浪微博分享...ERR_FAIL");
				Toast.makeText(
						this,
						"分享失败" + "失败信息: "
								+ baseResponse.errMsg, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

		/**
		 * Each resume clears the static MainActivity.isHint flag and starts the Umeng analytics
		 * session, which onPause ends.
		 */
		@Override
		public void onResume() {
			super.onResume();
			MainActivity.isHint = false;
			MobclickAgent.onResume(this);
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPause(this);
		}

		//自定义分享窗口
		class PopWindowForShare extends PopupWindow implements View.OnClickListener{
		
		/**
		 * Builds the share panel: back, or menu while showing, closes it, a touch on the panel
		 * closes it, and each of six rows starts one share method.
		 */
		public PopWindowForShare(final Activity context, String shareUrl)
		{
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View view = inflater.inflate(R.layout.shareto, null);
            
          //设置了点击其他地方,会消失下部弹出框
            view.setFocusableInTouchMode(true);
            // Menu closes the panel only while it is showing; back always closes it; both restore
            // the window alpha and return true so the key is consumed.
            view.setOnKeyListener(new View.OnKeyListener(){
				@Override
				public boolean onKey(View v, int arg1, KeyEvent arg2) {
					Log.i("setOnKeyListener", "arg1:"+arg1+" KEYCODE_MENU82 KEYCODE_BACK4");
					boolean flag=false;
					// pfs points to this popup only after the constructor returns and the caller
					// stores it, which happens before any key event can reach these listeners.
					if(arg1==KeyEvent.KEYCODE_MENU&&pfs.isShowing()){
						flag=true;
						Log.i("setOnKeyListener", "KEYCODE_MENU");
						setWindowColor(1.0f);
						pfs.dismiss();						
					}else if(arg1==KeyEvent.KEYCODE_BACK){
						flag=true;
						Log.i("setOnKeyListener", "KEYCODE_BACK");
						setWindowColor(1.0f);
						pfs.dismiss();
					}	
					return flag;
				}});
            
            // The root view's touch listener runs for touches that no clickable row takes, such as
            // empty space, and closes the panel; returning false leaves the event unconsumed.
            view.setOnTouchListener(new View.OnTouchListener(){
				@Override
				public boolean onTouch(View v, MotionEvent arg1) {					
					Log.i("setOnTouchListener", "arg1:"+arg1);					
					if(pfs.isShowing()){
						setWindowColor(1.0f);
						pfs.dismiss();
					}				
					return false;
				}
            	
            });
            
            // Six rows share the popup's onClick: three WeChat scenes, QQ, Weibo, and the
            // qqweiborl row, which sends the SMS share.
            RelativeLayout haoyourl=(RelativeLayout)view.findViewById(R.id.haoyourl);
            haoyourl.setOnClickListener(this);
            RelativeLayout pengyourl=(RelativeLayout)view.findViewById(R.id.pengyourl);
            pengyourl.setOnClickListener(this);
            RelativeLayout shoucangrl=(RelativeLayout)view.findViewById(R.id.shoucangrl);
            shoucangrl.setOnClickListener(this);
            RelativeLayout qqrl=(RelativeLayout)view.findViewById(R.id.qqrl);
            qqrl.setOnClickListener(this);
            RelativeLayout xinlangweiborl=(RelativeLayout)view.findViewById(R.id.xinlangweiborl);
            xinlangweiborl.setOnClickListener(this);             
            RelativeLayout qqweiborl=(RelativeLayout)view.findViewById(R.id.qqweiborl);
            qqweiborl.setOnClickListener(this);
            
            //设置弹出窗口的View
            this.setContentView(view);
            
            //取得屏幕的高度
            DisplayMetrics dm = new DisplayMetrics();
            // Uses the outer activity's window manager to read the screen height for sizing.
            WindowManager wm = getWindowManager();
            wm.getDefaultDisplay().getMetrics(dm);
            int hight = dm.heightPixels;
            
            //设置布局的大小
            LinearLayout rl0=(LinearLayout)view.findViewById(R.id.rl0);
            LinearLayout.LayoutParams  rl0ps=(LinearLayout.LayoutParams)rl0.getLayoutParams();
            // The content block and the popup are both set to a third of the screen height, e.g.
            // 1920 pixels gives 640.
            rl0ps.height =hight/3;
            
            //设置弹出窗口的大小
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            this.setHeight(hight/3);
            // Focusable so the panel's view receives the back and menu keys; outside touches also
            // close the popup.
            this.setFocusable(true);
            this.setOutsideTouchable(true);
            this.update();
            // The activity window is dimmed as soon as the popup is built; every close path in
            // this class sets alpha back to 1.0.
            setWindowColor(0.5f);//设置屏幕背景颜色
            this.setAnimationStyle(R.style.sharePopupAnimation);        
            
            
		}

		   /**
		    * Sets the alpha of the activity's whole window: 0.5 while the panel is up, 1.0 when it
		    * closes.
		    */
		   public void setWindowColor(float f) {
		    	WindowManager.LayoutParams lp=getWindow().getAttributes();
		        lp.alpha = f;
		        getWindow().setAttributes(lp);
		    }

			/**
			 * Each row restores the window alpha, closes the panel and then starts its share; the
			 * WeChat rows pass scene 0, 1 or 2 to shareToWeiXin.
			 */
			@Override
			public void onClick(View v) {				
				// 微信分享场景 0:好友 1:朋友圈 2:收藏
				if(v.getId()==R.id.haoyourl){
					
					setWindowColor(1.0f);					
					dismiss();
					shareToWeiXin(0);								
				
				}
				else if(v.getId()==R.id.pengyourl){					
					setWindowColor(1.0f);
					dismiss();	
					shareToWeiXin(1);
				}
				else if(v.getId()==R.id.shoucangrl){
					
					setWindowColor(1.0f);					
					dismiss();
					shareToWeiXin(2);
				
					
				}
				else if(v.getId()==R.id.qqrl){
					
					setWindowColor(1.0f);
					dismiss();

					shareToQQ();					     
			        	
				}
				else if(v.getId()==R.id.xinlangweiborl){
					
					setWindowColor(1.0f);
					dismiss();
					
					shareToXinLang();						      
				
					
				}else if(v.getId()==R.id.qqweiborl){
					
					// This row closes the panel before restoring alpha, and then opens the SMS
					// share.
					dismiss();					
					setWindowColor(1.0f);
					
					shareToDuanXin();					
				
					
				}				
			}
			
		}
			
		    //新浪微博授权的回调接口
		    class AuthListener implements WeiboAuthListener {
		        
		        /**
		         * Reads code, access token and expiry from the authorization result; only a
		         * non-null token that gives a valid session shows a toast, which depends on
		         * whether code was present.
		         */
		        @Override
		        public void onComplete(Bundle values) {
		            // 从 Bundle 中解析 Token
		        	String code = values.getString("code");
		            String token = values.getString("access_token");
		            String expires_in = values.getString("expires_in");
		            Log.i("AuthListener", "code："+code+" token："+token+" expires_in："+expires_in+" "+(token != null ? token.length() : 0));		                      
		            if (token != null ) {
		            	Log.i("AuthListener", "......");
		                Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
		                if (accessToken.isSessionValid()) {
		                	Log.i("AuthListener", "认证成功...");
		                	if(code==null)
		                		Toast.makeText(context, "分享出错啦", Toast.LENGTH_LONG).show();																
							else
								Toast.makeText(context, "操作成功", Toast.LENGTH_LONG).show();				        		                	
		                }
		            }
		        }

		        /**
		         * A cancelled authorization shows a cancel toast; an SDK exception shows a failure
		         * toast.
		         */
		        @Override
		        public void onCancel() {
		        	Log.i("AuthListener", "onCancel");
		        	Toast.makeText(context, "操作取消", Toast.LENGTH_LONG).show();		           
		        }

		        @Override
		        public void onWeiboException(WeiboException e) {
		        	Log.i("AuthListener", "onWeiboException");
		        	Toast.makeText(context,"操作失败", Toast.LENGTH_LONG).show();		           
		        }
		    }
		
			//QQ分享的回调接口
		private class BaseUiListener implements IUiListener {
		        /**
		         * Cancel and complete both show the same success toast; only onError shows
		         * failure.
		         */
		        @Override
		        public void onCancel() { 
		        	Log.i("BaseUiListenerIUiListener", "QQ好友分享...onCancel");
		        	Toast.makeText(context, "操作成功", Toast.LENGTH_LONG).show();
		        }

		        @Override
		        public void onComplete(Object response) {
		        	Log.i("BaseUiListenerIUiListener", "QQ好友分享...onComplete");
		        	Toast.makeText(context, "操作成功", Toast.LENGTH_LONG).show();
		        }

		        @Override
		        public void onError(UiError e) { 
		        	Log.i("BaseUiListenerIUiListener", "QQ好友分享...onError");
		        	Toast.makeText(context, "操作失败", Toast.LENGTH_LONG).show();
		        }
		    }
	//分享处理结束
}

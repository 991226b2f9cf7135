/*
 * Shows one wish in a WebView and loads its details (name, description, image path, owner chat
 * account, status, owner uid, favorite flag) from a JSON endpoint. It also offers favoriting,
 * sharing, and a paid entry into chat with the wish owner. initData reads intent extras and
 * preferences, then starts both loadData and the page load. setLinstener wires the WebView
 * clients, the favorite box, the share button and the chat button. Fields filled by loadData are
 * read later by the chat button, SendDataTask and the share methods, so those actions see empty or
 * null values until that request succeeds. The share popup sends each tap to one of four share
 * methods.
 */
package com.zalvora.xyuanw.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.HttpAPI;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData sets text on dreamTV and centerTitle, so initView must bind the views before initData
 * runs.
 */
public class WishDetailsActivity extends BaseActivity {

	private Button back;
	private TextView centerTitle;
	private WebView detailsWV;
	/**
	 * Wish id from the intent, 0 when absent; it goes into every request and share URL.
	 */
	private int id;
	/**
	 * Category id, 0 when absent; with id it forms the page URL that the WebView loads and that
	 * the share methods send.
	 */
	private int catid;
	private RelativeLayout loaddingRL,reloadRL;
	private RelativeLayout relativeLayout1;
	private TextView collectText;
	private CheckBox collectCB;
	/**
	 * Signed-in user's uid from preferences, 0 when none is stored.
	 */
	private int uid;
	/**
	 * Stays empty unless the detail response has an isjoin key; the paid-chat dialog is offered
	 * only while it is empty.
	 */
	private String isjoin = "";
	/**
	 * Overwritten by the intent extra in initData; the code compares it with "true", "myWish" and
	 * "false".
	 */
	private String falg = "false";
	IWXAPI api;
	/**
	 * Share popup now showing; its key and touch listeners dismiss it through this field, which
	 * the callRL click sets before calling showAtLocation.
	 */
	PopWindowForShare pfs;
	private RelativeLayout callRL,fireRL;
	private TextView dreamTV;
	/**
	 * Balance text quoted in the payment dialog, "0.00元" when no value is stored.
	 */
	private String yuan;
	/**
	 * The user's own chat account from preferences, "" when absent; compared with the wish owner's
	 * account.
	 */
	private String myhuanxin;
	/**
	 * Shown when SendDataTask starts and dismissed in its onPostExecute.
	 */
	private Dialog loadingDialog;
	
	@Override
	void initView() {
		
		setContentView(R.layout.activity_wishdetails);
		
		// The share API is created with APP_KEY and registered before shareToXinLang can send
		// through it.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, APP_KEY);
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端  
		
		// mTencent starts as null, so the client is created on the first initView and reused after
		// that.
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID",	this.getApplicationContext());
		}
		
		//应用的APPID
		api = WXAPIFactory.createWXAPI(this.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
		//将应用的appId注册到微信
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		// registerApp runs a second time here, and its boolean result is printed.
		System.out.println("是否注册成功："+mWeiboShareAPI.registerApp());
		
		back = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		detailsWV = (WebView) findViewById(R.id.detailsWV);
		loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);
		reloadRL   = (RelativeLayout) findViewById(R.id.reloadRL);
		relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
		collectText = (TextView)findViewById(R.id.collectText);
		collectCB = (CheckBox)findViewById(R.id.collectCB);
		callRL = (RelativeLayout)findViewById(R.id.callRL);
		fireRL = (RelativeLayout)findViewById(R.id.fireRL);
		dreamTV = (TextView)findViewById(R.id.dreamTV);
		// Defaults to "", which is also the value huanxin holds before loadData fills it.
		myhuanxin =SharedPreferencesUtils.getStringPreference(context,"huanxin_user" , "huanxin_username","");
	}
	private boolean mIsStart = false;
	private String wishname;
	/**
	 * Image path from the detail response, sent as the image URL in shareToQQ.
	 */
	private String qqurl;
	private String description; 
	
	
	@Override
	void initData() {

		Intent intent = getIntent();
		id = intent.getIntExtra("id", 0);
		catid = intent.getIntExtra("catid", 0);
		falg = intent.getStringExtra("falg");
		
		// In "true" and "myWish" modes the button label reads 聊天.
		if(falg.equals("true")||falg.equals("myWish")){        
			dreamTV.setText("聊天");
		}
		
		centerTitle.setText("愿望详情");
		
		yuan = SharedPreferencesUtils.getStringPreference(context,"sp_root_user" , "sp_user_money","0.00元");
		
		// A uid of 0 is still sent when no user is stored.
		uid = SharedPreferencesUtils.getIntPreference(context,"sp_root_user" , "sp_user_uid",0); 
		
		// Both ids must be nonzero; otherwise no request or page load starts, and every detail
		// field keeps its empty default.
		if(id!=0&&catid!=0){
			loadData();
			// With id 12 and catid 3, the URL passed to resolveUrl ends in
			// index-wishshow-id-12-catid-3.html.
			detailsWV.loadUrl(HttpAPI.resolveUrl("http://www.wishsite.example/index-wishshow-id-"+id+"-catid-"+catid+".html"));
		}
		
		WebSettings settings = detailsWV.getSettings();
		settings.setJavaScriptEnabled(true);
		// With LOAD_CACHE_ELSE_NETWORK, a cached copy is used even when stale, and the network is
		// used only when no cache exists.
		detailsWV.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//缓存
	}
	
	/**
	 * Wish owner's chat account; "" means none, and the myWish branch then shows a toast instead
	 * of opening chat.
	 */
	private String huanxin = "";
	private String nickHXname = "";
	/**
	 * Values "3" and "4" are treated as finished wishes by the chat button.
	 */
	private String wishStatus = "";
	/**
	 * Owner uid, sent by SendDataTask to fetch the owner's chat account.
	 */
	private String youuid = "";
	/**
	 * Posts id and uid to app-wishshow.html and fills the detail fields from the reply's "list"
	 * object.
	 */
	private void loadData(){
		JSONObject params = new JSONObject();
		try {
			params.put("id", id);
			params.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			
			@Override
			public void onRequestServerEnd(Object result) {
				// Hides the loading panel on every outcome, including a null result.
				loaddingRL.setVisibility(View.GONE);
				
				try {
					if(result!=null){
						JSONObject resultJson = new JSONObject(result.toString());
						if(resultJson.has("result")){
							int resultCode = resultJson.getInt("result");
							// Only result code 1 updates the fields; any other code leaves earlier
							// values in place.
							if(resultCode == 1){
								
								if(resultJson.has("isjoin")){
									isjoin = resultJson.getString("isjoin");
								}
								// "list" is read as a string and parsed again; any missing key
								// throws, which skips the favorite update.
								JSONObject wishresult = new JSONObject(resultJson.getString("list"));
								
								wishname = wishresult.getString("name");
								description = wishresult.getString("description");
								qqurl = wishresult.getString("picfilepath");
								huanxin = wishresult.getString("huanxin");
								nickHXname = wishresult.getString("username");
								wishStatus = wishresult.getString("status");
								youuid = wishresult.getString("uid");
								
								// isfav 1 checks the box; any other value leaves bl false.
								int isfav = resultJson.getInt("isfav");
								boolean bl = false;
								if(isfav == 1){
									bl = true;
								}else if(isfav == 0){
									bl = false;
								}
								// When the state changes and the listener from setLinstener is
								// attached, setChecked calls it, which sends collection with the
								// matching op.
								collectCB.setChecked(bl);
								collectText.setText(bl?"已收藏":"收藏");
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
		}).setParams("http://www.wishsite.example/app-wishshow.html",false, -1).execute(params);
	}

	@Override
	void setLinstener() {
		
		back.setOnClickListener(this);
		// Error and navigation handling for the page that initData loads.
		detailsWV.setWebViewClient(new WebViewClient(){
			// Called by the WebView when a page fails to load; shows the reload panel.
			@Override
			public void onReceivedError(WebView wv,int e,String s1,String s2){
				loaddingRL.setVisibility(View.GONE);
				// Shows the panel that the reloadRL case in onClick reloads from.
				reloadRL.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Following any link hides relativeLayout1 and loads the link in this same
				// WebView; returning true stops other handling.
				relativeLayout1.setVisibility(View.GONE);
				view.loadUrl(url);
				return true;
			}
		});
		
		detailsWV.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Progress 100 hides both panels; any lower value shows the loading panel and
				// hides the reload panel.
				if (newProgress == 100) {
					loaddingRL.setVisibility(View.GONE);
					reloadRL.setVisibility(View.GONE);
				} else {
					loaddingRL.setVisibility(View.VISIBLE);
					reloadRL.setVisibility(View.GONE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
		
		callRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A new popup is built on every tap and stored in pfs before it is shown.
				pfs = new PopWindowForShare(WishDetailsActivity.this,"");
				pfs.showAtLocation(arg0, Gravity.BOTTOM, 0, 0);
			}
		});
		
		fireRL.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The login page opens when the user is not signed in.
				if (!SharedPreferencesUtils.getBooleanPreference(context,"sp_root_user","sp_login_state", false)) {
					startActivity(new Intent(context, LoginActivity.class));
				} else {
					// In myWish mode chat opens directly with the owner, with no payment step.
					if(falg.equals("myWish")){
						if(!huanxin.equals("")){
							ViewTools.showLongToast(context,"开始聊天");
							Intent intent =new Intent(WishDetailsActivity.this,ChatActivity.class);
							intent.putExtra("nickname",nickHXname);
							intent.putExtra("toName",huanxin);
							startActivity(intent);
						}else{
							ViewTools.showLongToast(context,"还没有选择月老呢");
						}
					}else{
						
						if(falg.equals("true")){
							
						}else if(falg.equals("false")){
							// The payment offer needs isjoin empty. Status "3" or "4" shows a
							// toast only when the owner account differs from the user's own; any
							// other status shows the dialog.
							if(isjoin.equals("")){
								if(wishStatus.equals("3")||wishStatus.equals("4")){
									if(!huanxin.equals(myhuanxin)){
										ViewTools.showLongToast(context,"该愿望以实现");
									}
								}else{
									final AlertDialog dialog = new AlertDialog(WishDetailsActivity.this.context,R.style.myDialogTheme);
									dialog.setTitle("温馨提示");
									// The fee is shown as 0.5 yuan next to the stored balance
									// text.
									dialog.setMessage("为了保证许愿人的梦想质量"+","+"您将支付"+" "+0.5+" "+"元"
											+"的圆梦费再进行聊天;"+" "+"您的余额"+" "+yuan+" "+"元");
									dialog.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													
													dialog.dismiss();
													loadingDialog = AlertDialog.createLoadingDialog(context,"正在进入聊天...",false);
													loadingDialog.show();
													// SendDataTask joins the wish and opens the chat with its owner.
													mIsStart = true;
													// The loading dialog above stays up until
													// SendDataTask's onPostExecute dismisses it.
													new SendDataTask().execute();
												}
									});
									dialog.create();
								}
							}
						}
					}
				}
			}
		});
		
		collectCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				
				// The label changes at once, before the server replies, and the reply never
				// changes it back.
				if(isChecked){
					collectText.setText("已收藏");
					collection("addmyfav");
				}else{
					collectText.setText("收藏");
					collection("del");
				}

			}
		});
		
	}
	
	
	/**
	 * Sends op ("addmyfav" or "del") with uid and id to the same endpoint loadData uses; the reply
	 * is parsed only for its result field.
	 */
	private void collection(String op){
		
		JSONObject params = new JSONObject();
		try {
			params.put("op", op);
			params.put("uid", uid);
			params.put("id", id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {
			
			@Override
			public void onRequestServerEnd(Object result) {
				
				if(result!=null) {
					
					try {
						JSONObject resultJson = new JSONObject(result.toString());
						resultJson.getInt("result");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onRequestServerBegin() {
				
			}
		}).setParams("http://www.wishsite.example/app-wishshow.html",false, -1).execute(params);
	}



	/**
	 * Result encoding: null after any exception, one element for a message to show, and two
	 * elements (account, name) for chat.
	 */
	class SendDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			// 参与此愿望 (付 0.5 元圆梦费), 再拿许愿人的环信号和昵称
			try {
				// Step one posts op wishjoin; any result other than 1 returns that result code as
				// the message text.
				JSONObject join = new HttpAPI("http://www.wishsite.example/app-wishshow.html").requestForJson(
						new JSONObject().put("op", "wishjoin").put("uid", uid).put("id", id));
				if (join.getInt("result") != 1) {
					return new String[] {join.getString("result")};
				}
				// Step two runs only after a successful join and uses youuid from loadData to
				// fetch the owner's chat account.
				JSONObject user = new HttpAPI("http://www.wishsite.example/app-gethuanxin.html").requestForJson(
						new JSONObject().put("uid", youuid));
				if (user.getInt("result") != 1) {
					return new String[] {"许愿人账号不存在，或已被删除"};
				}
				JSONObject list = user.getJSONObject("list");
				// The order matters: onPostExecute reads index 0 as toName and index 1 as
				// nickname.
				return new String[] {list.getString("huanxin"), list.getString("name")};
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after any exception, including network errors and missing JSON keys.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			
			super.onPostExecute(result);
			// The dialog is dismissed before the outcome toast so both are never on screen
			// together.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			if (result == null) {
				ViewTools.showLongToast(context, "网络连接错误");
			} else if (result.length == 1) {
				ViewTools.showLongToast(context, result[0]);
			} else {
				ViewTools.showLongToast(context, "开始聊天");
				Intent intent = new Intent(context, ChatActivity.class);
				intent.putExtra("toName", result[0]);
				intent.putExtra("nickname", result[1]);
				startActivity(intent);
				// finish removes this page, so leaving the chat does not return here.
				finish();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back always finishes; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.reloadRL:
			// Reloads the current WebView page, for example after an error showed the reload
			// panel.
			detailsWV.reload();
			break;
		case R.id.back:
			finish();
			break;
		}
	}
	
	/**
	 * Used both to create mWeiboShareAPI and to build the AuthInfo in shareToXinLang.
	 */
	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "http://www.wishsite.example";
	/**
	 * Comma-separated permission list passed to AuthInfo.
	 */
	public static final String SCOPE =
			"email,direct_messages_read,direct_messages_write,"
					+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
					+ "follow_app_official_microblog," + "invitation_write";
	
	    /** 微博分享接口实例 */
		IWeiboShareAPI  mWeiboShareAPI;
		
		Tencent mTencent = null;
		
		/**
		 * Replaced on each shareToXinLang call.
		 */
		SsoHandler mSsoHandler;
		    
		   /**
		    * Reads code, access_token and expires_in from the bundle; it shows a toast only when a
		    * token is present and forms a valid session, and the toast text depends on whether
		    * code is null.
		    */
		   class AuthListener implements WeiboAuthListener {
		        
		        @Override
		        public void onComplete(Bundle values) {
		            // 从 Bundle 中解析 Token
		            String code = values.getString("code");
		            String token = values.getString("access_token");
					String expires_in = values.getString("expires_in");
		            if (token != null) {
		                Oauth2AccessToken accessToken = new Oauth2AccessToken(token, expires_in);
		                if (accessToken.isSessionValid()) {
		                	Log.i("AuthListener", "认证成功...");
		                	
		                    if(code == null) {
		                    	Toast.makeText(context, "分享出错啦", Toast.LENGTH_LONG).show();
		                    }else {
		                    	Toast.makeText(context, "操作成功", Toast.LENGTH_LONG).show();
		                    }
		                    
		                }
		            }
		            
		        }
		        
		        @Override
		        public void onCancel() {
		            Toast.makeText(context, "操作取消", Toast.LENGTH_LONG).show();
		        }
		        
		        @Override
		        public void onWeiboException(WeiboException e) {
		            Toast.makeText(context, "操作失败", Toast.LENGTH_LONG).show();
		        }
		        
		    }
		    
		    /*
		     * QQ分享回调
		     */
		    private class BaseUiListener implements IUiListener {

		        /**
		         * Each of the three callbacks logs and shows a toast; none changes activity state.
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
		    
		    /**
			 * 分享窗口
			 */
			class PopWindowForShare extends PopupWindow implements View.OnClickListener{
				/**
				 * Inflates the shareto layout, wires six share rows to this listener, sizes the
				 * popup to a third of the screen height, and dims the activity.
				 */
				public PopWindowForShare(Activity context,String shareUrl) {
					
			        View view = ((LayoutInflater) context
			                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
			                .inflate(R.layout.shareto, null); 
			        view.setFocusableInTouchMode(true);
			        view.setOnKeyListener(new View.OnKeyListener() {
						
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							// Returns true only for the keys it handles, so other keys pass
							// through.
							boolean falg = false;
							// Menu closes the popup only while it is showing; Back closes it every
							// time.
							if(keyCode == KeyEvent.KEYCODE_MENU && pfs.isShowing()){
								setWindowColor(1.0f);
								pfs.dismiss();
								falg = true;
							}else if(keyCode == KeyEvent.KEYCODE_BACK){
								setWindowColor(1.0f);
								pfs.dismiss();
								falg = true;
							}
							return falg;
						}
					});
			        // Any touch on the content dismisses a visible popup; returning false still
			        // lets the touch reach the row's click listener.
			        view.setOnTouchListener(new View.OnTouchListener() {
						
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							Log.i("setOnTouchListener", "arg1:" + event);
							if(pfs.isShowing()){
								setWindowColor(1.0f);
								pfs.dismiss();
							}
							return false;
						}
					});
			        RelativeLayout haoyourl = (RelativeLayout) view.findViewById(R.id.haoyourl);
			        haoyourl.setOnClickListener(this);
			        
			        RelativeLayout pengyourl=(RelativeLayout) view.findViewById(R.id.pengyourl);
			        pengyourl.setOnClickListener(this);
			        
			        RelativeLayout shoucangrl=(RelativeLayout) view.findViewById(R.id.shoucangrl);
			        shoucangrl.setOnClickListener(this);
			        
			        RelativeLayout qqrl=(RelativeLayout)view.findViewById(R.id.qqrl);
			        qqrl.setOnClickListener(this);
			        
			        RelativeLayout xinlangweiborl=(RelativeLayout)view.findViewById(R.id.xinlangweiborl);
			        xinlangweiborl.setOnClickListener(this);
			        
			        RelativeLayout qqweiborl=(RelativeLayout)view.findViewById(R.id.qqweiborl);
			        qqweiborl.setOnClickListener(this);
			        
			        setContentView(view);
			        DisplayMetrics DM = new DisplayMetrics();
			        // The outer activity's display is measured, not the popup's.
			        getWindowManager().getDefaultDisplay().getMetrics(DM);
			        int hight = DM.heightPixels;
			        LinearLayout rl0=(LinearLayout) view.findViewById(R.id.rl0);
			        LinearLayout.LayoutParams rl0ps=(LinearLayout.LayoutParams) rl0.getLayoutParams();
			        // A 1920 px tall screen gives 640 px both for rl0 and for the popup height.
			        rl0ps.height=hight/3;
			        setWidth(LayoutParams.FILL_PARENT);
			        setHeight(hight/3);
					setFocusable(true);
					// Focusable plus outside-touchable lets a tap outside the popup dismiss it.
					setOutsideTouchable(true);
					update();
					// 弹出时让背景变暗
					setWindowColor(0.5f);
					// 动画效果
			        this.setAnimationStyle(R.style.sharePopupAnimation);
			    }
				
				/**
				 * Sets the activity window's alpha; 0.5 dims it while the popup is open, and each
				 * click branch restores 1.0.
				 */
				public void setWindowColor(float alpha){
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.alpha = alpha;
					getWindow().setAttributes(lp);
				}

				@Override
				public void onClick(View arg0) {
					// Each branch restores the alpha, dismisses the popup, then shares; the
					// qqweiborl row leads to shareToDuanXin.
					if(arg0.getId()==R.id.haoyourl){
						
						setWindowColor(1.0f);
						dismiss();
						
						// WXSceneSession sends to a chat, WXSceneTimeline to the timeline, and
						// WXSceneFavorite to favorites.
						shareToWeiXin(SendMessageToWX.Req.WXSceneSession);
				        
					}else if(arg0.getId()==R.id.pengyourl){
						
						setWindowColor(1.0f);
						dismiss();
						
						shareToWeiXin(SendMessageToWX.Req.WXSceneTimeline);
				        
					}else if(arg0.getId()==R.id.shoucangrl){
						
						setWindowColor(1.0f);
						dismiss();
						
						shareToWeiXin(SendMessageToWX.Req.WXSceneFavorite);
				        
					}else if(arg0.getId()==R.id.qqrl){
						
						setWindowColor(1.0f);
						dismiss();
						
						shareToQQ();
				        
					}else if(arg0.getId()==R.id.xinlangweiborl){
						
						setWindowColor(1.0f);
						dismiss();
						
						shareToXinLang();
						
					}else if(arg0.getId()==R.id.qqweiborl){
						
						dismiss();
						
						setWindowColor(1.0f);
						
						shareToDuanXin();
					}
					
				}

				
			}
			
			/**
			 * Shows a toast and sends nothing when the client is missing; otherwise it sends a
			 * webpage message for this wish to the scene given by flag.
			 */
			private void shareToWeiXin(int flag){
				
				 if (!api.isWXAppInstalled()) {
			        		Toast.makeText(this, "您还未安装微信客户端",Toast.LENGTH_SHORT).show();
			        	} else {
			        		Log.i("PopWindowForShare","已安装微信客户端");
			                WXWebpageObject webpage = new WXWebpageObject();
			                webpage.webpageUrl = "http://www.wishsite.example/index-wishshow-id-"+id+"-catid-"+catid+".html";
			                WXMediaMessage msg = new WXMediaMessage(webpage);
			                // Before loadData succeeds, wishname is null and the title becomes
			                // "null_白羊许愿".
			                msg.title = wishname+"_白羊许愿";
			                msg.mediaObject = webpage;
			                msg.description = "描述："+description;
			                
				                SendMessageToWX.Req req = new SendMessageToWX.Req();
				                // The current millisecond time serves as the request's transaction
				                // id.
				                req.transaction =  String.valueOf(System.currentTimeMillis());
				                req.message = msg;
				                req.scene = flag;
				                // The result only tells whether the request reached the client,
				                // not whether the share finished.
				                boolean sent = api.sendReq(req);
				                Log.i("PopWindowForShare","好友分享返回码："+sent);
			        	}
				
			}
			
			/**
			 * Builds the default share type with title, summary, wish page URL and qqurl as the
			 * image; BaseUiListener reports the outcome.
			 */
			private void shareToQQ(){
				final Bundle params = new Bundle();
		        params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE,
		        QQShare.SHARE_TO_QQ_TYPE_DEFAULT);
		        
		        params.putString(QQShare.SHARE_TO_QQ_TITLE,wishname+"_白羊许愿");
		        params.putString(QQShare.SHARE_TO_QQ_SUMMARY,"描述："+description);
		        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL,"http://www.wishsite.example/index-wishshow-id-"+id+"-catid-"+catid+".html");
		        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,qqurl);
		        
		        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "白羊许愿");
		        mTencent.shareToQQ(WishDetailsActivity.this,params,new BaseUiListener());
			}
			/**
			 * Starts SSO authorization with AuthListener and, in the same call, sends a fixed text
			 * message through mWeiboShareAPI.
			 */
			private void shareToXinLang(){
				
				AuthInfo mAuthInfo = new AuthInfo(this, APP_KEY, REDIRECT_URL, SCOPE);
		        mSsoHandler = new SsoHandler(this, mAuthInfo);
		        mSsoHandler.authorize(new AuthListener());
		        
				TextObject textObject = new TextObject();
		        textObject.text = "新浪微博分享";
		        // 创建微博分享消息对象
		        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		        // 设置分享文本消息
		        weiboMessage.textObject = textObject;
		        
		        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		        // 用transaction唯一标识一个请求
		        request.transaction = String.valueOf(System.currentTimeMillis());
		        request.multiMessage = weiboMessage;
		        boolean flag = mWeiboShareAPI.sendRequest(this, request);
		        
		        Log.i("shareToXinLang","请求是否成功："+flag+" 文本数据："+textObject.text);
			}
			
			private void shareToDuanXin(){
				// With wishname "Trip", the body reads 我正在浏览_Trip followed by the wish page URL.
				String smsBody = "我正在浏览_"+wishname+"，觉得很不错哦，网址:http://www.wishsite.example/index-wishshow-id-"+id+"-catid-"+catid+".html";
		       	
				Uri smsToUri = Uri.parse("smsto:");
				
				Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
				sendIntent.putExtra("sms_body", smsBody);
				sendIntent.setType("vnd.android-dir/mms-sms");
				// Opens the messaging screen with smsBody prefilled under the sms_body extra,
				// using request code 1002.
				startActivityForResult(sendIntent, 1002);
			}

}

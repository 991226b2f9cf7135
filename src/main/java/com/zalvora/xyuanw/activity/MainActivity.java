/*
 * Runs the app's main tabbed screen and its background work: switching fragments, counting unread
 * chat messages from the chat SDK, saving per-sender chat summaries through the shared
 * SqliteManager, posting launcher badges or notifications, checking for and installing an update,
 * starting the location client and showing a first-run guide. onCreate sets the static context and
 * builds the views. When the saved login state is true, onResume fetches the chat user name and
 * registers the connection and event listeners, which onDestroy unregisters. onEvent handles new
 * messages: it saves the summary, refreshes the sender's avatar file, updates the hint count,
 * posts a badge while paused and plays a sound. Static fields such as context, username, isHint
 * and MessageHintTextView are shared with the static helpers and other screens.
 */
package com.zalvora.xyuanw.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalvora.xyuanw.AppAppliation;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.ChatAllHistoryAdapter;
import com.zalvora.xyuanw.common.Common;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.db.SqliteManager;
import com.zalvora.xyuanw.fragment.HomeFragment;
import com.zalvora.xyuanw.fragment.MessageFragment;
import com.zalvora.xyuanw.fragment.MineFragment;
import com.zalvora.xyuanw.guide.FloatGuideManager;
import com.zalvora.xyuanw.guide.GuideFragmentActivity;
import com.zalvora.xyuanw.guide.GuideFrame;
import com.zalvora.xyuanw.guide.onGuideFinishListener;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.HttpAPI;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertPopupWindow;
import com.zalvora.xyuanw.util.BitMapUtil;
import com.zalvora.xyuanw.util.FileUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.zalvora.xyuanw.zoom.PublicWay;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.NetUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ShowToast")
public class MainActivity extends GuideFragmentActivity implements EMEventListener {

	/**
	 * True from onPause until the next onResume; onEvent posts a launcher badge only while this is
	 * true.
	 */
	public static boolean isHint = false;
	private Fragment[] mFragments;
	private LinearLayout homeLayout, mineLayout, dreamLayout;
	private RelativeLayout messageLayout;
	private TextView homeTextView, messageTextView, mineTextView;
	public static TextView MessageHintTextView;// 消息提示背景
	/**
	 * Filled asynchronously by getHuanXinUserNameByUid. Until that reply arrives it keeps its
	 * earlier value, null on a first run. onEvent handles a new message only when its recipient
	 * equals this value.
	 */
	public static String username;// 环信用户名
	public static String resultPing;
	/**
	 * Holds this activity once onCreate has run. The static isAlert and mHandler rely on it, so
	 * neither may be used before onCreate.
	 */
	public static Context context;

	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;
	private static final String tag = "MainActivity";
	/**
	 * Manufacturer string read when the activity is constructed; sendBadgeNumber compares it
	 * case-insensitively to choose a badge route.
	 */
	private String phonetype = Build.MANUFACTURER;

	/**
	 * One instance shared by every MainActivity and by the static helpers; it is created lazily in
	 * getInstance.
	 */
	private static SqliteManager sqliteManager = null;

	/**
	 * Creates the manager on the first call only. Later calls return the same object and ignore
	 * their context. Because the method is synchronized, two first calls on different threads
	 * cannot create two managers.
	 */
	public static synchronized SqliteManager getInstance(Context context) {
		if (sqliteManager == null) {
			sqliteManager = new SqliteManager(context);
		}

		return sqliteManager;
	}

	/**
	 * Sender of the latest new message, set in onEvent just before saveChatHistory reads it as the
	 * conversation key.
	 */
	private String chatname;
	private com.zalvora.xyuanw.util.Message msgSave;

	/**
	 * Looks up stored rows for the pair (chatname, username). It inserts when none exist and
	 * updates otherwise, tagging the row with the sender's nickname str and the current time in
	 * milliseconds.
	 */
	public void saveChatHistory(String text, String str) {
		// 向数据库中存储聊天记录
		sqliteManager = getInstance(context.getApplicationContext());
		List<com.zalvora.xyuanw.util.Message> fromMsg = sqliteManager
				.selectbytoname(chatname, username);

		msgSave = new com.zalvora.xyuanw.util.Message(chatname, username,
				text, new Date().getTime());
		if (fromMsg.isEmpty()) {// 插入
			save(msgSave, sqliteManager, 0, str);
		} else {// 更新
			save(msgSave, sqliteManager, 1, str);
		}
	}

	// 存聊天记录
	public void save(com.zalvora.xyuanw.util.Message msgSave,
			SqliteManager sqliteManager, int i, String nickname) {
		// A mode of 0 inserts and any other value updates. Either way the message list is
		// refreshed afterwards so the new summary shows at once.
		if (i == 0) {
			sqliteManager.insert(msgSave, nickname);
		} else {
			sqliteManager.update(msgSave, nickname);
		}

		// 刷新列表
		MessageFragment.refresh();
	}

	// 声明控件
	private Button HomeButton, MessageButton, MineButton, DreamButton, addBtn;
	/**
	 * Set when the add button had to send the user to login. onResume opens the add screen once
	 * login state is true and clears the flag, so it fires only once.
	 */
	private boolean addBtnPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sqliteManager = getInstance(this.getApplicationContext());
		// 获取内存最大值
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Must be assigned before isNetworkAvailable, which reads the static context to get the
		// connectivity service.
		context = this;

		isNetworkAvailable();
		// 设置加密
		MobclickAgent.enableEncrypt(true);

		// 控件操作
		initView();
		initVariable();
		// Created after initView. isHaveNewMessage posts to it, and onResume's unread refresh
		// depends on it, which works because onResume runs after onCreate.
		handler = new Handler();
	}

	/**
	 * 是否有网络
	 */
	private boolean isNetworkAvailable() {
		// Returns true at the first network whose state is CONNECTED. It returns false when the
		// service is missing, the list is null or nothing is connected.
		boolean result = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
		} else {
			NetworkInfo[] info = cm.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return result;
	}

	// 设置桌面图标数字
	private void sendBadgeNumber(String number, String usernametag) {
		// An empty number does nothing. Otherwise the count is clamped to 0..99: "150" becomes
		// "99", "-3" becomes "0" and "7" stays "7". A non-numeric string makes Integer.valueOf
		// throw NumberFormatException.
		if (!TextUtils.isEmpty(number)) {
			number = String.valueOf(Math.max(0, Math.min(
					Integer.valueOf(number.toString()).intValue(), 99)));
			// Two manufacturer names get their own badge routes; every other device gets a plain
			// notification.
			if (phonetype.equalsIgnoreCase("Xiaomi")) {
				this.sendToXiaoMi(number, usernametag);
			} else if (phonetype.equalsIgnoreCase("sony")) {
				this.sendToSony(number);
			} else {
				this.sendToCommon(number, usernametag);
			}
		}
	}

	/**
	 * 小米手机桌面图标增加数字
	 */
	@SuppressWarnings({ "deprecation" })
	private void sendToXiaoMi(String number,String usernametag) {
		// Builds a chat notification and then uses reflection to attach a message count through a
		// platform notification class outside the public SDK. If any reflective step fails, the
		// catch block sends a badge-update broadcast instead. isMiUIV6 then stops the finally
		// block from posting the notification.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = null;
		boolean isMiUIV6 = true;
		try {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setContentTitle("白羊许愿有新消息");
			Intent intent = new Intent(this,ChatActivity.class);
			intent.putExtra("toName", usernametag);
			// The stored conversation with the sender supplies the nickname for the text and the
			// extra. With no stored row, the text omits the name and the nickname extra is "000".
			List<com.zalvora.xyuanw.util.Message> msg = sqliteManager
					.selectbytoname(usernametag, username);
			if (msg.size() != 0) {
				intent.putExtra("nickname", msg.get(0).getNickname());
				// A count of "1" names one sender; any other count says the named sender and
				// others sent that many messages.
				if (number.equals("1")) {
					builder.setContentText(msg.get(0).getNickname()+" 发来 "
							+ number + " 条消息");
				} else {
					builder.setContentText(msg.get(0).getNickname()+" 等好友发来 "
							+ number + " 条消息");
				}
			} else {
				if (number.equals("1")) {
					builder.setContentText("您有 " + number
							+ " 条消息");
				} else {
					builder.setContentText("您有 " + number
							+ " 条消息");
				}
				intent.putExtra("nickname", "000");
				
			}
			builder.setAutoCancel(true);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setDefaults(Notification.DEFAULT_LIGHTS);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras, so tapping opens the chat for the most recent sender.
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);
			notification = builder.getNotification();
			// 通过反射给MIUI通知设置角标数字
			Object miuiNotification = Class.forName("android.app.MiuiNotification")
					.newInstance();
			Field field = miuiNotification.getClass().getDeclaredField("messageCount");
			field.setAccessible(true);
			field.setInt(miuiNotification, Integer.parseInt(number));
			field = notification.getClass().getField("extraNotification");
			field.setAccessible(true);
			field.set(notification, miuiNotification);
			Log.d("tag", "Xiaomi=>isSendOk=>1");
		} catch (Exception e) {
			e.printStackTrace();
			isMiUIV6 = false;
			// 不支持MIUI通知时改用广播设置角标
			Intent badgeIntent = new Intent(
					"android.intent.action.APPLICATION_MESSAGE_UPDATE");
			Log.d("lancherActivityClassName", lancherActivityClassName);
			badgeIntent
					.putExtra(
							"android.intent.extra.update_application_component_name",
							getPackageName() + "/"
									+ lancherActivityClassName);
			// 未读消息数
			badgeIntent.putExtra(
					"android.intent.extra.update_application_message_text",
					number);
			sendBroadcast(badgeIntent);
		} finally {
			if (notification != null && isMiUIV6) {
				// Notification id 101010 is shared with sendToCommon and cancelled in onResume, so
				// a new post replaces the previous one.
				nm.notify(101010, notification);
			}
		}
	}

	/**
	 * 普通手机桌面图标增加数字
	 */
	@SuppressWarnings("deprecation")
	private void sendToCommon(String number, String usernametag) {
		// Builds the same sender-based text and chat intent as the reflective route, without a
		// badge count, and always posts under id 101010.
		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setContentTitle("白羊许愿有新消息");
		Intent intent = new Intent(this, ChatActivity.class);
		intent.putExtra("toName", usernametag);
		List<com.zalvora.xyuanw.util.Message> msg = sqliteManager
				.selectbytoname(usernametag, username);
		if (msg.size() != 0) {
			intent.putExtra("nickname", msg.get(0).getNickname());
			if (number.equals("1")) {
				builder.setContentText(msg.get(0).getNickname()+" 发来 "
						+ number + " 条消息");
			} else {
				builder.setContentText(msg.get(0).getNickname()+" 等好友发来 "
						+ number + " 条消息");
			}
		} else {
			if (number.equals("1")) {
				builder.setContentText("您有 " + number
						+ " 条消息");
			} else {
				builder.setContentText("您有 " + number
						+ " 条消息");
			}
			intent.putExtra("nickname", "000");
		}
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.ic_launcher);
		builder.setDefaults(Notification.DEFAULT_LIGHTS);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		nm.notify(101010, builder.getNotification());
	}

	/**
	 * Sony系列手机添加桌面角标
	 */
	private void sendToSony(String number) {
		boolean isShow = true;
		// "0" hides the badge; any other number shows it.
		if ("0".equals(number)) {
			isShow = false;
		}

		Intent badgeIntent = new Intent();
		badgeIntent.putExtra("com.sonyericsson.home.intent.extra.badge.SHOW_MESSAGE", isShow);// 是否显示
		badgeIntent.setAction("com.sonyericsson.home.action.UPDATE_BADGE");
		badgeIntent.putExtra("com.sonyericsson.home.intent.extra.badge.ACTIVITY_NAME",
				lancherActivityClassName);// 启动页
		badgeIntent.putExtra("com.sonyericsson.home.intent.extra.badge.MESSAGE", number);// 数字
		badgeIntent.putExtra("com.sonyericsson.home.intent.extra.badge.PACKAGE_NAME", getPackageName());// 包名
		sendBroadcast(badgeIntent);
	}

	/**
	 * 打开许愿应用的类名
	 */
	private static final String lancherActivityClassName = WelcomeActivity.class
			.getName();

	// 控件操作
	private void initView() {
		addBtn = (Button) findViewById(R.id.addBtn);

		// The four fragments are declared in the layout and looked up by id, not created here.
		mFragments = new Fragment[4];
		mFragmentManager = getSupportFragmentManager();
		mFragments[0] = mFragmentManager.findFragmentById(R.id.fragment_first);
		mFragments[1] = mFragmentManager
				.findFragmentById(R.id.fragment_second);
		mFragments[2] = mFragmentManager.findFragmentById(R.id.fragment_third);
		mFragments[3] = mFragmentManager.findFragmentById(R.id.fragment_fourth);

		// Every tab switch hides all four fragments and then shows one, so exactly one is visible.
		// Here the first tab is shown at startup.
		mFragmentTransaction = mFragmentManager
				.beginTransaction().hide(mFragments[0]).hide(mFragments[1])
				.hide(mFragments[2]).hide(mFragments[3]);
		mFragmentTransaction.show(mFragments[0]).commit();

		HomeButton = (Button) findViewById(R.id.HomeButton);
		MessageButton = (Button) findViewById(R.id.MessageButton);
		MineButton = (Button) findViewById(R.id.MineButton);
		DreamButton = (Button) findViewById(R.id.DreamButton);
		MessageHintTextView = (TextView) findViewById(R.id.MessageHintTextView);

		homeLayout = (LinearLayout) findViewById(R.id.HomeLinearLayout);
		messageLayout = (RelativeLayout) findViewById(R.id.MessageRelativeLayout);
		mineLayout = (LinearLayout) findViewById(R.id.MineLinearLayout);
		dreamLayout = (LinearLayout) findViewById(R.id.DreamLinearLayout);
		homeTextView = (TextView) findViewById(R.id.HomeTextView);
		messageTextView = (TextView) findViewById(R.id.MessageTextView);
		mineTextView = (TextView) findViewById(R.id.MineTextView);

		/* 选项卡布局 选择第一个时 */
		homeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The tab layout and its button run identical bodies, so any change to one handler
				// must be copied to its twin. No handler here shows mFragments[3]; its view
				// anchors the menu popup in onKeyDown.
				mFragmentTransaction = mFragmentManager.beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1])
						.hide(mFragments[2]).hide(mFragments[3]);
				mFragmentTransaction.show(mFragments[0]).commit();
				HomeButton
						.setBackgroundResource(R.drawable.tab_home_selected);
				MessageButton
						.setBackgroundResource(R.drawable.tab_message_unselected);
				MineButton
						.setBackgroundResource(R.drawable.tab_mine_unselected);
				DreamButton
						.setBackgroundResource(R.drawable.tab_dream_unselected);
				// Only three tab labels exist. The selected one gets the highlight colour and the
				// other two get grey.
				homeTextView.setTextColor(getResources().getColor(
						R.color.chengse));
				messageTextView.setTextColor(getResources().getColor(
						R.color.theme_gray));
				mineTextView.setTextColor(getResources().getColor(
						R.color.theme_gray));
			}
		});
		/* 选项卡按钮 选择第一个时 */
		HomeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mFragmentTransaction = mFragmentManager.beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1])
						.hide(mFragments[2]).hide(mFragments[3]);
				mFragmentTransaction.show(mFragments[0]).commit();
				HomeButton
						.setBackgroundResource(R.drawable.tab_home_selected);
				MessageButton
						.setBackgroundResource(R.drawable.tab_message_unselected);
				MineButton
						.setBackgroundResource(R.drawable.tab_mine_unselected);
				DreamButton
						.setBackgroundResource(R.drawable.tab_dream_unselected);
				homeTextView.setTextColor(getResources().getColor(
						R.color.chengse));
				messageTextView.setTextColor(getResources().getColor(
						R.color.theme_gray));
				mineTextView.setTextColor(getResources().getColor(
						R.color.theme_gray));
			}
		});

		/* 选项卡布局 选择第二个时 */
		messageLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mFragmentTransaction = mFragmentManager.beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1])
						.hide(mFragments[2]).hide(mFragments[3]);
				mFragmentTransaction.show(mFragments[1]).commit();
				HomeButton
						.setBackgroundResource(R.drawable.tab_home_unselected);
				MessageButton
						.setBackgroundResource(R.drawable.tab_message_selected);
				MineButton
						.setBackgroundResource(R.drawable.tab_mine_unselected);
				DreamButton
						.setBackgroundResource(R.drawable.tab_dream_unselected);
				homeTextView.setTextColor(getResources().getColor(
						R.color.theme_gray));
				messageTextView.setTextColor(getResources().getColor(
						R.color.chengse));
				mineTextView.setTextColor(getResources().getColor(
						R.color.theme_gray));
			}
		});
		/* 选项卡按钮 选择第二个时 */
		MessageButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mFragmentTransaction = mFragmentManager.beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1])
						.hide(mFragments[2]).hide(mFragments[3]);
				mFragmentTransaction.show(mFragments[1]).commit();
				HomeButton
						.setBackgroundResource(R.drawable.tab_home_unselected);
				MessageButton
						.setBackgroundResource(R.drawable.tab_message_selected);
				MineButton
						.setBackgroundResource(R.drawable.tab_mine_unselected);
				DreamButton
						.setBackgroundResource(R.drawable.tab_dream_unselected);
				homeTextView.setTextColor(getResources().getColor(
						R.color.theme_gray));
				messageTextView.setTextColor(getResources().getColor(
						R.color.chengse));
				mineTextView.setTextColor(getResources().getColor(
						R.color.theme_gray));
			}
		});

		/* 选项卡布局 选择第三个时 */
		mineLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mFragmentTransaction = mFragmentManager.beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1])
						.hide(mFragments[2]).hide(mFragments[3]);
				mFragmentTransaction.show(mFragments[2]).commit();
				HomeButton
						.setBackgroundResource(R.drawable.tab_home_unselected);
				MessageButton
						.setBackgroundResource(R.drawable.tab_message_unselected);
				MineButton
						.setBackgroundResource(R.drawable.tab_mine_selected);
				DreamButton
						.setBackgroundResource(R.drawable.tab_dream_unselected);
				homeTextView.setTextColor(getResources().getColor(
						R.color.theme_gray));
				messageTextView.setTextColor(getResources().getColor(
						R.color.theme_gray));
				mineTextView.setTextColor(getResources().getColor(
						R.color.chengse));
			}
		});
		/* 选项卡按钮 选择第三个时 */

		MineButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mFragmentTransaction = mFragmentManager.beginTransaction()
						.hide(mFragments[0]).hide(mFragments[1])
						.hide(mFragments[2]).hide(mFragments[3]);
				mFragmentTransaction.show(mFragments[2]).commit();
				HomeButton
						.setBackgroundResource(R.drawable.tab_home_unselected);
				MessageButton
						.setBackgroundResource(R.drawable.tab_message_unselected);
				MineButton
						.setBackgroundResource(R.drawable.tab_mine_selected);
				DreamButton
						.setBackgroundResource(R.drawable.tab_dream_unselected);
				homeTextView.setTextColor(getResources().getColor(
						R.color.theme_gray));
				messageTextView.setTextColor(getResources().getColor(
						R.color.theme_gray));
				mineTextView.setTextColor(getResources().getColor(
						R.color.chengse));
			}
		});

		addBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a saved login, the add screen opens directly. Otherwise login opens and
				// addBtnPressed tells onResume to open the add screen after a successful login.
				boolean isLogined = SharedPreferencesUtils
						.getBooleanPreference(context,
								"sp_root_user",
								"sp_login_state", false);
				if (isLogined) {
					Intent addIntent = new Intent(context,
							AddFirstCategoryActivity.class);
					startActivity(addIntent);
					addBtnPressed = false;
				} else {
					Intent loginIntent = new Intent(context, LoginActivity.class);
					startActivity(loginIntent);
					addBtnPressed = true;
				}
			}
		});

		DreamButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dream tab opens a separate activity instead of switching fragments, so the
				// fragment selection stays as it was.
				Intent intent = new Intent(context,
						MyWishJoinActivity.class);
				startActivity(intent);
			}
		});

		dreamLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context,
						MyWishJoinActivity.class);
				startActivity(intent);
			}
		});

		// Without a saved login the unread badge is hidden from the start.
		if (!SharedPreferencesUtils.getBooleanPreference(context,
				"sp_root_user",
				"sp_login_state", false)) {
			MessageHintTextView.setVisibility(View.GONE);
		}

		isdingwei = true;

		mLocationClient = ((AppAppliation) getApplication()).mLocationClient;
		// Options are set before start(), so the first request uses high-accuracy mode, bd09ll
		// coordinates and address lookup.
		InitLocation();
		mLocationClient.start();
	}

	private void isHaveNewMessage(int num) {
		// A negative num means recount all unread messages from the chat SDK; zero or more is used
		// as given. Posting to the handler created on the main thread keeps the TextView update on
		// that thread whatever thread calls this.
		final int i = num;
		handler.post(new Runnable() {
			@Override
			public void run() {
				int unReadMsgCount = 0;

				if (i < 0) {
					// 如果不是新消息的提醒，则统计所有环信数据库中未读的消息条数
					unReadMsgCount = EMChatManager.getInstance()
							.getUnreadMsgsCount();
				} else {
					// 新消息条数由环信的新消息广播中获取
					unReadMsgCount = i;
				}

				if (unReadMsgCount > 0) {
					MessageHintTextView.setVisibility(View.VISIBLE);
					MessageHintTextView.setText(unReadMsgCount + "");
				} else {
					MessageHintTextView.setVisibility(View.GONE);
					MessageHintTextView.setText(unReadMsgCount + "");
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// 桌面图标个数归零
		sendBadgeNumber("", "");
		moveTaskToBack(true);
		super.onBackPressed();
	}

	/**
	 * Time of the last back press. Starting at 0 makes the first press always show the exit hint.
	 */
	long temTime = 0;
	/* 菜单弹出框 */
	AlertPopupWindow menuWindow;

	/* 菜单单个选项监听 */
	private OnClickListener itemOnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The popup is dismissed before the choice is handled. Only the exit item acts, by
			// finishing the activity.
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_exit:
				finish();
				break;
			default:
				break;
			}
		}
	};

	/* 退出应用 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Two back presses within 2000 ms send the task to the background. A press at 10000 ms
			// shows the toast, and a press at 11500 ms is 1500 ms later, so the app moves back.
			// With false, moveTaskToBack moves the task only if this activity is its root.
			if (System.currentTimeMillis() - temTime > 2000) {
				temTime = System.currentTimeMillis();
				ViewTools.showLongToast(context, "再按一次返回键退出白羊许愿");
			} else {
				moveTaskToBack(false);
			}
			return true;

		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Each menu press builds a new popup anchored at the bottom centre of the fourth
			// fragment's view, and the key is still passed to super.
			menuWindow = new AlertPopupWindow(context, itemOnClick);
			menuWindow.showAtLocation(
					(View) MainActivity.this.findViewById(R.id.fragment_fourth),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onPause() {
		// Marks the activity as not in front, which enables badge posting in onEvent.
		isHint = true;

		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
		// Re-enables the forced-offline handling in MyConnectionListener; that handler clears this
		// flag after running once.
		isdinghao = true;

		isHint = false;
		// 环信
		Boolean isLogined = SharedPreferencesUtils
				.getBooleanPreference(context,
						"sp_root_user",
						"sp_login_state", false);
		// On a saved login: reopen the pending add screen, recount unread messages with -1, and
		// cancel the chat notification id 101010 because the user is back in the app.
		if (isLogined) {
			if (addBtnPressed
					&& SharedPreferencesUtils.getBooleanPreference(context,
							"sp_root_user", "sp_login_state", false)) {
				addBtnPressed = false;
				Intent addIntent = new Intent(context,
						AddFirstCategoryActivity.class);
				startActivity(addIntent);
			}
			MainActivity.this.isHaveNewMessage(-1);
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(101010);// 通知id是唯一的
		}
		// Defaults to 0 when no uid has been stored.
		int uid = SharedPreferencesUtils.getIntPreference(MainActivity.context,
				"sp_root_user",
				"sp_user_uid", 0);
		if (SharedPreferencesUtils.getBooleanPreference(
				MainActivity.this.getApplicationContext(),
				"sp_root_user",
				"sp_login_state", false)) {
			// Fetches the chat user name for this uid before listeners are attached. The reply
			// arrives later, so early messages are compared against the previous username.
			this.getHuanXinUserNameByUid(uid);

			// set connection listener
			EMChatManager.getInstance().addConnectionListener(
					new MyConnectionListener());

			EMChatManager.getInstance().registerEventListener(
					this,
					new EMNotifierEvent.Event[] {
							EMNotifierEvent.Event.EventNewMessage,
							EMNotifierEvent.Event.EventReadAck,
							EMNotifierEvent.Event.EventDeliveryAck,
							EMNotifierEvent.Event.EventNewCMDMessage,
							EMNotifierEvent.Event.EventOfflineMessage,
							EMNotifierEvent.Event.EventConversationListChanged });
			EMChat.getInstance().setAppInited();
			// Records the registration so onDestroy unregisters only what was registered.
			mainReceiverIsRegister = true;
		}

		// 关闭许愿流程中打开的页面
		for(int i = 0 ;i<PublicWay.activityWishList.size();i++){
			if(PublicWay.activityWishList.get(i) != null)
			PublicWay.activityWishList.get(i).finish();
		}
		PublicWay.activityWishList.removeAll(PublicWay.activityWishList);
		
		
		
		// The guide shows only while its saved state is false and no manager exists for this
		// activity. Its finish listener saves true, so later launches skip it. The four frames
		// appear in the order they are added.
		if (!FloatGuideManager.getGuideState(getApplicationContext(),
				MAIN_ACTIVITY_GUIDE_ID) && floatGuideManager == null) {
			floatGuideManager = new FloatGuideManager(this);
			floatGuideManager
					.setGuideFinishListaner(new onGuideFinishListener() {
						@Override
						public void onGuideFinish() {
							FloatGuideManager.setGuideState(
									getApplicationContext(),
									MAIN_ACTIVITY_GUIDE_ID, true);
						}
					});
			ArrayList<GuideFrame> guide = new ArrayList<GuideFrame>();
			guide.add(new GuideFrame(0, 0, R.drawable.guide01, 0));
			guide.add(new GuideFrame(0, 0, R.drawable.guide_02, 0));
			guide.add(new GuideFrame(0, 0, R.drawable.guide_03, 0));
			guide.add(new GuideFrame(0, 0, R.drawable.guide_05, 0));
			floatGuideManager.setGuide(guide);
			floatGuideManager.showGuide(0, true);
		}
	}

	/**
	 * 启动定位
	 */
	private LocationClient mLocationClient;
	public static boolean isdingwei = true;

	private void InitLocation() {

		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(0); // 设置发起定位请求的间隔时间
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
	}

	@Override
	protected void onStop() {
		// 关闭定位SDK
		mLocationClient.stop();

		super.onStop();
	}

	/**
	 * 获取环信用户名（根据uid）
	 */
	private void getHuanXinUserNameByUid(int user_id) {
		JSONObject params = new JSONObject();
		try {
			params.put("uid", user_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// The name is taken only when the reply has result 1 and its "list" holds a "huanxin" key.
		// getString turns a nested object into JSON text, so "list" parses whether it is an object
		// or an encoded string. Any other reply leaves username unchanged.
		new RequestDataService(context,
				new BaseRequestAsyncTask.RequestServerListener() {
					@Override
					public void onRequestServerEnd(Object result) {
						if (result != null) {
							try {
								JSONObject resultJson = new JSONObject(result
										.toString());
								if (resultJson.has("result")
										&& resultJson.getInt("result") == 1) { // 信息获取成功
									JSONObject wishresult = new JSONObject(
											resultJson.getString("list"));
									if (wishresult.has("huanxin")) {
										MainActivity.username = wishresult
												.getString("huanxin");
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onRequestServerBegin() {

					}

				})
				.setParams("http://www.wishsite.example/app-gethuanxin.html",
						false, -1).execute(params);
	}

	/***************** 版本更新 start **********************/
	String m_newVerName;
	/**
	 * Server's latest version code, set to -1 when the check fails.
	 */
	long m_newVerCode;
	// 声明
	ProgressDialog m_progressDlg;
	Handler m_mainHandler;
	String m_appNameStr;

	private void initVariable() {
		// Created on the main thread so down() can post the install step back to it from the
		// download thread.
		m_mainHandler = new Handler();// 与当前线程相关联的Handler对象
		m_progressDlg = new ProgressDialog(this);
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIndeterminate(false);
		m_appNameStr = "白羊许愿.apk";
		// 启动异步任务检测新版本
		CheckSoftwareUpdatesAsyncTask checkWorkAsyncTask = new CheckSoftwareUpdatesAsyncTask();
		// The update check starts from onCreate on every launch of this activity.
		checkWorkAsyncTask.execute();
	}

	/* 从服务器检测最新版本 */
	class CheckSoftwareUpdatesAsyncTask extends AsyncTask<Void, Void, Boolean> {
		/**
		 * Returns true only when the server check succeeds and its code is higher than the
		 * installed one. Server 12 against installed 11 gives true; 11 against 11 gives false.
		 */
		@Override
		protected Boolean doInBackground(Void... params) {
			boolean bret = false;
			if (postCheckNewestVersionCommand2Server()) {
				int verCode = Common.getVerCode(getApplicationContext());
				bret = m_newVerCode > verCode ? true : false;
			}
			return bret;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute runs on the main thread, so the update dialog can be shown directly
			// here.
			if (result)
				doNewVersionUpdate();
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Runs on the AsyncTask's background thread. It expects a JSON array whose first object has id
	 * 1, verName and verCode. Any exception, whether network or parsing, resets the name to "" and
	 * the code to -1 and returns false.
	 */
	private Boolean postCheckNewestVersionCommand2Server() {
		Boolean bret = false;
		StringBuilder sb = new StringBuilder();
		try {
			// 向Server发送查询最新版本更新的信息
			List<NameValuePair> vps = new ArrayList<NameValuePair>();
			vps.add(new BasicNameValuePair("action", "checkNewestVersion"));
			sb = Common.post_to_server(vps);

			// 解析返回命令
			Log.e("msg", sb.toString());
			JSONArray jArray = new JSONArray(sb.toString());
			if (jArray.length() > 0 && jArray.getJSONObject(0).getInt("id") == 1) {
				m_newVerName = jArray.getJSONObject(0).getString("verName");
				m_newVerCode = jArray.getJSONObject(0).getLong("verCode");
				bret = true;
			}
		} catch (Exception e) {
			m_newVerName = "";
			m_newVerCode = -1;
			bret = false;
		}
		return bret;
	}

	/* 向用户询问升级软件 */
	private void doNewVersionUpdate() {
		String verName = Common.getVerName(getApplicationContext());
		String str = "当前版本：" + verName + " ,发现新版本：" + m_newVerName
				+ " ,是否更新？";

		// Confirming starts the download into m_progressDlg; declining closes the dialog and does
		// nothing else.
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("软件更新")
				.setMessage(str)
				// 设置内容
				.setPositiveButton("更新",// 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								m_progressDlg.setTitle("正在下载");
								m_progressDlg.setMessage("请稍候...");
								downFile("http://www.wishsite.example/software_updates/update_pakage/Zalvora.apk");
							}

						})
				.setNegativeButton("暂不更新",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
							}
						}).create();// 创建

		dialog.show();
	}

	/* 下载APP */
	private void downFile(final String url) {
		// The progress dialog is shown on the calling main thread. The download runs on a new
		// thread and writes the file under m_appNameStr in the external storage root, replacing
		// any earlier file. When it finishes, down() hands back to the main thread.
		m_progressDlg.show();// 显示进度条

		// new一个线程
		new Thread() {
			@Override
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(HttpAPI.resolveUrl(url));
				HttpResponse response;
				try {
					// 下载
					response = client.execute(get);
					HttpEntity entity = response.getEntity();

					long length = entity.getContentLength();
					// Content-Length sets the bar's maximum; progress is only updated when that
					// length is positive.
					m_progressDlg.setMax((int) length);// 给进度条设置最大值
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								m_appNameStr);

						fileOutputStream = new FileOutputStream(file);// 打开文件，准备写入
						// count sums the bytes written: three full 1024-byte reads give 3072. That
						// total is the value passed to setProgress.
						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								m_progressDlg.setProgress(count);
							}
						}
					}
					fileOutputStream.flush();

					if (fileOutputStream != null)
						fileOutputStream.close();

					// 下载完成之后
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private void down() {
		// Posting to the main-thread handler lets the dialog be cancelled and the install screen
		// started from the UI thread.
		m_mainHandler.post(new Runnable() {
			@Override
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	void update() {
		// Reads the same path that downFile wrote to. The archive must pass isSignedLikeThisApp,
		// or the file is deleted and no install starts.
		File apkFile = new File(Environment.getExternalStorageDirectory(),
				m_appNameStr);
		// 安装包必须与当前应用包名和签名一致
		if (!isSignedLikeThisApp(apkFile)) {
			apkFile.delete();
			return;
		}
		// ACTION_VIEW with the package-archive MIME type asks the system installer to open the
		// file. NEW_TASK launches it in its own task.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	/**
	 * Returns false when the archive cannot be parsed, has no signatures or has a different
	 * package name. Otherwise it compares the signature arrays with this installed app's
	 * signatures element by element in order.
	 */
	private boolean isSignedLikeThisApp(File apkFile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(
					apkFile.getPath(), PackageManager.GET_SIGNATURES);
			if (archiveInfo == null || archiveInfo.signatures == null
					|| archiveInfo.signatures.length == 0
					|| !getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(),
					PackageManager.GET_SIGNATURES);
			return Arrays.equals(installedInfo.signatures,
					archiveInfo.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/******************************** 版本更新 end *****************************************************/

	// 修改定位
	public static void isAlert(final String addr, final String cityid) {
		// Static, so it depends on MainActivity.context having been set by onCreate. Confirming
		// saves the city name and id under "sp_root_location", the name again under "addr", sets
		// CommonData's change flag and site id, and updates HomeFragment's city.
		final com.zalvora.xyuanw.util.AlertDialog ad = new com.zalvora.xyuanw.util.AlertDialog(
				context, R.style.myDialogTheme);
		ad.setTitle("提示");
		ad.setMessage("您当前所在城市为 " + addr + "，是否切换至 " + addr);
		ad.setPositiveButton("切换", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				ad.dismiss();
				SharedPreferencesUtils.saveStringPreference(
						MainActivity.context,
						"sp_root_location",
						"sp_location_city", addr);
				SharedPreferencesUtils.saveStringPreference(
						MainActivity.context,
						"sp_root_location",
						"sp_location_city_id", cityid);
				CommonData.isCityChange = true;
				CommonData.siteid = cityid;
				SharedPreferencesUtils.saveStringPreference(
						MainActivity.context,
						"addr",
						"city", addr);
				HomeFragment.setCity(addr);
				Toast.makeText(MainActivity.context, "已切换至 " + addr, Toast.LENGTH_LONG).show();
			}
		});
		ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				ad.dismiss();
			}
		});

		ad.create();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the event listener only if onResume registered it, then closes the shared
		// database manager.
		if (mainReceiverIsRegister)
			EMChatManager.getInstance().unregisterEventListener(this);
		if (sqliteManager != null)
			sqliteManager.dbClose();
	}

	private Handler handler;
	private FloatGuideManager floatGuideManager;
	/**
	 * Key under which FloatGuideManager saves whether this screen's guide has been finished.
	 */
	public static final String MAIN_ACTIVITY_GUIDE_ID = "MainActivity";

	/** 新消息提示铃声 **/
	private void startAlarm() {
		// Plays the default notification sound once through a new player. It returns early when
		// create yields null.
		mediaPlayer = MediaPlayer.create(this,
				RingtoneManager.getActualDefaultRingtoneUri(this,
						RingtoneManager.TYPE_NOTIFICATION));
		if (mediaPlayer == null) // 未设通知铃声时 create 返回 null
			return;
		mediaPlayer.setLooping(false);

		try {
			mediaPlayer.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mediaPlayer.start();
	}

	class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
			// Set on every connection, so the "network unavailable" toast in onDisconnected shows
			// once per connected-to-disconnected change.
			isConnected = true;
		}

		@Override
		public void onDisconnected(final int error) {
			// Work moves to the UI thread because it shows toasts and dialogs and changes
			// MineFragment's views.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (error == -1023) { // 帐号已被移除
						Toast.makeText(getApplicationContext(), "您的帐号已经被移除",
								Toast.LENGTH_LONG).show();
					} else if (error == -1014) { // 显示帐号在其他设备登录

						// isdinghao lets this block run once per resume. It is cleared at the end
						// and set again in onResume.
						if (isdinghao) {
							// Logs out of the chat SDK, clears the message list, saves the login
							// state as false, blanks the stored avatar, and resets MineFragment's
							// static views to the logged-out layout.
							EMChatManager.getInstance().logout();
							new MessageFragment().listClear();
							SharedPreferencesUtils.saveBooleanPreference(
									getApplicationContext(),
									"sp_root_user",
									"sp_login_state",
									false);
							SharedPreferencesUtils.saveStringPreference(
									getApplicationContext(),
									"sp_root_user",
									"sp_user_avatar", "");
							MineFragment.userNameText.setText("");
							MineFragment.txText.setText("");
							MineFragment.yeText.setText("");
							MineFragment.loginedRL.setVisibility(View.GONE);
							MineFragment.pressTologinText
									.setVisibility(View.VISIBLE);

							MineFragment.imageLoader = ImageLoader.getInstance();

							optionstoppic = new DisplayImageOptions.Builder()
									.showImageOnLoading(
											R.drawable.list_background)
									.showImageForEmptyUri(
											R.drawable.list_background)
									.showImageOnFail(
											R.drawable.list_background)
									.cacheInMemory(true).cacheOnDisc(true)
									.considerExifParams(true)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.build();
							MineFragment.imageLoader.displayImage(
									"drawable://2130837524",
									MineFragment.avatar, optionstoppic);
							
							// Offers to open LoginActivity so the user can sign in again.
							final com.zalvora.xyuanw.util.AlertDialog ad = new com.zalvora.xyuanw.util.AlertDialog(
									context, R.style.myDialogTheme);
							ad.setTitle("提示");
							ad.setMessage("该账号在其他设备上登录，您已被迫下线，是否重新登录？");
							ad.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0,
												int arg1) {
											ad.dismiss();
											startActivity(new Intent(context,
													LoginActivity.class));
										}
									});
							ad.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface arg0,
												int arg1) {
											ad.dismiss();
										}
									});

							ad.create();

							isdinghao = false;

						}

					} else {
						// Shown only when no network is available and a connection had been
						// reported. Clearing isConnected keeps repeat disconnects silent until
						// onConnected runs again.
						if (!NetUtils.hasNetwork(getApplicationContext())
								&& isConnected) {
							// 当前网络不可用，请检查网络设置
							Toast.makeText(getApplicationContext(),
									"当前网络不可用", Toast.LENGTH_LONG).show();
							isConnected = false;
						}
					}
				}
			});
		}
	}

	private boolean mainReceiverIsRegister = false;

	private boolean isConnected = false;
	private boolean isdinghao = true;
	private DisplayImageOptions optionstoppic;

	/**
	 * New messages are handled only when addressed to username. Command messages change a stored
	 * nickname or redownload an avatar. Read, delivery and offline events are only logged.
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		Log.i("MainActivity这里mian是事件监听", "这里是mian事件监听：" + event.getEvent());
		switch (event.getEvent()) {
		case EventNewMessage: { // 接收新消息
			EMMessage message = (EMMessage) event.getData();
			Log.i("MainActivity这里是接收新消息", "这里是接收新消息：" + message.getMsgId());
			String messageto = message.getTo();// message.getTo();接收者
			String messagefrom = message.getFrom();// message.getFrom();发送者
			EMMessage.Type type = message.getType();// 消息类型

			// Must be set before saveChatHistory, which reads chatname as the conversation key.
			chatname = messagefrom;
			if (messageto.equals(username)) {
				String usernickname = "";
				String userheadurl = "";
				try {
					usernickname = message.getStringAttribute("usernickiname");
					// 拿到头像url
					userheadurl = message.getStringAttribute("userheadurl");
				} catch (EaseMobException e) {
					e.printStackTrace();
				}

				// 取出内容
				String reMsg = message.getBody().toString();
				// Image and voice messages are stored as localized placeholder strings. Text keeps
				// the body's string form without its first five characters and its last one. Other
				// types are not stored but still count as unread.
				if (type == EMMessage.Type.IMAGE) {
					saveChatHistory(
							context.getResources().getString(R.string.picture),
							usernickname);
				} else if (type == EMMessage.Type.TXT) {
					saveChatHistory(reMsg.substring(5, reMsg.length() - 1),
							usernickname);
				} else if (type == EMMessage.Type.VOICE) {
					saveChatHistory(
							context.getResources().getString(R.string.voice),
							usernickname);
				}

				// The avatar file is named after the sender. It is downloaded when missing, but
				// only if the SD card check passes, and the URL is saved under the sender's key.
				// An existing file is downloaded again only when the stored URL differs from the
				// message's URL.
				File chatuserhead = new File(CommonData.path + chatname + ".jpg");
				if (!chatuserhead.exists()) {// 判断头像是否存在
					if (FileUtils.checkSDCard()) {
						FileUtils.fileDown1(userheadurl, "chat", "picture",
								"head", "/" + chatname + ".jpg", mHandler);
						// 保存头像URL
						SharedPreferencesUtils.saveStringPreference(context,
								"huanxin_user", chatname, userheadurl);

					} else {
						Toast.makeText(context, "SD卡不存在", Toast.LENGTH_LONG).show();
					}
				} else {
					// 如果头像改变，将本地头像重新下载
					String flogo = SharedPreferencesUtils
							.getStringPreference(context, "huanxin_user",
									chatname, "");
					if (!flogo.equals(userheadurl)) {
						FileUtils.fileDown1(userheadurl, "chat", "picture",
								"head", "/" + chatname + ".jpg", mHandler);
						// 保存头像URL
						SharedPreferencesUtils.saveStringPreference(context,
								"huanxin_user", chatname, userheadurl);
					}
				}

				// The count is zero or more, so isHaveNewMessage shows it directly and hides the
				// hint at 0.
				int UnreadMsgCount = EMChatManager.getInstance()
						.getUnreadMsgsCount();

				MainActivity.this.isHaveNewMessage(UnreadMsgCount);
				// A badge is posted only while the activity is paused; in the foreground the hint
				// view alone shows the count.
				if (MainActivity.isHint) {
					sendBadgeNumber(String.valueOf(UnreadMsgCount), messagefrom);
				}

				startAlarm();
			}

			break;

		}
		case EventNewCMDMessage: {// 接收透传消息
			EMMessage message = (EMMessage) event.getData();
			Log.i("MainActivity这里是接收透传消息", "这里是接收透传消息");
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			String aciton = cmdMsgBody.action;// 获取自定义action
			Log.i("消息透传aciton", "消息透传aciton：" + aciton);
			String touchuanfromname = "";
			// Actions are matched by exact text: one renames a sender and one replaces a sender's
			// avatar; any other action is ignored.
			if (aciton.equals("修改昵称")) {
				String usernickname = "";
				try {
					usernickname = message.getStringAttribute("usernickiname");
					touchuanfromname = message.getFrom();// 发送者的huangxin
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
				sqliteManager = getInstance(context.getApplicationContext());
				List<com.zalvora.xyuanw.util.Message> fromMsg = sqliteManager
						.selectbytoname(touchuanfromname, username);
				Log.i("消息透传", "消息透传：" + touchuanfromname + " 自己环信账号："
						+ username);
				// Updates only an existing row for this sender. It passes an empty text and the
				// current time with the new nickname, then refreshes the list.
				if (!fromMsg.isEmpty()) {// 不为空
					// 更新数据库
					sqliteManager.update(new com.zalvora.xyuanw.util.Message(
							touchuanfromname, username, "",
							new Date().getTime()), usernickname);
					// 更新消息
					MessageFragment.refresh();
					Log.i("消息透传", "消息透传刷新...");
				}
			} else if (aciton.equals("修改头像")) {
				String userheadurl;
				try {
					userheadurl = message.getStringAttribute("userheadurl");
					touchuanfromname = message.getFrom();// 发送者的huangxin
					Log.i("new ViewHolder().avatar", "new ViewHolder().avatar:"
							+ new ChatAllHistoryAdapter.ViewHolder().avatar);
					// While the message list has an adapter, the download reports back through
					// mHandler so the list refreshes. Otherwise the file is fetched without a
					// callback.
					if (!MessageFragment.adapterIsNull()) {
						FileUtils.fileDown1(userheadurl, "chat", "picture",
								"head", "/" + touchuanfromname + ".jpg",
								mHandler);
					} else {
						FileUtils.fileDown(userheadurl, "chat", "picture",
								"head", "/" + touchuanfromname + ".jpg");
					}

					// 保存头像URL
					SharedPreferencesUtils.saveStringPreference(context,
							"huanxin_user", chatname, userheadurl);

				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}

			break;
		}
		case EventReadAck: {// 已读回执
			EMMessage message = (EMMessage) event.getData();
			Log.i("MainActivity这里是接收已读回执", "这里是接收已读回执：" + message.getMsgId());
			break;
		}
		case EventDeliveryAck: {// 已送达回执
			EMMessage message = (EMMessage) event.getData();
			Log.i("MainActivity这里是接收已送达回执", "这里是接收已送达回执：" + message.getMsgId());
			break;
		}
		case EventOfflineMessage: {// 接收离线消息
			List<EMMessage> messages = (List<EMMessage>) event.getData();
			for (int i = 0; i < messages.size(); i++) {
				EMMessage message = messages.get(i);
				Log.i("MainActivity这里是接收离线消息", "这里是接收离线消息：" + message.getMsgId());
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Runs when an avatar download reports back with its file path in the "path" extra. It clears
	 * both bitmap caches, drops the cached 100x100 copy of that path, refreshes the message list
	 * and asks the media scanner to index the file.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String path = b.getString("path");
			// 清空图片缓存
			ChatActivity.clearBitMap();
			ChatAllHistoryAdapter.clearBitMap();

			// 显示新头像
			BitMapUtil.destoryforpath(path + "_100_100");
			MessageFragment.refresh();

			// 扫描文件
			MediaScannerConnection.scanFile(MainActivity.context,
					new String[] { path }, null, null);
		}
	};
	
	/**
	 * Holds the player created by the most recent startAlarm call.
	 */
	MediaPlayer mediaPlayer = null;

}

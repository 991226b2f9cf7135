/*
 * Runs a one-to-one chat screen on the EaseMob SDK. The peer id arrives as the "toName" extra and
 * selects the conversation; the inner adapter draws it, and the screen sends text, image and voice
 * messages. Each sent or received message also writes a one-row-per-peer summary into local SQLite
 * through saveChatHistory. The peer's nickname and avatar come from a server lookup, from
 * attributes on incoming messages and from command messages. Static fields (adapter, adapterlist,
 * chatname, context, the avatar bitmaps and mHandler) let static methods redraw the list, and they
 * hold whatever the most recently created instance stored.
 */
package com.zalvora.xyuanw.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.ExpandGridView;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.ChatAllHistoryAdapter;
import com.zalvora.xyuanw.adapter.ExpressionAdapter;
import com.zalvora.xyuanw.adapter.ExpressionPagerAdapter;
import com.zalvora.xyuanw.adapter.VoicePlayClickListener;
import com.zalvora.xyuanw.common.Common;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.db.SqliteManager;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.BitMapUtil;
import com.zalvora.xyuanw.util.ChatListView;
import com.zalvora.xyuanw.util.FileUtils;
import com.zalvora.xyuanw.util.ImageUtil;
import com.zalvora.xyuanw.util.Message;
import com.zalvora.xyuanw.util.MyImageView;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.SmileUtils;
import com.zalvora.xyuanw.util.SoftKeyboardUtil;
import com.zalvora.xyuanw.util.ViewTools;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Status;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.chatuidemo.utils.CommonUtils;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.PathUtil;
import com.easemob.util.VoiceRecorder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;
import net.tsz.afinal.bitmap.display.Displayer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click handler for its buttons and message bubbles, as the proximity-sensor listener
 * that moves voice playback to the earpiece, and as the chat SDK event listener; SDK callbacks
 * route their UI work through handler or runOnUiThread.
 */
@SuppressLint("HandlerLeak")
public class ChatActivity extends Activity implements OnClickListener,SensorEventListener,EMEventListener {
	public static final int CHATTYPE_SINGLE = 1;
	/**
	 * Request codes passed to startActivityForResult by paiZhao and xiangChe and matched again in
	 * onActivityResult, so the two values must stay distinct.
	 */
	private static final int take_pictures = 0;
	private static final int photo_album =1;
	private static final String tag = "ChatActivity";
	private Button plus, send, record, recording, mm_title_remove;
	/**
	 * Target file for the camera app; its path is saved in onSaveInstanceState and comes back as
	 * picPath when the activity is recreated while the camera is open.
	 */
	private File cameraFile;
	private ChatListView listview;
	private EMConversation conversation;//消息回话
	/**
	 * Static so chatlongdown, isn and mHandler can redraw without an instance; the adapter holds
	 * the very list in adapterlist, so clearing and refilling that list then notifying is how
	 * every refresh works.
	 */
	private static ChatAdapter adapter;
	private static List<EMMessage> adapterlist;//消息列表
	private Button back;
	private FinalBitmap fb;
	/**
	 * Paging cursor for LoadMoreMsgRun: the id of the oldest message currently loaded, used as the
	 * anchor for loading the next older page.
	 */
	private String startMsgId;
	/**
	 * Number of messages loaded so far; a load that does not raise it means there is no older
	 * history.
	 */
	private int messageCount;
	/**
	 * Expression names "ee_1" to "ee_136" built by getExpressionRes and sliced into the seven
	 * pager pages.
	 */
	private List<String> reslist;
	private ViewPager viewpager;
	private static LinearLayout ll_face_container,dotLL;
	private static Button biaoqing;
	private EditText edittv;
	private View edview;
	/**
	 * True while the input bar is in hold-to-talk mode; the record button flips it.
	 */
	private boolean istext = false;
	/**
	 * True while the expression panel is showing instead of the keyboard.
	 */
	private boolean isface = false;
	private TextView chatName;
	private View recordingContainer;
	private TextView recordingHint;
	private String nickname;
	private ImageView micImage; //显示话筒的图标
	private VoiceRecorder voiceRecorder; //录音器
	/**
	 * Held from the press of the record button until release or cancel, so recording continues if
	 * the screen turns off.
	 */
	private PowerManager.WakeLock wakeLock;//锁屏：防止录音锁屏停止录制
	private InputMethodManager manager;
    /**
     * Cleared once a database load returns nothing older; after that a pull-to-refresh only shows
     * the no-more-records toast.
     */
    private boolean message_more=true;
	/**
	 * Playback state shared by startPlay, playVoice, stopPlayVoice and onSensorChanged; mPlayer is
	 * non-null only between playVoice and stopPlayVoice.
	 */
	private MediaPlayer mPlayer = null;//播放器控件
    private ImageView playIv;//点击播放的播放控件
    private LinearLayout editllp;
    private boolean isPlaying;
    /**
     * Id of the voice message last started; startPlay compares it to tell a second tap on the same
     * bubble (stop) from a tap on another (switch).
     */
    public String playMsgId;
    /**
     * Records whether onCreate registered the SDK event listener, so onDestroy unregisters only in
     * that case.
     */
    private boolean chatReceiverIsRegister=false;
    /**
     * Own nickname and avatar URL from preferences, attached to every outgoing message as the
     * "usernickiname" and "userheadurl" attributes.
     */
    private String mynickname="";
    private String myavatar="";
    /**
     * Camera file path restored from saved state; onActivityResult falls back to it when
     * cameraFile was lost with the old instance.
     */
    private String picPath = "";
    /**
     * Own chat id from preferences; a message whose sender equals it is drawn as outgoing.
     */
    private String huanxinUid;
    /**
     * Views of the row most recently bound by getView, reassigned on every bind.
     */
    private MyImageView iv2 = null;
    private TextView isread;
    /**
     * Static copy of the latest instance, used by the static mHandler and by refresh to reach
     * preferences and the media scanner.
     */
    public static Context context;
    /**
     * Created in onCreate on the UI thread; refresh and refreshforis post through it so they can
     * be called from SDK callbacks.
     */
    private Handler handler = null;
    AudioManager audioManager;
    SensorManager sensorManager;
    Sensor sensor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first because static helpers and mHandler read it.
		context=this;
		sqliteManager=MainActivity.getInstance(getApplicationContext());
		 // Only a recreated activity has saved state; it restores the path of a photo the camera
		 // app may still be writing.
		 if(savedInstanceState != null){
			picPath = savedInstanceState.getString("cameraFile");
		    }
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_activity);
		huanxinUid=SharedPreferencesUtils.getStringPreference(getApplicationContext(), "huanxin_user","huanxin_username","");
		chatName = (TextView) findViewById(R.id.chatName);
		chatname =getIntent().getStringExtra("toName");//环信对方身份id
		// head starts as the empty string, so this runs on every creation and asks the server for
		// the peer's avatar and name.
		if(head.equals("")){
			getUserHead(chatname);
		}
		 // With no nickname extra the lookup is issued again, and its callback fills the title.
		 nickname= getIntent().getStringExtra("nickname");
		if(nickname!=null&&!nickname.equals("")){
			chatName.setText(nickname);
		}else{
			getUserHead(chatname);
		}
		handler=new Handler();
		// Listener registration depends on the stored login flag, and chatReceiverIsRegister
		// remembers the outcome for onDestroy.
		if(SharedPreferencesUtils.getBooleanPreference(getApplicationContext(), "sp_root_user", "sp_login_state", false)){
			EMChatManager.getInstance().registerEventListener(this,
					new EMNotifierEvent.Event[] {EMNotifierEvent.Event.EventNewMessage,EMNotifierEvent.Event.EventReadAck,EMNotifierEvent.Event.EventDeliveryAck,
							EMNotifierEvent.Event.EventNewCMDMessage,
							EMNotifierEvent.Event.EventOfflineMessage, 
							EMNotifierEvent.Event.EventConversationListChanged});
			// Tells the SDK the app's listeners are set up so it may start delivering events.
			EMChat.getInstance().setAppInited();
			chatReceiverIsRegister=true;
		}
		
		listview = (ChatListView) findViewById(R.id.listview);
		plus = (Button) findViewById(R.id.plus);
		send = (Button) findViewById(R.id.send);
		record = (Button) findViewById(R.id.record);
		recording = (Button) findViewById(R.id.recording);
		// Image loader for received thumbnails and the full-size popup; the custom displayer
		// replaces the default drawing.
		fb = FinalBitmap.create(this);
		fb.configLoadfailImage(R.drawable.loding_image);
		fb.configLoadingImage(R.drawable.error_image1);
		fb.configDisplayer(new Displayer() {
			@Override
			public void loadFailDisplay(View arg0, Bitmap arg1) {}
			
			@Override
			public void loadCompletedisplay(View arg0, Bitmap arg1,BitmapDisplayConfig arg2) {
		  ImageView iv = (ImageView) arg0;
		  iv.setImageBitmap(arg1);
		  // getView tags only the last row's thumbnail with true, so once that image arrives and
		  // the row grows the list scrolls to the end; the tag is then cleared so it happens once.
		  Object object = arg0.getTag();
		  if(object!=null&&object instanceof Boolean && (Boolean)object){
			  listview.setSelection(conversation.getAllMsgCount()-1);
			  arg0.setTag(null);
		  }
		 }
		});
		// 显示语音图标按钮
		recordingContainer = findViewById(R.id.recording_container);
		recordingHint = (TextView) findViewById(R.id.recording_hint);
		micImage = (ImageView) findViewById(R.id.mic_image);
		editllp = (LinearLayout) findViewById(R.id.editllp);
		// 录音显示的动画图片
		final Drawable[] micImages = new Drawable[] {
				getResources().getDrawable(R.drawable.record_animate_01),
				getResources().getDrawable(R.drawable.record_animate_02),
				getResources().getDrawable(R.drawable.record_animate_03),
				getResources().getDrawable(R.drawable.record_animate_04),
				getResources().getDrawable(R.drawable.record_animate_05),					
				getResources().getDrawable(R.drawable.record_animate_06),
				getResources().getDrawable(R.drawable.record_animate_07),
				getResources().getDrawable(R.drawable.record_animate_08),
				getResources().getDrawable(R.drawable.record_animate_09),
				getResources().getDrawable(R.drawable.record_animate_10),
				getResources().getDrawable(R.drawable.record_animate_11),
				getResources().getDrawable(R.drawable.record_animate_12),
				getResources().getDrawable(R.drawable.record_animate_13),
				getResources().getDrawable(R.drawable.record_animate_14), };
		// The recorder's handler shows the microphone frame whose index is msg.what, so the values
		// it sends must lie in 0 to 13 for the fourteen frames.
		voiceRecorder = new VoiceRecorder(new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				micImage.setImageDrawable(micImages[msg.what]);
			}
		});
		// 获取conversation对象
		conversation = EMChatManager.getInstance().getConversation(chatname);
		// 获取和某个用户聊天时消息条数
		messageCount = conversation.getAllMsgCount();
		// An empty conversation has no message 0, so startMsgId stays null until something is
		// loaded.
		if (messageCount != 0) {
			// 获取开始的消息id
			startMsgId = conversation.getMessage(0).getMsgId();
		}
		// A separate list filled from the conversation; later code reloads it from the SDK rather
		// than keeping it in sync message by message.
		adapterlist = new ArrayList<EMMessage>();
		adapterlist.addAll(conversation.getAllMessages());
		adapter = new ChatAdapter(adapterlist);
		listview.setAdapter(adapter);
		listview.setSelection(conversation.getAllMsgCount() - 1);// 使选项可见
		// Older history is read from the database on a new thread; LoadMoreMsgRun hands results
		// back through loadFinish on the UI thread.
		listview.setonRefreshListener(new ChatListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new Thread(new LoadMoreMsgRun()).start();
			}
		});
		
		// A touch-down on the list closes the expression panel and the keyboard; returning false
		// lets the list still scroll.
		listview.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isText();
					hideKeyboard();
					break;

				default:
					break;
				}
				return false;
			}
		});

		
		//消息已读处理
		for(int i=0;i<adapterlist.size();i++){
			// Every loaded message not sent by this user gets a read ack and is marked acked
			// locally; a failing ack is logged and the loop goes on.
			EMMessage mess=adapterlist.get(i);
			try {
				if(!mess.getFrom().equals(huanxinUid)){
					EMChatManager.getInstance().ackMessageRead(mess.getFrom(), mess.getMsgId());
					mess.isAcked=true;
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		}
			
		listview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				listview.getWindowVisibleDisplayFrame(r); // r对象是当前界面显示区域，全局的
				int screenHeight = listview.getRootView().getHeight();
				// Height hidden below the visible frame, for example a 1920 px root with a visible
				// frame from 0 to 1200 gives 720.
				int heightDifference = screenHeight - (r.bottom - r.top);
			}
		});
		mm_title_remove = (Button) findViewById(R.id.conversation_remove);
		mm_title_remove.setOnClickListener(this);
		back = (Button) findViewById(R.id.back_chat);
		back.setOnClickListener(this);
		record.setOnClickListener(this);
		plus.setOnClickListener(this);
		send.setOnClickListener(this);
		// The hold-to-talk button is driven entirely by PressToSpeakListen, not by onClick.
		recording.setOnTouchListener(new PressToSpeakListen());
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A partial wake lock keeps the CPU running while allowing the screen to turn off.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "chatapp");
		
		// 初始化表情列表
		viewpager = (ViewPager) findViewById(R.id.vPager);
		// 136 names fill seven pages of at most twenty expressions plus a delete key each.
		reslist = getExpressionRes(136);
		List<View> view = new ArrayList<View>();
		View gv1 = getGridChildView(1);
		view.add(gv1);
		View gv2 = getGridChildView(2);
		view.add(gv2);
		View gv3 = getGridChildView(3);
		view.add(gv3);
		View gv4 = getGridChildView(4);
		view.add(gv4);
		View gv5 = getGridChildView(5);
		view.add(gv5);
		View gv6 = getGridChildView(6);
		view.add(gv6);
		View gv7 = getGridChildView(7);
		view.add(gv7);
		// Page order here must match the seven dots added by addDotView, since onPageSelected
		// matches them by index.
		viewpager.setAdapter(new ExpressionPagerAdapter(view));
		biaoqing = (Button) findViewById(R.id.biaoqing);
		biaoqing.setOnClickListener(this);
		ll_face_container = (LinearLayout) findViewById(R.id.ll_face_container);
		edittv = (EditText) findViewById(R.id.edittv);
		edview=findViewById(R.id.edview);
		// The input field's width is the screen width minus a fixed margin per width band, e.g.
		// 720 px gives 720 - 300 = 420 and 1080 px gives 1080 - 500 = 580.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) edittv
				.getLayoutParams();
		if (width <= 480) {
			ps.width = width - 230;
		} else if (width > 480 && width <= 540) {
			ps.width = width - 235;
		} else if (width > 540 && width <= 720) {
			ps.width = width - 300;
		} else if (width > 720 && width <= 1080) {
			ps.width = width - 500;
		} else if (width > 1080) {
			ps.width = width - 550;
		}
		mynickname=SharedPreferencesUtils.getStringPreference(getApplicationContext(), "huanxin_user", "huanxin_usernickname", "");
		myavatar=SharedPreferencesUtils.getStringPreference(getApplicationContext(), "myhuanxinhead","my_huanxinhead", "");
		edittv.setLayoutParams(ps);
		// Keeps exactly one of send and plus visible: empty input shows plus (image picker), any
		// text shows send.
		edittv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (TextUtils.isEmpty(s)) {
					send.setVisibility(View.GONE);
					plus.setVisibility(View.VISIBLE);
				} else {
					send.setVisibility(View.VISIBLE);
					plus.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}

			@Override
			public void afterTextChanged(Editable s) {}
		});

		// Touching the field restores its highlight, closes the expression panel if the field
		// already has focus, and redraws the list; returning false lets the EditText handle the
		// touch normally.
		edittv.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				edview.setBackgroundResource(R.color.theme_yellow);
				if(edittv.isFocused()){
					 isText();
	     		  }
				 adapter.notifyDataSetChanged();
				return false;
			}
		});
		audioManager = (AudioManager)ChatActivity.this.getSystemService(Activity.AUDIO_SERVICE);
		sensorManager = (SensorManager)ChatActivity.this.getSystemService(Context.SENSOR_SERVICE);
		// The proximity sensor drives onSensorChanged; rate 0 is SENSOR_DELAY_FASTEST, and onPause
		// and onResume unregister and re-register it.
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		sensorManager.registerListener(this, sensor, 0);
		
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// dotLL is assigned further down, which works because this runs only when a page
				// is later selected.
				for (int i = 0; i < dotLL.getChildCount(); i++) {
					if (position == i) {
						dotLL.getChildAt(i).setBackgroundResource(R.drawable.dot_focusedforchat);
					} else {
						dotLL.getChildAt(i).setBackgroundResource(R.drawable.dot_normalforchat);
					}
				}
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
		// Must be assigned before addDotView, which fills it.
		dotLL = (LinearLayout) findViewById(R.id.dotLL);//小点的LinearLayout
		
		addDotView();
		
		// Own chat id again, used as the sender in saved history rows and as a key when history is
		// cleared.
		fromName=SharedPreferencesUtils.getStringPreference(this, "huanxin_user", "huanxin_username", "");
	
		// The keyboard observer only logs the keyboard height and visibility.
		SoftKeyboardUtil.observeSoftKeyboard(ChatActivity.this, new SoftKeyboardUtil.OnSoftKeyboardChangeListener() {
			@Override
			public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
				System.out.println("软键盘高度："+softKeybardHeight+"软键盘是否显示："+visible);
			}
		});
		
	}
	
	
	
	/**
	 * Runs on the UI thread: drops cached bitmaps in ChatAllHistoryAdapter and reloads every
	 * message of the conversation from the SDK.
	 */
	private void refresh(String msgFrom, final String userheadurl) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				ChatAllHistoryAdapter.clearBitMap();
				adapterlist.clear();
				adapterlist.addAll(EMChatManager.getInstance().getConversation(chatname).getAllMessages());
				boolean ishead=false;
				// When the stored avatar value for this peer differs from the URL passed in, the
				// adapter is set again so every row is rebuilt; otherwise a plain notify redraws.
				if(SharedPreferencesUtils.getStringPreference(context, "huanxin_user",chatname,"").equals(userheadurl)){
					ishead=true;
				}
				if(!ishead){
					listview.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
				listview.setSelection(listview.getBottom());
			}
		});

	}
	/**
	 * Redraw only, used for read and delivery acks, where the message list itself does not change.
	 */
	private void refreshforis() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
				listview.setSelection(listview.getBottom());
			}
		});

	}
	
	
	/**
	 * Builds seven 15 x 15 px dots with 5 px margins, each with id and tag equal to its index; the
	 * first starts highlighted to match page 0.
	 */
	private void addDotView() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
		params.setMargins(5, 5, 5, 5);
		for (int i = 0; i < 7; i++) {
			View dotview = LayoutInflater.from(
					getApplicationContext()).inflate(R.layout.item_dot, null);
			dotview.setId(i);
			dotview.setTag(i);
			dotview.setLayoutParams(params);
			dotLL.addView(dotview);
			if (i == 0) {
				dotLL.getChildAt(i).setBackgroundResource(R.drawable.dot_focusedforchat);
			} else {
				dotLL.getChildAt(i).setBackgroundResource(R.drawable.dot_normalforchat);
			}
		}

	}
	/**
	 * Hides the expression panel and its dots and resets the face button; the keyboard is left as
	 * it is.
	 */
	public void isText(){
		ll_face_container.setVisibility(View.GONE);
		dotLL.setVisibility(View.GONE);
		biaoqing.setBackgroundResource(R.drawable.isface);
		isface = false;
	}
	// 初始化gridview的子items
	private View getGridChildView(int i) {
		// Page i takes twenty names: page 1 uses indexes 0-19 ("ee_1" to "ee_20"), page 6 uses
		// 100-119, and page 7 uses 120-122 and 124 to the end, skipping index 123, for fifteen
		// expressions.
		View view = View.inflate(this, R.layout.expression_gridview, null);
		ExpandGridView gv = (ExpandGridView) view.findViewById(R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);
		} else if (i == 2) {
			list.addAll(reslist.subList(20, 40));
		} else if (i == 3) {
			list.addAll(reslist.subList(40, 60));
		} else if (i == 4) {
			list.addAll(reslist.subList(60, 80));
		} else if (i == 5) {
			list.addAll(reslist.subList(80, 100));
		} else if (i == 6) {
			list.addAll(reslist.subList(100, 120));
		} else if (i == 7) {
			list.addAll(reslist.subList(120, 123));
			list.addAll(reslist.subList(124, reslist.size()));
		}
		// Every page ends with the delete key, so the item list is one longer than its
		// expressions.
		list.add("deleteface");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(this, 1,list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String filename = expressionAdapter.getItem(position);
				try {
					// Clicks are ignored in hold-to-talk mode, when the recording button is shown.
					if (recording.getVisibility() != View.VISIBLE) {
						if (filename != "deleteface") {
							// The grid item name must be the name of a static field in SmileUtils;
							// its String value goes through getSmiledText and is appended; any
							// failure is swallowed by the outer catch.
							Field field = Class.forName("com.zalvora.xyuanw.util.SmileUtils").getField(filename);
							edittv.append(SmileUtils.getSmiledText(ChatActivity.this, (String) field.get(null)));
						} else {
							if (!TextUtils.isEmpty(edittv.getText())) {
								int selectionStart = edittv.getSelectionStart();// 获取光标的位置
								// Nothing is deleted with the cursor at the start of the field.
								if (selectionStart > 0) {
									String tempStr = edittv.getText().toString().substring(0, selectionStart);
									// If the text from the last "[" up to the cursor is a known
									// expression key, that whole key is removed; otherwise only
									// the single character before the cursor.
									int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
									if (i != -1) {
										CharSequence cs = tempStr.substring(i, selectionStart);
										if (SmileUtils.containsKey(cs.toString()))
											edittv.getEditableText().delete(i,selectionStart);
										else
											edittv.getEditableText().delete(selectionStart - 1,selectionStart);
									} else {
										// No "[" before the cursor: one character goes, e.g. "ab"
										// with the cursor at 2 becomes "a".
										edittv.getEditableText().delete(selectionStart - 1,selectionStart);
									}
								}
							}
						}
					}
				} catch (Exception e) {}
			}
		});
		return view;
	}

	/**
	 * Builds names "ee_1" to "ee_" + getSum; getSum = 0 gives an empty list.
	 */
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;
			reslist.add(filename);
		}
		return reslist;
	}

	

	/**
	 * Runs on a worker thread started by pull-to-refresh and only touches the UI through
	 * loadFinish.
	 */
	class LoadMoreMsgRun implements Runnable {

		@Override
		public void run() {
			if (message_more) {
				// Loads up to ten messages older than startMsgId from the local database into the
				// conversation.
				conversation.loadMoreMsgFromDB(startMsgId, 10);
				// Growth means a page arrived: e.g. 20 loaded, 10 more read gives 30, so rows 0-9
				// are new and selecting index 10 keeps the previously oldest message at the top.
				if (conversation.getMsgCount() > messageCount) { // 加载后本地消息个数大于刚进入Activity时本地消息个数
					loadFinish(1,
							conversation.getMsgCount() - messageCount); // 显示新加载的项目
					messageCount = conversation.getMsgCount();
					startMsgId = conversation.getMessage(0).getMsgId();
				} else { // 显示上一页的结束
					// Nothing older: show the toast once and stop loading on later pulls.
					loadFinish(2, 0);
					message_more = false;
				}
			} else if (!message_more) {
				loadFinish(2, 0);
			}
			// Always ends the refresh indicator, whatever happened above.
			loadFinish(3, 0);
		}
	}

	/**
	 * tag 1 reloads the list from the conversation and selects index, tag 2 shows the
	 * no-more-records toast, tag 3 ends the pull-to-refresh state; the parameter hides the class's
	 * tag field.
	 */
	private void loadFinish(final int tag, final int index) {
		
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (tag == 1) {
					adapterlist.clear();
					adapterlist.addAll(conversation.getAllMessages());
					listview.setAdapter(adapter);// 刷新显示全部消息
					listview.setSelection(index);// 使选项可见
				} else if (tag == 2) {
					toast("没有更多记录了");
				} else if (tag == 3) {
					listview.onRefreshComplete();
				}
			}
		});
	}
	
	
	public String getSDPath() {
		File sdDir = null;
		// The storage root is read only when the state is MEDIA_MOUNTED.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (sdCardExist)
			sdDir = Environment.getExternalStorageDirectory();
		return sdDir.getPath();
	}
	
	// 拍照
	private void paiZhao() {
		// The photo file is named after the current millisecond in the SDK's image folder, whose
		// directories are created first; the camera writes the full image there via EXTRA_OUTPUT.
		cameraFile = new File(PathUtil.getInstance().getImagePath(), System.currentTimeMillis() + ".jpg");
		cameraFile.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, take_pictures);
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}
	
	// 相册
	private void xiangChe() {
		Intent intent;
		// Below API 19 a generic image GET_CONTENT request is used, from 19 on a PICK over
		// external media images; both return a URI read in onActivityResult.
		if (Build.VERSION.SDK_INT < 19) {// 4.3以下系统
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {// 4.4以上系统使用的api
			intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, photo_album);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	/**
	 * Only RESULT_OK is handled; cancelled pickers and camera runs send nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case take_pictures:
				// Prefers the file this instance created and falls back to the path restored from
				// saved state.
				if (cameraFile != null && cameraFile.exists())
					sendMessage(Type.IMAGE, null, cameraFile.getAbsolutePath(), 0);
				else if(picPath!=null)
					sendMessage(Type.IMAGE, null, picPath, 0);
				else
					toast("图片未找到");
				break;
			case photo_album:
				Uri uri = data.getData();
				// Album URIs are resolved through the media store's DATA column of the first row;
				// an absent column, no row or a "null" value gives the not-found toast.
				Cursor cursor = getContentResolver().query(uri, null,null, null, null);
				if (cursor != null) {
					String picturePath = null;
					if (cursor.moveToFirst()) {
						int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
						if (columnIndex >= 0)
							picturePath = cursor.getString(columnIndex);
					}
					cursor.close();
					if (picturePath == null || picturePath.equals("null"))
						toast("图片未找到到");
					else
						sendMessage(Type.IMAGE, null, picturePath, 0);
				} else {
					// Without a cursor the URI's path is treated as a file path, e.g. for a file:
					// URI.
					File file = new File(uri.getPath());
					if (!file.exists())
						toast("图片未找到到");
					else
						sendMessage(Type.IMAGE,null,file.getAbsolutePath(), 0);
				}
				break;
			}
		}
	}
	
	/**
	 * Callers pass only IMAGE, TXT or VOICE; a text needs text, image and voice need filePath, and
	 * Length is the voice length from the recorder.
	 */
	private void sendMessage(Type type, String text,String filePath, int Length) {
		EMConversation conversation = EMChatManager.getInstance().getConversation(chatname);// 真正的聊天对象
		EMMessage message = null;
		if (type == Type.IMAGE) {
			// 发图片消息
			message = EMMessage.createSendMessage(Type.IMAGE);
			ImageMessageBody body = new ImageMessageBody(new File(filePath));
			message.addBody(body);
		} else if (type == Type.TXT) {
			// 发文字消息
			message = EMMessage.createSendMessage(Type.TXT);
			TextMessageBody body = new TextMessageBody(text);
			message.addBody(body);
		}else if (type == Type.VOICE) {
			// 发语音消息
			message = EMMessage.createSendMessage(Type.VOICE);
			VoiceMessageBody body = new VoiceMessageBody(new File(filePath), Length);
			message.addBody(body);
		}
		// Receivers read these two attributes in onEvent to learn the sender's nickname and
		// avatar.
		message.setAttribute("usernickiname", mynickname);
		message.setAttribute("userheadurl", myavatar);
		message.setReceipt(chatname);
		// The message goes into the SDK conversation and the shown list before sending, so it
		// appears at once in progress state.
		conversation.addMessage(message);
		adapterlist.add(message);
		adapter.notifyDataSetChanged();
		Handler handler = new Handler();
		// A zero delay still runs after the current layout pass, so the scroll happens once the
		// new row exists.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
					adapter.notifyDataSetChanged();
					listview.setSelection(listview.getBottom());
			}
		}, 0);
		// Sending is asynchronous; both callbacks switch to the UI thread before touching views.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
			        runOnUiThread(new Runnable() {
						@Override
						public void run() {
							System.out.println("发送成功..........");
							// The summary row gets a placeholder for image and voice and the text
							// itself for text messages.
							if (type == Type.IMAGE) {
								saveChatHistory("[图片]", nickname);
							}else if (type == Type.TXT) {
								saveChatHistory(text, nickname);
							}else if (type == Type.VOICE) {
								saveChatHistory("[语音]", nickname);
							}
							adapter.notifyDataSetChanged();
							System.out.println("发送成功***********");
							// After a successful send, the peer's avatar is downloaded if no local
							// copy exists and its URL is known; mHandler then stores the path and
							// redraws.
							File chatuserhead = new File(CommonData.path + chatname+ ".jpg");
							if (!chatuserhead.exists()) {
								if(!head.equals("")){
									FileUtils.fileDown1(head,"chat", "picture", "head", "/" + chatname	+ ".jpg", mHandler);
										}
							}
						}
					});
				}

			@Override
			public void onError(int i, final String s) {
				// On failure only the list is redrawn, so the row shows its failed status.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						System.out.println("发送失败："+s);
						adapter.notifyDataSetChanged();
						listview.setSelection(listview.getBottom());
					}
				});

			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}
		});
	}
	
	/**
	 * Own chat id, written as the sender of summary rows and used when clearing history.
	 */
	String fromName = "";
	/**
	 * Last peer avatar decoded by getView (50 x 50); clearBitMap recycles it before avatars are
	 * redrawn.
	 */
	public static Bitmap bm = null;
	/**
	 * Own avatar decoded at 100 x 100, replaced when CommonData.isAvatarChangeForChat is set.
	 */
	public static Bitmap bmb = null;
	/**
	 * Last incoming-row avatar view; onEvent checks whether it is null to pick the download
	 * variant with a callback.
	 */
	private static MyImageView iv1=null;
	/**
	 * Peer avatar URL from the server lookup; sendMessage downloads it when no local copy exists.
	 */
	String head="";
	public void getUserHead(String huanxin){
		// Request body {"op":"getnickname","huanxin":id}; a failing put only logs and the request
		// is still sent.
		JSONObject params = new JSONObject();
		try {
			params.put("op", "getnickname");
			params.put("huanxin", huanxin);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(getApplicationContext(), new BaseRequestAsyncTask.RequestServerListener() {
			@Override
			public void onRequestServerEnd(Object result) {
				if (result != null) {
					try {
						JSONObject resultJson = new JSONObject(result.toString());
						// The reply's "list" field is itself a JSON string and is parsed a second
						// time.
						JSONObject resultJsonlist = new JSONObject(resultJson.getString("list"));
						if(resultJsonlist.has("avatar")){
							head= resultJsonlist.getString("avatar");
						}
						if(resultJsonlist.has("name")){
							nickname = resultJsonlist.getString("name");
							chatName.setText(nickname);
							sqliteManager=MainActivity.getInstance(getApplicationContext());
							List<Message> fromMsg=sqliteManager.selectbytoname(chatname, huanxinUid);
							// Keeps the stored nickname in line: update when a row exists with a
							// different name, otherwise insert an empty-text row carrying it.
							if(fromMsg.size()!=0){
								Log.i("查询对方昵称", "查询对方昵称："+nickname+" "+fromMsg.get(0).getNickname());
								if(!fromMsg.get(0).getNickname().equals(nickname)){
									sqliteManager.update(new Message(chatname,huanxinUid,"",(new Date()).getTime()),nickname);
									}
							}else{
								sqliteManager.insert(new Message(chatname,huanxinUid,"",(new Date()).getTime()),nickname);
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
		}).setParams(
				  "http://www.chatservice.example/app-gethuanxin.html",
				  false, -1).execute(params);

	}
	
    private Message msgSave;
    private SqliteManager sqliteManager=null;
    
	/**
	 * Peer id shared with static methods; it holds the value from the latest onCreate.
	 */
	private static String chatname;//对方身份id
	/**
	 * Keeps one summary row per peer and own id: the first message inserts it, later ones update
	 * text and time, e.g. a second "hi" replaces the first row's text.
	 */
	public void saveChatHistory(String text0,String nkname){
		// The text is escaped before it reaches SQLite.
		String text=Common.sqliteEscape(text0);
		sqliteManager=MainActivity.getInstance(getApplicationContext());
		List<Message> fromMsg=sqliteManager.selectbytoname(chatname, huanxinUid);
		msgSave=new Message(chatname, fromName,text,(new Date()).getTime());
		if(fromMsg.isEmpty()){
			save(msgSave, sqliteManager, 0,nkname);
			}else{
				save(msgSave, sqliteManager, 1,nkname);
				}
	}
    /**
     * i = 0 inserts, i = 1 updates, any other value writes nothing.
     */
    public void save(Message msgSave, SqliteManager sqliteManager,int i,String nkname){
		if(i==0){
			sqliteManager.insert(msgSave,nkname);
			}else if(i==1){
				sqliteManager.update(msgSave,nkname);
			}
		}
	 private void toast(String str) {
			Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
		}
	 /**
	  * Taps on a voice bubble: a playing clip is always stopped first, and a second tap on the
	  * same message ends there.
	  */
	 private void startPlay(final EMMessage message, ImageView image) {
		 final VoiceMessageBody voiceBody = (VoiceMessageBody)message.getBody();
			if(isPlaying){
				stopPlayVoice();
				if(playMsgId!=null&&playMsgId.equals(message.getMsgId())){//如果当前语音正在播放，点击就是停止的效果
					return;
				}
			}
				// 判断是否是发出的消息还是接收到的消息
			if(message.direct == EMMessage.Direct.SEND){
				// Outgoing voice plays from its local file.
				playVoice(voiceBody.getLocalUrl(),message,image);//播放本地语音文件
			}else{
				// Incoming voice plays only after it downloaded successfully; in-progress and
				// failed ones show a toast instead.
				if (message.status == Status.SUCCESS) {// 如果是接收到的消息，且下载成功
						playVoice(voiceBody.getLocalUrl(),message,image);
				} else if (message.status == Status.INPROGRESS) {
					toast("信息还在发送中");
				} else if (message.status == Status.FAIL) {
					toast("接收失败");
					// A failed incoming voice is fetched again off the UI thread, then the list is
					// redrawn to show the new status.
					new AsyncTask<Void, Void, Void>(){

						@Override
						protected Void doInBackground(Void... params) {
							EMChatManager.getInstance().asyncFetchMessage(message);
							return null;
						}
						@Override
						protected void onPostExecute(Void result) {
							super.onPostExecute(result);
							adapter.notifyDataSetChanged();
						}
						
					}.execute();
					
				}
			}
		}
	
	/**
	 * 使用sdCard中的录音文件进行播放
	 * @param filePath
	 */
	public void playVoice(final String filePath,EMMessage message,ImageView image){//播放前判断文件是否存在
		// Only an existing regular file is played; otherwise a toast and no state changes.
		File file = new File(filePath);
		if(file.exists()&&file.isFile()){
			playMsgId = message.getMsgId();
			mPlayer = new MediaPlayer();
			try {
				mPlayer.setDataSource(filePath);
				// Prepared synchronously, which suits short local files; any exception aborts
				// playback without a message.
				mPlayer.prepare();
				// Natural completion goes through stopPlayVoice so the icon and player are reset
				// exactly as on a manual stop.
				mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (mPlayer!=null) {
							stopPlayVoice();// stop animation
						}
					}
				});
				// isPlaying and playIv are set before the animation so stopPlayVoice can find
				// both.
				isPlaying = true;
				mPlayer.start();
				playIv = image;
				showAnimation(message,image);
			} catch (Exception e) {
			}
		}else{
			toast("语音文件不存在");
		}
	}
	
	/**
	 * Swaps the bubble icon for an animation resource chosen by direction and starts it;
	 * voiceAnimation keeps it for stopPlayVoice.
	 */
	private void showAnimation(EMMessage message,ImageView voiceIconView) {
		// 播放动画
		if (message.direct == EMMessage.Direct.RECEIVE) {
			voiceIconView.setImageResource(R.anim.voice_from_icon);
		} else {
			voiceIconView.setImageResource(R.anim.voice_to_icon);
		}
		voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
		voiceAnimation.start();
	}

	/**
	 * Needs a prior playVoice: voiceAnimation, playIv, mPlayer and playMsgId must all be set.
	 */
	public void stopPlayVoice(){
		voiceAnimation.stop();//播放停止动画
		// The still icon is picked by the played message's direction, looked up again by id.
		EMMessage playMessage = EMChatManager.getInstance().getMessage(playMsgId);
		// 恢复图标
		if (playMessage.direct == EMMessage.Direct.RECEIVE) {
			playIv.setImageResource(R.drawable.chatfrom_voice_playing);
		} else {
			playIv.setImageResource(R.drawable.chatto_voice_playing);
		}
		// The completion listener is removed first so stopping cannot call back into this method.
		mPlayer.setOnCompletionListener(null);
		mPlayer.stop();
		mPlayer.release();
		mPlayer = null;
		isPlaying=false;
	}
	@Override
	public void onClick(View v) {
		// Bubble backgrounds also use this listener; their ids match no case and fall to default.
		switch (v.getId()) {
		case R.id.record:
			edview.setBackgroundResource(R.color.gray_bg);
			// istext true means hold-to-talk is showing: return to text input, focus the field and
			// open the keyboard; otherwise switch to hold-to-talk and hide the field, face button,
			// panel and keyboard.
			if (istext == true) {
				istext = false;
				isface=false;
				record.setBackgroundResource(R.drawable.isvoice);
				biaoqing.setBackgroundResource(R.drawable.isface);
				editllp.setVisibility(View.VISIBLE);
				recording.setVisibility(View.GONE);
				edittv.setVisibility(View.VISIBLE);
				edview.setVisibility(View.VISIBLE);
				biaoqing.setVisibility(View.VISIBLE);
				ll_face_container.setVisibility(View.GONE);
				dotLL.setVisibility(View.GONE);
				edview.setBackgroundResource(R.color.theme_yellow);
				edittv.setFocusable(true);
				edittv.setFocusableInTouchMode(true);
				edittv.requestFocus();
				showSoftInput();
			} else {
				istext = true;
				isface=false;
				record.setBackgroundResource(R.drawable.istext);
				editllp.setVisibility(View.GONE);
				edittv.setVisibility(View.GONE);
				edview.setVisibility(View.GONE);
				recording.setVisibility(View.VISIBLE);
				biaoqing.setVisibility(View.GONE);
				hideKeyboard();
				ll_face_container.setVisibility(View.GONE);
				dotLL.setVisibility(View.GONE);
			}
			break;
		case R.id.biaoqing:
			edview.setBackgroundResource(R.color.theme_yellow);
			// Toggles between the expression panel and the keyboard, keeping focus on the input
			// field in both.
			if (isface == true) {
				biaoqing.setBackgroundResource(R.drawable.isface);
				ll_face_container.setVisibility(View.GONE);
				dotLL.setVisibility(View.GONE);
				showSoftInput();
				isface = false;
			} else {
				biaoqing.setBackgroundResource(R.drawable.istext);
				edittv.setFocusable(true);
				edittv.setFocusableInTouchMode(true);
				edittv.requestFocus();
				hideKeyboard();
				ll_face_container.setVisibility(View.VISIBLE);
				dotLL.setVisibility(View.VISIBLE);
				isface = true;
			}
			break;
		case R.id.plus:
			// Asks for the image source; each button dismisses the dialog before launching camera
			// or album.
			final AlertDialog ad = new AlertDialog(this,R.style.myDialogTheme);
			ad.setTitle("提示");
			ad.setMessage("请选择图片来源：");
			ad.setPositiveButton("拍照", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ad.dismiss();
					paiZhao();
				}
			});
			ad.setNegativeButton("相册", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ad.dismiss();
					xiangChe();
				}
			});
			ad.create();
			break;
		case R.id.send:
			// Blank or whitespace-only input is refused; after sending, clearing the field makes
			// the watcher show plus again.
			String content = edittv.getText().toString().trim();
			if (content.length() == 0)
				toast("发送内容不能为空");
			else{
				sendMessage(Type.TXT,content, null, 0);
				edittv.setText("");		
			}
			break;
		case R.id.back_chat:
			ChatActivity.this.finish();
			break;
		case R.id.conversation_remove:
			// Clearing is offered only when the list has rows.
			if(adapter!=null &&!adapter.isEmpty()){
				final AlertDialog ad1 = new AlertDialog(this,R.style.myDialogTheme);
				ad1.setTitle("提示");
				ad1.setMessage("是否清空聊天记录：");
				ad1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					// Removes the local summary rows and the SDK conversation, then reloads the
					// list, which comes back empty.
					sqliteManager.delete(fromName, chatname);
					EMChatManager.getInstance().clearConversation(chatname);
				    adapterlist.clear(); 
					adapterlist.addAll(EMChatManager.getInstance().getConversation(chatname).getAllMessages());
					adapter.notifyDataSetChanged();
					ad1.dismiss();
					}
				});
				ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ad1.dismiss();
					}
				});
				ad1.create();
			}else{
				Toast.makeText(this, "聊天记录为空，不必清理", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 输入法显示方法
	 */
	private void showSoftInput() {
		// Opens the keyboard for the message field without extra flags.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
		imm.showSoftInput(edittv, 0);  
		}
	/**
	 * Called from onPause so messages seen here no longer count as unread for this peer.
	 */
	private void resetUserChat(String username) {
		EMConversation conversation = EMChatManager.getInstance().getConversation(username);
		conversation.resetUnreadMsgCount();
	}
	private void hideKeyboard() {
		// Skipped when the window is set to keep the keyboard hidden or nothing has focus, since
		// hiding needs a focused view's window token.
		if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Analytics pause is paired with the onResume call.
		MobclickAgent.onPause(this);
		try {
            // Playback is stopped and an unfinished recording is thrown away; any exception here
            // is swallowed so the rest of onPause still runs.
            if(mPlayer!=null&&mPlayer.isPlaying()){
            	stopPlayVoice();
            }
            if (voiceRecorder.isRecording()) { // 先让录音停下来，否则退出界面会引起错误
    			voiceRecorder.discardRecording();
    			recordingContainer.setVisibility(View.INVISIBLE);
    		}
		} catch (Exception e) {}
		// The sensor is released here and registered again in onResume.
		sensorManager.unregisterListener(this, sensor);
		resetUserChat(chatname);
	}
	@Override
	public void onBackPressed() {
		// While the expression panel is open, back only closes it; otherwise the activity finishes
		// as usual.
		if (ll_face_container.getVisibility() == View.VISIBLE) {
				ll_face_container.setVisibility(View.GONE);
				dotLL.setVisibility(View.GONE);
				biaoqing.setBackgroundResource(R.drawable.isface);
				isface=false;
		} else {
			super.onBackPressed();
		}
	}
	/**
	 * Running voice animation, set by showAnimation and stopped by stopPlayVoice.
	 */
	private AnimationDrawable voiceAnimation = null;
	@Override
	public void onAccuracyChanged(Sensor s, int accuracy) {
		
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		// A reading equal to the sensor's maximum range counts as far from the ear and restores
		// normal audio mode.
		float range = event.values[0];
        if (range == sensor.getMaximumRange()) {
                //远离了电话听筒的时候，扬声器播放
        	audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
        	// Near the ear: speaker off, volume keys set to the voice-call stream and call mode
        	// on.
        	audioManager.setSpeakerphoneOn(false);
        	ChatActivity.this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        	audioManager.setMode(AudioManager.MODE_IN_CALL);
            //手机靠近耳朵的时候，听筒播放，扬声器不播放，模式为通信模式
            if(isPlaying){
	            // A playing clip restarts from the beginning on the earpiece; after stop a
	            // MediaPlayer must be prepared again before seekTo and start.
	            mPlayer.stop();
	            try {
					mPlayer.prepare();
					mPlayer.seekTo(0);
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
	            mPlayer.start();
            }
        }
	}
	/**
	 * Display metrics reused by onCreate and getView, refilled before each use.
	 */
	DisplayMetrics dm = new DisplayMetrics();
	
	 @Override
	 protected void onResume() {
	  	 super.onResume();
	  	 // Redraw picks up read states, avatars or deletions changed while away.
	  	 adapter.notifyDataSetChanged();
	  	 MainActivity.isHint=false;
	  	 // Registers the proximity listener again after onPause.
	  	 sensorManager.registerListener(this, sensor, 0);
		 MobclickAgent.onResume(this); 
	 }
	 @Override
	 protected void onDestroy() {
	 	super.onDestroy();
	 	// Unregisters only what onCreate registered.
	 	if(chatReceiverIsRegister){
	 		EMChatManager.getInstance().unregisterEventListener(this);
	 		chatReceiverIsRegister = false;
	 	}
	 }
	
	/**
	 * Hold-to-talk: press starts recording, sliding above the button's top edge arms cancel,
	 * release sends or discards.
	 */
	class PressToSpeakListen implements OnTouchListener {
		@SuppressLint("Wakelock")
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// The button's background must be a GradientDrawable, since its colour is set on press
			// and release.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下
				recording.setHint("松开 结束");
				((GradientDrawable)recording.getBackground()).setColor(Color.LTGRAY);
				// Without external storage nothing starts and false is returned.
				if (!CommonUtils.isExitsSdcard()) {
					String st4 = getResources().getString(
							R.string.Send_voice_need_sdcard_support);
					Toast.makeText(ChatActivity.this, st4, Toast.LENGTH_SHORT)
							.show();
					return false;
				}
				try {
					v.setPressed(true);
					// The wake lock and the stop of any other voice playback come before recording
					// starts.
					wakeLock.acquire();
					if (VoicePlayClickListener.isPlaying)
						VoicePlayClickListener.currentPlayListener.stopPlayVoice();
					recordingContainer.setVisibility(View.VISIBLE);
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
					// Recording is filed under the peer's id; any failure undoes the press state,
					// lock, recording and overlay.
					voiceRecorder.startRecording(null, chatname, getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
					v.setPressed(false);
					if (wakeLock.isHeld())
						wakeLock.release();
					if (voiceRecorder != null)
						voiceRecorder.discardRecording();
					recordingContainer.setVisibility(View.INVISIBLE);
					Toast.makeText(ChatActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
					return false;
				}

				// true keeps the MOVE and UP events of this gesture coming to this listener.
				return true;
			case MotionEvent.ACTION_MOVE: {
				// Negative y means the finger moved above the button's top, so release will
				// cancel; the hint texts say so.
				if (event.getY() < 0) {
					recording.setHint("松开手指，取消发送");
					recordingHint.setText(getString(R.string.release_to_cancel));
					recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
				} else {
					recording.setHint("松开 结束");
					recordingHint.setText(getString(R.string.move_up_to_cancel));
					recordingHint.setBackgroundColor(Color.TRANSPARENT);
				}
				return true;
			}
			case MotionEvent.ACTION_UP:
				recording.setHint("按住 说话");
				((GradientDrawable)recording.getBackground()).setColor(Color.WHITE);
				v.setPressed(false);
				recordingContainer.setVisibility(View.INVISIBLE);
				// Every release frees the wake lock and hides the overlay, whether the clip is
				// sent or not.
				if (wakeLock.isHeld())
					wakeLock.release();
				if (event.getY() < 0) {
					// discard the recorded audio.
					voiceRecorder.discardRecording();

				} else {
					// stop recording and send voice file
					String st1 = getResources().getString(R.string.Recording_without_permission);
					String st2 = getResources().getString(R.string.The_recording_time_is_too_short);

					String st3 = getResources().getString(R.string.send_failure_please);
					try {
						// A positive length sends the file as a voice message; -1011 shows the
						// no-permission text and any other value the too-short text.
						int length = voiceRecorder.stopRecoding();
						if (length > 0) {
							sendMessage(Type.VOICE, null, voiceRecorder.getVoiceFilePath(), length);
						}else if (length == -1011) {
							Toast.makeText(getApplicationContext(), st1,Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(getApplicationContext(), st2,Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(ChatActivity.this, st3,Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			// Any other action, such as a cancel, drops the recording and frees the lock.
			default:
				recordingContainer.setVisibility(View.INVISIBLE);
				if (wakeLock.isHeld())
					wakeLock.release();
				if (voiceRecorder != null)
					voiceRecorder.discardRecording();
				return false;
			}
		}
	}

	/**
	 * Static, so it works without an instance; before the first onCreate sets the adapter and list
	 * it does nothing.
	 */
	public static void chatlongdown(){//长按删除消息
		// Reloads from the SDK conversation, so deletions made there show up.
		if(adapter!=null&&adapterlist!=null){
		    adapterlist.clear(); 
			adapterlist.addAll(EMChatManager.getInstance().getConversation(chatname).getAllMessages());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Holds the same list object as adapterlist, so outside code refreshes it by editing that
	 * list.
	 */
	class ChatAdapter extends BaseAdapter {
		List<EMMessage> emmessage;
		ChatAdapter(List<EMMessage> emmessage) {
			this.emmessage = emmessage;
		}
		@Override
		public int getCount() {
			return emmessage.size();
		}
		@Override
		public Object getItem(int position) {
			return emmessage.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Rows are not clickable as list items; clicks go to the child views' own listeners.
		 */
		public boolean isEnabled(int position) {
			return false;
		}
		
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Each call inflates a fresh row and ignores the recycled view, so static fields iv1,
			// iv2 and isread always point at the latest row.
			final EMMessage message = emmessage.get(position);
			// With no stored own id a toast is shown and login starts; this repeats for every row
			// drawn.
			if(huanxinUid.equals("")){
				 ViewTools.showLongToast(context, "系统异常，请重新登录");
				 Intent intent = new Intent(ChatActivity.this, LoginActivity.class);
				 ChatActivity.this.startActivity(intent);
			}
			if (huanxinUid.equals(message.getFrom())) {
				view = getLayoutInflater().inflate(R.layout.chat_item2, null);
				iv2 = (MyImageView) view.findViewById(R.id.iv2);
				ProgressBar pb=(ProgressBar) view.findViewById(R.id.pb);
				TextView fail=(TextView) view.findViewById(R.id.fail);
				isread=(TextView) view.findViewById(R.id.isread);
				// Progress shows while sending; a failed send hides it and shows the failure
				// label.
				if (message.status == EMMessage.Status.INPROGRESS) {
					if (pb != null) {
					pb.setVisibility(View.VISIBLE);
					}
				}else if (message.status == EMMessage.Status.SUCCESS) {
					if (pb != null) {
					pb.setVisibility(View.GONE);
					}
				}else if (message.status == EMMessage.Status.FAIL) {
					if (pb != null) {
					pb.setVisibility(View.GONE);
					}
					if (fail != null) {
					fail.setVisibility(View.VISIBLE);
					}
				}
				// Acked messages show read; others show unread only once the progress bar is
				// hidden, so sends still in progress show no label.
				if(message.isAcked()){
					isread.setText("已读");
					isread.setVisibility(View.VISIBLE);
				}else if(!message.isAcked){
					if(pb.getVisibility()==View.GONE){
					isread.setText("未读");
					isread.setVisibility(View.VISIBLE);}
				}else if(message.isDelivered()){
					isread.setText("已送达");
					isread.setVisibility(View.VISIBLE);
				}else if(!message.isDelivered()){
					isread.setVisibility(View.GONE);
				}
			}else {
				view = getLayoutInflater().inflate(R.layout.chat_item1, null);
				iv1 = (MyImageView) view.findViewById(R.id.iv);
				// Tapping the peer's avatar opens the profile with peer id, nickname and own id.
				iv1.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
						Intent intent=new Intent(ChatActivity.this,ChatPerSonalInfo.class);
						intent.putExtra("chatname", chatname);
						intent.putExtra("nickname", nickname);
						intent.putExtra("myhuanxin", huanxinUid);
						ChatActivity.this.startActivity(intent);}
				});
			}
			final TextView time = (TextView) view.findViewById(R.id.time);
			final TextView tv = (TextView) view.findViewById(R.id.tv);
			final TextView tv_my1 = (TextView) view.findViewById(R.id.tv_my);
			RelativeLayout chatitembg = (RelativeLayout) view.findViewById(R.id.chatitembg);
			// Avatars are read from CommonData.path plus the user id plus ".jpg"; a missing file
			// shows the default picture.
			if (!huanxinUid.equals(message.getFrom())) {
				if (new File(CommonData.path + message.getFrom()+".jpg").exists()) {
					bm = BitMapUtil.getBitmap(CommonData.path + message.getFrom()+".jpg", 50, 50);
					iv1.setImageBitmap(bm);
				} else {
					iv1.setBackgroundResource(R.drawable.avatar_default);
					}
			} else {
				if (new File(CommonData.path + huanxinUid + ".jpg").exists()) {
					 // After an own-avatar change the old bitmap is recycled once and the flag
					 // reset, so the new file gets decoded.
					 if(CommonData.isAvatarChangeForChat){
							if(bmb!=null){
								bmb.recycle();
								bmb=null;
							}
							CommonData.isAvatarChangeForChat=false; 
						 }
					bmb = BitMapUtil.getBitmap(CommonData.path + huanxinUid + ".jpg", 100, 100);
					// A failed decode is tried once more before the view is set.
					if(bmb==null){
						bmb = BitMapUtil.getBitmap(CommonData.path + huanxinUid + ".jpg", 100, 100);
					}
					iv2.setImageBitmap(bmb);
				} else {
					iv2.setBackgroundResource(R.drawable.avatar_default);
				}
			}
			// Bubbles get the activity's click listener unless replaced below; a long press opens
			// ChatLongDown with the shown text and message id.
			chatitembg.setOnClickListener(ChatActivity.this);
			chatitembg.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					Intent intent = new Intent(ChatActivity.this, ChatLongDown.class);
					intent.putExtra("imageRemoteUrl", "");
				    intent.putExtra("keycontent",tv_my1.getText().toString());
					intent.putExtra("keychatname", chatname);
					intent.putExtra("keymsgid", message.getMsgId());
					ChatActivity.this.startActivity(intent);
					return false;
				}
			});
			final ImageView image = (ImageView) view.findViewById(R.id.image);
			ImageView image_p = (ImageView) view.findViewById(R.id.image_p);
			// Long-pressing one's own image passes an empty remote URL; for others' images the
			// body is read as an ImageMessageBody to pass its remote URL.
			image_p.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if(EMChatManager.getInstance().getCurrentUser().equals(message.getFrom())){
					Intent intent = new Intent(ChatActivity.this, ChatLongDown.class);
					intent.putExtra("imageRemoteUrl", "");
					intent.putExtra("keycontent", "");
					intent.putExtra("keychatname", chatname);
					intent.putExtra("keymsgid", message.getMsgId());
					ChatActivity.this.startActivity(intent);
					}else{
						String imageRemoteUrl =((ImageMessageBody)message.getBody()).getRemoteUrl();
						Intent intent = new Intent(ChatActivity.this, ChatLongDown.class);
						intent.putExtra("imageRemoteUrl", imageRemoteUrl);
						intent.putExtra("keycontent", "");
						intent.putExtra("keychatname", chatname);
						intent.putExtra("keymsgid", message.getMsgId());
					    ChatActivity.this.startActivity(intent);
					}
					return false;
				}
			});
			long msgTime = message.getMsgTime();
			// Time is shown on the first row and wherever more than 2 minutes (120000 ms) passed
			// since the previous row, e.g. 10:00:00 then 10:02:01 shows it.
			if (position == 0 || msgTime-emmessage.get(position - 1).getMsgTime() > 60 * 1000*2) {
				time.setVisibility(View.VISIBLE);
				long dateTaken = System.currentTimeMillis();   
				String currentDate=(String) DateFormat.format("yyyy/MM/dd", dateTaken);
				String messageDate=(String) DateFormat.format("yyyy/MM/dd", msgTime);
				String kk=(String) DateFormat.format("kk", msgTime);
				// Same calendar day: hour 0-5 early morning, 6-11 morning, 12 noon, 13-17
				// afternoon, 18 and later evening, followed by kk:mm.
				if(currentDate.equals(messageDate)){
					if (Integer.parseInt(kk) >= 0&&Integer.parseInt(kk) < 6) {
						time.setText(DateFormat.format("凌晨kk:mm",msgTime));
					} else if (Integer.parseInt(kk) >=  6&&Integer.parseInt(kk) < 12) {
						time.setText(DateFormat.format("早上kk:mm", msgTime));
					} else if (Integer.parseInt(kk) == 12) {
						time.setText(DateFormat.format("中午kk:mm", msgTime));
					} else if (Integer.parseInt(kk) > 12 && Integer.parseInt(kk) < 18) {
						time.setText(DateFormat.format("下午kk:mm", msgTime));
					} else if (Integer.parseInt(kk) >=18){
						time.setText(DateFormat.format("晚上kk:mm", msgTime));
					}
				}else{
					Calendar cd = Calendar.getInstance();        
					Date dd = new Date(msgTime);    
					cd.setTime(dd);  
					// DAY_OF_WEEK runs 1 = Sunday to 7 = Saturday.
					int  mydate=  cd.get(Calendar.DAY_OF_WEEK);
					String wddk="";
					if(mydate==1){
						wddk="周日";
					}else if(mydate==2){
						wddk="周一";
					}else if(mydate==3){
						wddk="周二";
					}else if(mydate==4){
						wddk="周三";
					}else if(mydate==5){
						wddk="周四";
					}else if(mydate==6){
						wddk="周五";
					}else if(mydate==7){
						wddk="周六";
					}
					// Whole days passed are the elapsed milliseconds divided by 86400000,
					// truncated: more than 6 prefixes month and day, 1 to 6 the weekday.
					if(java.lang.Math.abs((dateTaken-msgTime)/(1000*60*60*24))>6){
				    	String MM=(String) DateFormat.format("MM", msgTime);
				    	String dd1=(String) DateFormat.format("dd", msgTime);
				    	if (Integer.parseInt(kk) >= 0&&Integer.parseInt(kk) < 6) {
				    		time.setText(DateFormat.format(MM+"-"+dd1+" 凌晨"+"kk:mm",msgTime));
				    	} else if (Integer.parseInt(kk) >=  6&&Integer.parseInt(kk) < 12) {
				    		time.setText(DateFormat.format(MM+"-"+dd1+" 早上"+"kk:mm", msgTime));
				    	} else if (Integer.parseInt(kk) == 12) {
				    		time.setText(DateFormat.format(MM+"-"+dd1+" 中午"+"kk:mm", msgTime));
				    	} else if (Integer.parseInt(kk) > 12 && Integer.parseInt(kk) < 18) {
				    		time.setText(DateFormat.format(MM+"-"+dd1+" 下午"+"kk:mm", msgTime));
				    	} else if (Integer.parseInt(kk) >=18){
				    		time.setText(DateFormat.format(MM+"-"+dd1+" 晚上"+"kk:mm", msgTime));
				    	}
				    }else if(java.lang.Math.abs((dateTaken-msgTime)/(1000*60*60*24))>0){
				    	if (Integer.parseInt(kk) >= 0&&Integer.parseInt(kk) < 6) {
					    		time.setText(DateFormat.format(wddk+" 凌晨"+"kk:mm",msgTime));
					    	} else if (Integer.parseInt(kk) >=  6&&Integer.parseInt(kk) < 12) {
					    		time.setText(DateFormat.format(wddk+" 早上"+"kk:mm", msgTime));
					    	} else if (Integer.parseInt(kk) == 12) {
					    		time.setText(DateFormat.format(wddk+" 中午"+"kk:mm", msgTime));
					    	} else if (Integer.parseInt(kk) > 12 && Integer.parseInt(kk) < 18) {
					    		time.setText(DateFormat.format(wddk+" 下午"+"kk:mm", msgTime));
					    	} else if (Integer.parseInt(kk) >=18){
					    		time.setText(DateFormat.format(wddk+" 晚上"+"kk:mm", msgTime));
					    	}
				 }else{
						 // Under 24 hours but a different date counts as yesterday, e.g. a 23:00
						 // message read at 08:00 next day (9 h, 0 days).
						 if (Integer.parseInt(kk) >= 0&&Integer.parseInt(kk) < 6) {
								time.setText(DateFormat.format("昨天 凌晨kk:mm",msgTime));
							} else if (Integer.parseInt(kk) >=  6&&Integer.parseInt(kk) < 12) {
								time.setText(DateFormat.format("昨天 早上kk:mm", msgTime));
							} else if (Integer.parseInt(kk) == 12) {
								time.setText(DateFormat.format("昨天 中午kk:mm", msgTime));
							} else if (Integer.parseInt(kk) > 12 && Integer.parseInt(kk) < 18) {
								time.setText(DateFormat.format("昨天 下午kk:mm", msgTime));
							} else if (Integer.parseInt(kk) >=18){
								time.setText(DateFormat.format("昨天 晚上kk:mm", msgTime));
							}
					}
						
				}
			}
			// Screen size is read per row because voice bubble widths and thumbnail limits scale
			// with it.
			ChatActivity.this.getWindowManager().getDefaultDisplay().getMetrics(ChatActivity.this.dm);
			int width = ChatActivity.this.dm.widthPixels;
			int hight = ChatActivity.this.dm.heightPixels;
			 // Text is run through SmileUtils so expression keys show as images.
			 if (message.getType() == Type.TXT) {
					String mess = ((TextMessageBody)message.getBody()).getMessage();
					Spannable span = SmileUtils.getSmiledText(ChatActivity.this, mess);
					tv_my1.setText(span, TextView.BufferType.SPANNABLE);
					tv_my1.setVisibility(View.VISIBLE);
			} else if (message.getType() == Type.VOICE) {// 语音
				// Voice rows show the length with a ” mark in the tv label.
				tv.setBackgroundColor(ChatActivity.this.getResources().getColor(R.color.transparent));
				tv.setGravity(Gravity.TOP);
				tv.setTextColor(ChatActivity.this.getResources().getColor(R.color.gray_dark));
				tv.setText(((VoiceMessageBody) message.getBody()).getLength() + "”");
				int voiceLength = Integer.parseInt(((VoiceMessageBody) message.getBody()).getLength() + "");
	 			LinearLayout.LayoutParams ps = (LinearLayout.LayoutParams) chatitembg.getLayoutParams();
				// Bubble width grows with length: 0-5 gives 1/6 of the screen, 6-10 1/5, 11-20
				// 1/4, 21-30 3/10, 31-40 7/20, 41-50 2/5, 51-60 9/20, over 60 half; e.g. 1080 px
				// and 8 gives 216 px.
				if (voiceLength >= 0 && voiceLength <= 5) {
					ps.width = width / 6;
					chatitembg.setLayoutParams(ps);
				}else if (voiceLength >=5 && voiceLength <= 10) {
					ps.width = width / 5;
					chatitembg.setLayoutParams(ps);
				} else if (voiceLength > 10 && voiceLength <= 20) {
					ps.width = width / 4;
					chatitembg.setLayoutParams(ps);
				} else if (voiceLength > 20&&voiceLength <= 30) {
					ps.width = width / 10*3;
					chatitembg.setLayoutParams(ps);
				} else if (voiceLength > 30&&voiceLength <= 40) {
					ps.width = width / 20*7;
					chatitembg.setLayoutParams(ps);
				} else if (voiceLength > 40&&voiceLength <= 50) {
					ps.width = width / 5*2;
					chatitembg.setLayoutParams(ps);
				} else if (voiceLength > 50 && voiceLength <= 60) {
					ps.width = width / 20*9;
					chatitembg.setLayoutParams(ps);
				} else if (voiceLength > 60){
					ps.width = width / 2;
					chatitembg.setLayoutParams(ps);
				} 
				
				image.setVisibility(View.VISIBLE);
				if (message.direct == EMMessage.Direct.RECEIVE) {
					image.setImageResource(R.drawable.chatfrom_voice_playing);
				} else {
					image.setImageResource(R.drawable.chatto_voice_playing);
				}
				// Replaces the activity click listener set above, so a tap plays or stops this
				// clip.
				chatitembg.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ChatActivity.this.startPlay(message, image);
					}
				});
			} else if (message.getType() == Type.IMAGE) {
				tv.setVisibility(View.GONE);
				image_p.setVisibility(View.VISIBLE);
				// Images from the peer load their remote thumbnail through FinalBitmap, capped at
				// a quarter of screen width and height; a tap opens the full remote image.
				if (message.getFrom().equals(chatname)) {
					image_p.clearAnimation();
						String ThumbnailUrl =((ImageMessageBody)message.getBody()).getThumbnailUrl();
						 ImageUtil.getThumbnailImagePath(ThumbnailUrl);
						final String imageRemoteUrl =((ImageMessageBody)message.getBody()).getRemoteUrl();
						ChatActivity.this.fb.configBitmapMaxWidth(width / 4);
						ChatActivity.this.fb.configBitmapMaxHeight(hight / 4);
						ChatActivity.this.fb.display(image_p, ThumbnailUrl);
						// Only the last row is tagged, so the loader's displayer scrolls down when
						// that thumbnail arrives.
						if (position == getCount()-1) {
							image_p.setTag(true);
							}
						imageClick(image_p,imageRemoteUrl);
				}else{
					// Own images are decoded from the local file at 160 x 160 and open from that
					// same path.
					final String LocalUrl =((ImageMessageBody)message.getBody()).getLocalUrl();
					final Bitmap bm = BitMapUtil.getBitmap(LocalUrl, 160, 160);
					image_p.setImageBitmap(bm);
					imageClick(image_p,LocalUrl);
				}
			}
			return view;
		}

		private void imageClick(ImageView image,final String imageUrl) {
			// Each tap builds a new full-screen popup for the given URL or path.
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new PopWindow_Image(ChatActivity.this, imageUrl).showAtLocation(
							v, Gravity.NO_GRAVITY, 0, 0);
				}
			});
		}
	}

	class PopWindow_Image extends PopupWindow {
		/**
		 * Full-screen popup that takes focus and closes on an outside touch or a tap on the image.
		 */
		public PopWindow_Image(Activity context, String imageUrl) {
			View view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.chat_pic, null);
			ImageView iv = (ImageView) view.findViewById(R.id.iv);
			fb.display(iv, imageUrl);
			setContentView(view);
			setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			// The literal evaluates to 0, a fully transparent colour.
			ColorDrawable drawable = new ColorDrawable(00000000);
			setBackgroundDrawable(drawable);
			iv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					PopWindow_Image.this.dismiss();
				}
			});
			setAnimationStyle(R.style.AnimatioPop);
		}
	}

	/**
	 * Receives the downloaded avatar's "path" from FileUtils.fileDown1 and stores it under the
	 * peer id in preferences.
	 */
	private static Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String path = msg.getData().getString("path");
			SharedPreferencesUtils.saveStringPreference(context,"huanxin_user", chatname,path);
			// Cached avatar bitmaps are dropped so the redraw decodes the new file.
			clearBitMap();
			ChatAllHistoryAdapter.clearBitMap();
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			// The media scanner is told about the new file.
			MediaScannerConnection.scanFile(context, new String[] { path },null, null);
		}
	};
	
	/**
	 * true only for a bare name, e.g. "abc"; "", ".", "..", "a/b" and "../x" are false, so a
	 * sender id cannot send the avatar path outside its folder.
	 */
	private static boolean isSingleFileName(String name) {
		return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
				&& name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.equals(new File(name).getName());
	}

	/**
	 * Recycles the cached peer avatar; getView decodes it again on the next bind.
	 */
	public static void clearBitMap(){
		if (bm != null) {
			bm.recycle();
			bm = null;
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate as picPath.
		if(cameraFile != null)
		    outState.putString("cameraFile", cameraFile.getAbsolutePath());
		super.onSaveInstanceState(outState);
	}
	/**
	 * Static redraw, a no-op until an adapter exists.
	 */
	public static void isn() {
		if(adapter!=null){
			adapter.notifyDataSetChanged();
		}
	}



	@Override
	public void onEvent(EMNotifierEvent event) {
		Log.i("ChatActivity这里是chat事件监听", "这里是chat事件监听："+event.getEvent());
		switch (event.getEvent()) {
		// Only messages from the current peer are handled here; others are just acked if from the
		// peer and logged.
		case EventNewMessage: 
		{ 
			EMMessage message = (EMMessage) event.getData();
			try {
				// A message from the open chat is acked as read at once, since the user is looking
				// at it.
				if (message.getFrom().equals(chatname)) {
					EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
					message.isAcked=true;
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
			Log.i("ChatActivity这里是接收新消息", "这里是接收新消息："+message.getMsgId());
			final String msgFrom=message.getFrom();
			final Type msgType = message.getType();
			if(msgFrom.equals(chatname)&&adapter!=null){
				String usernickname="";
				String userheadurl="";
				// A missing attribute throws; it is logged and the remaining empty values are
				// used.
				try {
					usernickname = message.getStringAttribute("usernickiname");
					userheadurl = message.getStringAttribute("userheadurl");
				} catch (EaseMobException e1) {
					e1.printStackTrace();
				}
				String reMsg= message.getBody().toString();
				if(msgType==Type.IMAGE){
					saveChatHistory("[图片]",usernickname);
				}else if(msgType==Type.TXT){
					// The text summary drops the first five and the last character of the body's
					// string form.
					saveChatHistory(reMsg.substring(5, reMsg.length()-1),usernickname);
				}else if(msgType==Type.VOICE){
					saveChatHistory("[语音]",usernickname);
				}
				File chatuserhead = new File(CommonData.path + chatname+ ".jpg");
				// No local avatar: download it if the SD card is present; a local avatar with a
				// stored value differing from the message URL is fetched again.
				if (!chatuserhead.exists()) {
					if (FileUtils.checkSDCard()) {
						FileUtils.fileDown1(userheadurl ,"chat", "picture", "head","/" + chatname+ ".jpg", mHandler);
						SharedPreferencesUtils.saveStringPreference(context, "huanxin_user", chatname,userheadurl);
						}else {
							Toast.makeText(context,"SD卡不存在",Toast.LENGTH_LONG).show();
						}
				}else if(!SharedPreferencesUtils.getStringPreference(context, "huanxin_user", chatname,"").equals(userheadurl)){
					FileUtils.fileDown1(userheadurl ,"chat", "picture", "head","/" + chatname+ ".jpg", mHandler);
					SharedPreferencesUtils.saveStringPreference(context, "huanxin_user", chatname,userheadurl);
				}
				// refresh runs on the UI thread because it was posted through handler.
				refresh(msgFrom,userheadurl);
			}
		}
			break;
		case EventNewCMDMessage:
		{
			Log.i("ChatActivity这里是接收透传消息", "这里是接收透传消息");
			EMMessage message = (EMMessage) event.getData();
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			final String aciton = cmdMsgBody.action;//获取自定义action
			String touchuanfromname="";
			// Command action for a nickname change updates the stored nickname only when a row for
			// this peer exists, then reads it back for the title.
			if(aciton.equals("修改昵称")){
				String usernickname="";
				try {
					usernickname = message.getStringAttribute("usernickiname");
					touchuanfromname = message.getFrom();
				} catch (EaseMobException e1) {
					e1.printStackTrace();
				}
				sqliteManager=MainActivity.getInstance((context.getApplicationContext()));
				List<Message> fromMsg=sqliteManager.selectbytoname(chatname, huanxinUid);
				if(!fromMsg.isEmpty()){
					sqliteManager.update(new Message(touchuanfromname, huanxinUid, "", (new Date()).getTime()), usernickname);
					final String newNickname = sqliteManager.selectbytoname(chatname, huanxinUid).get(0).getNickname();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							adapter.notifyDataSetChanged();
							chatName.setText(newNickname);
						}
					});
				}
			}else if(aciton.equals("修改头像")){
				try {
					String userheadurl = message.getStringAttribute("userheadurl");
					touchuanfromname = message.getFrom();
					// Avatar change commands are applied only when the sender id is a bare file
					// name.
					if(isSingleFileName(touchuanfromname)){
					// With an incoming avatar view bound, the download reports to mHandler so rows
					// redraw; otherwise it only saves the file.
					if(iv1!=null){
					FileUtils.fileDown1(userheadurl ,"chat", "picture", "head","/" +touchuanfromname + ".jpg", mHandler);
					}else{
					FileUtils.fileDown(userheadurl ,"chat", "picture", "head","/" +touchuanfromname + ".jpg");	
					}
					SharedPreferencesUtils.saveStringPreference(context, "huanxin_user", chatname,userheadurl);
					}
				} catch (EaseMobException e1) {
					e1.printStackTrace();
				}
			}
		}
		break;

		case EventReadAck:
			{
				EMMessage message = (EMMessage) event.getData();
				// Read and delivery acks only change labels, so a redraw is enough.
				refreshforis();
				Log.i("ChatActivity这里是接收已读回执", "这里是接收已读回执："+message.getMsgId());
			}
			break;
		case EventDeliveryAck:
		{
			EMMessage message = (EMMessage) event.getData();
			refreshforis();
			Log.i("ChatActivity这里是接收已送达回执", "这里是接收已送达回执："+message.getMsgId());
		}
		break;
		
		case EventOfflineMessage:
        {
          List<EMMessage> messages = (List<EMMessage>) event
              .getData();
          // Offline messages are only logged here.
          for(int i=0;i<messages.size();i++){
        	  EMMessage message = messages.get(i) ;
        	  Log.i("ChatActivity这里是接收离线消息", "这里是接收离线消息："+message.getMsgId());
          }
        }
        break;
		// Conversation list changes need no action on this screen.
		case EventConversationListChanged:
		break;
		default:
			break;
		}
	}

	

}

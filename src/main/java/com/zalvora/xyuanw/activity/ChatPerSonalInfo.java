/*
 * Shows another chat user's profile and lets the current user add or remove that user from the
 * blacklist. initView reads the peer's username, nickname and the user's own id from the intent
 * and sets the blacklist label from the local blacklist table. initData opens a loading dialog and
 * asks the server for the peer's profile. The callback fills in the avatar, sex, nickname and
 * experience level. It also downloads the avatar to a local file, and the static mHandler reacts
 * when that download finishes. The blacklist toggle first updates the Easemob SDK and then the
 * local SQLite tables, and the label text is the only record of the current state.
 */
package com.zalvora.xyuanw.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.ChatAllHistoryAdapter;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.db.SqliteManager;
import com.zalvora.xyuanw.fragment.MessageFragment;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.BitMapUtil;
import com.zalvora.xyuanw.util.FileUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对方个人资料
 */
public class ChatPerSonalInfo extends BaseActivity {
	/**
	 * Static so that the static mHandler can use it for the media scan; it always holds the most
	 * recently created instance of this screen.
	 */
	private static Context context;
	private SqliteManager sqliteManager;  //数据库
	private Button back_chat;   //返回
	private Button conversation_remove;
	private TextView chatName;
	private TextView cztv,nichengtv,xingbie,dj1,dj2,dj3,chushihuatv,chongxinjiazaitv,sendmessagetohimtv;
	private LinearLayout wanglobutongll;
	private ImageView userhead;  //头像
	private TextView heimingdantv;
	private String username;   //对方用户名
	private String nickname;   //对方用户昵称
	private String myhuanxin;  //自己用户名（肯定保存了的）
	private String alertMessage;
	/**
	 * Experience points from the last server response, used to pick the level label.
	 */
	int ex=0;
	/**
	 * A single loading dialog shared by the reload path, both blacklist paths and the response
	 * callback. It is created only in initData, so those paths depend on initData having run
	 * first.
	 */
	Dialog dialog=null;
	private DisplayImageOptions optionstoppic;  //设置图片显示
	private ImageLoader imageLoader;  //设置图片缓存
	@Override
	void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chatpersonalinfo_activity);
		context=this;
		back_chat=(Button)findViewById(R.id.back_chat);
		conversation_remove=(Button)findViewById(R.id.conversation_remove);
		chatName=(TextView)findViewById(R.id.chatName);
		nichengtv=(TextView)findViewById(R.id.nichengtv);
		wanglobutongll=(LinearLayout)findViewById(R.id.wanglobutongll);
		chongxinjiazaitv=(TextView)findViewById(R.id.chongxinjiazaitv);
		sendmessagetohimtv=(TextView)findViewById(R.id.sendmessagetohim);
		xingbie=(TextView)findViewById(R.id.xingbie);
		heimingdantv=(TextView)findViewById(R.id.heimingdan);
		cztv=(TextView)findViewById(R.id.cztv);
		userhead=(ImageView)findViewById(R.id.userhead);
		dj1=(TextView)findViewById(R.id.dj1);
		dj2=(TextView)findViewById(R.id.dj2);
		dj3=(TextView)findViewById(R.id.dj3);
		chushihuatv=(TextView)findViewById(R.id.chushihuatv);
		conversation_remove.setVisibility(View.GONE);
		username=getIntent().getStringExtra("chatname");  //对方用户名
		nickname=getIntent().getStringExtra("nickname"); //对方昵称
		myhuanxin=getIntent().getStringExtra("myhuanxin"); //自己的用户名
		chatName.setVisibility(View.GONE);
		Log.i("对方用户名", "对方用户名："+username);
		imageLoader=ImageLoader.getInstance();
		optionstoppic=new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.list_background).showImageForEmptyUri(R.drawable.list_background).showImageOnFail(R.drawable.list_background).cacheInMemory(true).cacheOnDisc(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		sqliteManager=new SqliteManager(getApplicationContext());
		// The label keeps its layout text unless an exact, case-sensitive match with username is
		// found; repeated entries just set the same text again.
		List<String> blackList=sqliteManager.selectallnicknameforblacklist(myhuanxin);
		System.out.println("查询黑名单");
		for(int i=0;i<blackList.size();i++){
			System.out.println("黑名单 "+i+" ："+blackList.get(i));
			if(blackList.get(i).equals(username)){
				heimingdantv.setText("移出黑名单");
			}
		}
	}
	@Override
	void initData() {
		dialog=AlertDialog.createLoadingDialog(context, "正在努力加载...", true);
		dialog.show();
		SelectUserInfo(username);
	}
	@Override
	void setLinstener() {
		back_chat.setOnClickListener(this);
		chongxinjiazaitv.setOnClickListener(this);
		heimingdantv.setOnClickListener(this);
		sendmessagetohimtv.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
			case R.id.back_chat:
				System.out.println("返回...");
				finish();
				break;
			case R.id.chongxinjiazaitv:
				System.out.println("重新加载");
				// Reload reuses the same dialog and hides the retry panel before repeating the
				// request; the panel reappears only if the result is null again.
				dialog.show();
				wanglobutongll.setVisibility(View.GONE);
				SelectUserInfo(username);
				break;
			case R.id.heimingdan:
				System.out.println("加入黑名单");
				// The label text stands for the state: "加入黑名单" means not yet blacklisted, and any
				// other text is treated as already blacklisted.
				if(heimingdantv.getText().toString().equals("加入黑名单")){
					alertMessage="是否将对方加入黑名单？";
				}else{
					alertMessage="是否将对方移出黑名单？";
				}
				final AlertDialog ad = new AlertDialog(context,R.style.myDialogTheme);
				ad.setTitle("提示");
				ad.setMessage(alertMessage);
				ad.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int which) {
						try {
							// The label is checked again when the user confirms, so the action
							// matches whatever the label shows at that moment.
							if(heimingdantv.getText().toString().equals("加入黑名单")){
								dialog.show();
								chushihuatv.setText("正在加入黑名单...");
								// The SDK call runs first. If it throws EaseMobException, the
								// cache clearing, conversation delete and database writes are all
								// skipped; the catch only closes the dialog and leaves the label
								// unchanged.
								EMContactManager.getInstance().addUserToBlackList(username,false);
								BitMapUtil.destoryforpath("http://www.app.example/attachment/image/"+username+".jpg_100_100"); //清除加入黑名单的头像
								EMChatManager.getInstance().deleteConversation(username);   //将会话清除
								//将黑名单对方信息存到黑名单
								sqliteManager.insertblacklist(myhuanxin,username,new Date().getTime(),nickname);
								// Local rows are removed using the SDK's current user rather than
								// myhuanxin, along with the peer's name.
								sqliteManager.delete(EMChatManager.getInstance().getCurrentUser(),username);
								ChatActivity.isn();
								dialog.dismiss();
								ViewTools.showLongToast(context, "加入黑名单成功");
								heimingdantv.setText("移出黑名单");
								
							}else{
								dialog.show();
								chushihuatv.setText("正在移除...");
								// The local row is deleted only after the SDK call succeeds, so the
								// local blacklist and the SDK stay in step.
								EMContactManager.getInstance().deleteUserFromBlackList(username);  //从环信黑名单中移除
								sqliteManager.deleteuserfromblacklist(myhuanxin, username);
								dialog.dismiss();
								heimingdantv.setText("加入黑名单");
								ViewTools.showLongToast(context, "移出黑名单成功");
							}
						} catch (EaseMobException e) {
							e.printStackTrace();
							dialog.dismiss();
						}
						// The confirmation dialog closes whether the SDK call succeeded or failed.
						ad.dismiss();
					}
				});
				ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ad.dismiss();
					}
				});
				ad.create();
				break;
			case R.id.sendmessagetohim:
				System.out.println("发送消息");
				// Finishing returns to the screen that opened this one; nothing is sent from here.
				finish();
				break;
		}
	}
	
	/**
	 * 获取对方头像，昵称，经验等级
	 */
	public String SelectUserInfo(String huanxin) {
		// A JSONException while building the parameters is only printed, and the request is still
		// sent.
		JSONObject params = new JSONObject();
		try {
			params.put("op", "getnickname");
			params.put("huanxin", huanxin);// 环信ID
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new RequestDataService(getApplicationContext(),
				new BaseRequestAsyncTask.RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						// A null result is treated as a network failure, and the retry panel
						// wanglobutongll is shown.
						if (result != null) {
							try {
								JSONObject resultJson = new JSONObject(result
										.toString());
								// The "list" field holds a JSON object encoded as a string; if it
								// is missing or malformed, the JSONException is caught below.
								JSONObject resultJsonlist = new JSONObject(
										resultJson.getString("list"));
								dialog.dismiss();
								Log.i("SelectUserInfo", "SelectUserInfo:"
										+ resultJsonlist.toString());
								if (resultJsonlist.has("avatar")) {
									//获取头像并存储
									imageLoader.displayImage(resultJsonlist.getString("avatar"),userhead, optionstoppic);
									// The avatar is cached at CommonData.path + username + ".jpg".
									// It is downloaded when that file is missing, or when the file
									// exists but the URL stored in preferences differs from the
									// new one.
									File chatuserhead=new File(CommonData.path+username+".jpg");
									Log.i("头像", "头像是否存在："+chatuserhead.exists());
									if(!chatuserhead.exists()){
										// If the SD card check fails, nothing is downloaded and no
										// URL is stored, so the next load tries again.
										if (FileUtils.checkSDCard()) {
											// 调用下载方法开始下载
											FileUtils.fileDown1(resultJsonlist.getString("avatar"),
													"chat", "picture", "head", "/"+username+".jpg",
													mHandler);
											//使用共享参数把图片地址存起来
											SharedPreferencesUtils.saveStringPreference(context, "huanxin_user",username, resultJsonlist.getString("avatar"));
					
										} else {
											Toast.makeText(context, "SD卡不存在",
													Toast.LENGTH_LONG).show();
										}
									}else{
										// The default is "", so an existing file with no stored
										// URL is downloaded again.
										if(!SharedPreferencesUtils.getStringPreference(context, "huanxin_user", username,"").equals(resultJsonlist.getString("avatar"))){
											FileUtils.fileDown1(resultJsonlist.getString("avatar"),
													"chat", "picture", "head", "/"+username+".jpg",
													mHandler);
											//使用共享参数把图片地址存起来
											SharedPreferencesUtils.saveStringPreference(context, "huanxin_user",username, resultJsonlist.getString("avatar"));
										}
									}
								}
								Log.i("性别", "性别："+resultJsonlist.toString());
								if(resultJsonlist.has("sex")){
									Log.i("对方的性别", "对方的性别："+resultJsonlist.getString("sex"));
									// "0" shows as secret and "1" as male; any other value,
									// including an empty string, shows as female.
									if(resultJsonlist.getString("sex").equals("0")){
										xingbie.setText("保密");
									}else if(resultJsonlist.getString("sex").equals("1")){
										xingbie.setText("男");
									}else{
										xingbie.setText("女");
									}
								}
								Log.i("是否有昵称字段", "是否有昵称字段："+resultJsonlist.has("name"));
								if(resultJsonlist.has("name")){
									String hisnickname=resultJsonlist.getString("name");
									List<com.zalvora.xyuanw.util.Message> fromMsg=sqliteManager.selectbytoname(username, myhuanxin);
									Log.i("昵称", "昵称："+hisnickname+" 从数据库中查询："+username+" list大小："+fromMsg.size());
									// Only the first stored message's nickname is compared. For
									// example, if it is "A" and the server returns "B", the stored
									// rows for this pair are updated to "B".
									if(fromMsg.size()!=0){
										if(!fromMsg.get(0).getNickname().equals(hisnickname)){
											sqliteManager.update(new com.zalvora.xyuanw.util.Message(username, myhuanxin, "",new Date().getTime()), hisnickname);
										}
									}
									nichengtv.setText(hisnickname);
								}
								if(resultJsonlist.has("experience")){
									ex=resultJsonlist.getInt("experience");
									cztv.setText(String.valueOf(ex));
									// The thresholds are 60, 300, 700, 1200 and 2160, so 750
									// points gives " 3". Only the below-60 branch sets dj1 and
									// dj3; the other branches change only dj2.
									if(ex<60){
										dj1.setText("，");
										dj2.setText("0");
										dj3.setText(" 级会员");
									}else if(ex>=60&&ex<300){
										dj2.setText(" 1");
									}else if(ex>=300&&ex<700){
										dj2.setText(" 2");
									}else if(ex>=700&&ex<1200){
										dj2.setText(" 3");
									}else if(ex>=1200&&ex<2160){
										dj2.setText(" 4");
									}else if(ex>=2160){
										dj2.setText(" 5");
									}
								}
								dialog.dismiss();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							dialog.dismiss();
							wanglobutongll.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onRequestServerBegin() {

					}

				}).setParams("http://www.app.example/app-gethuanxin.html", false, -1).execute(params);
		// This returns the nickname from the intent at once, because the server data arrives later
		// through the callback and never becomes the return value.
		return nickname;
	}
	//接收头像下载完成的消息
	 private static Handler mHandler = new Handler() {
			 @Override public void handleMessage(Message msg) {   //handleMessage()复写方法，用来接收处理信息
			 String path = msg.getData().getString("path"); 
			 System.out.println("主程序...头像下载完成，地址:"+path+" "+msg.what);
			 //如果本机存在图片，那么先把图片缓存给清除
			 ChatActivity.clearBitMap();
			 ChatAllHistoryAdapter.clearBitMap();
			 String urlpic="";//路径
			 urlpic=path;
			 BitMapUtil.destoryforpath(urlpic+"_100_100");
			 // The scan relies on the static context, so it runs with the last created instance of
			 // this screen.
			 MediaScannerConnection.scanFile(context, new String[]{path}, null, null);  //图库中刷新图片
			 MessageFragment.refresh();
		 };
	 };
}

/*
 * Shows and edits the signed-in user's profile: nickname, sex, birthday, ID card number and
 * avatar. The first data load reads the uid and phone from shared preferences, then fires two
 * server requests, one filling the nickname and one filling sex, birthday and ID card, and closes
 * the loading dialog once both have answered. Saving validates the fields, requires the birthday
 * to match eight digits inside the ID number, posts the edit, and on success sends the new
 * nickname to each contact in the locally stored message list as a chat command message. Choosing
 * an avatar runs pick, crop, save to a fixed file and upload; upload callbacks are routed through
 * mHandler, and the reply's file path becomes the avatar URL sent to the same contacts.
 */
package com.zalvora.xyuanw.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.db.SqliteManager;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.CompressPhoto;
import com.zalvora.xyuanw.util.FileUploadUtil;
import com.zalvora.xyuanw.util.PopWindowUtil;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.zalvora.xyuanw.util.picturepicker.StringUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc : 个人资料页
 */
public class UserProileActivity extends BaseActivity implements FileUploadUtil.OnUploadProcessListener{
	private static final String tag = "UserProileActivity";
	/**
	 * ! 更新上传进度UI
	 */
	private static final int UPDATE_UPLOAD_PROGRESS = 3;
	/**
	 * ! 图片上传完毕
	 */
	private static final int UPLOAD_IMG_DONE = 4;
	/**
	 * ! 上传图片
	 */
	private static final int STAR_UPLOAD_IMG = 1;
	/**
	 * ! 初始上传大小
	 */
	private static final int INIT_UPLOAD_IMG = 2;
	/**
	 * ! 返回键
	 */
	private Button backBtn;
	/**
	 * ! 标题位置
	 */
	private TextView centerText;
	/**
	 * ! 上传头像
	 */
	private RelativeLayout avatarRL;
	/**
	 * ! imageviews
	 */
	private ImageView avatarImg;
	/**
	 * The three date fields are joined with no separator before comparison and submission, so
	 * month and day must be typed with two digits to match the ID number.
	 */
	private EditText nickName,year,month,day,idCard;
	private RadioGroup radioGroup;
	private RadioButton rbSex1,rbSex2;
	private TextView phoneRZ;
	private Button exitBtn;
	/**
	 * 两个请求都返回后才关闭加载框
	 */
	private boolean flag = false;
	/**
	 * 服务器返回的updatetime，大于0时锁定生日和身份证输入
	 */
	private int change;
	/**
	 * ! 主容器
	 */
	private RelativeLayout mainContent;
	/**
	 * 用户ID
	 */
	private int uid;
	/**
	 * 用户性别
	 */
	private int sex = 1;
	/**
	 * 头像显示参数
	 */
	private DisplayImageOptions optionstoppic;
	/**
	 * Only assigned when a stored avatar URL exists; otherwise the default drawable is used and
	 * this stays null.
	 */
	private ImageLoader imageLoader;
	/**
	 * 请等待加载框
	 */
	private Dialog dialog = null;
	/**
	 * ! popupwindow加载动画
	 */
	private PopupWindow mPopupWindow;
	/**
	 * Holds the cropped avatar, and after a successful upload the bitmap decoded from the saved
	 * file; recycled in onDestroy.
	 */
	private Bitmap mPic;
	/**
	 * 消息列表
	 */
	private List<com.zalvora.xyuanw.util.Message> list = null;
	/**
	 * 数据库管理类
	 */
	private static SqliteManager sqliteManager = null;
	/**
	 * Read in setLoginInfo and shown masked; an empty string leaves the phone label untouched.
	 */
	String myphone;
	/**
	 * 年月日
	 */
	private String ymd;
	/**
	 * 资料是否已加载
	 */
	private boolean dataInited = false;
	@Override
	void initView() {
		// The loading dialog is shown here and is dismissed only by whichever of the two profile
		// requests in initData finishes second.
		setContentView(R.layout.activity_userprofile);
		dialog = AlertDialog.createLoadingDialog(context, "正在努力加载...", true);
		dialog.show();
		backBtn = (Button) findViewById(R.id.back);
		centerText = (TextView) findViewById(R.id.centerTitle);
		avatarRL = (RelativeLayout) findViewById(R.id.avatarRL);
		avatarImg = (ImageView)findViewById(R.id.avatarImg);
		nickName = (EditText) findViewById(R.id.nickName);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rbSex1 = (RadioButton) findViewById(R.id.rbSex1);
		rbSex2 = (RadioButton) findViewById(R.id.rbSex2);
		year = (EditText) findViewById(R.id.year);
		month = (EditText) findViewById(R.id.month);
		day = (EditText) findViewById(R.id.day);
		phoneRZ = (TextView) findViewById(R.id.phoneRZ);
		idCard = (EditText) findViewById(R.id.idCard);
		exitBtn = (Button) findViewById(R.id.exitBtn);
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
		// Both static bitmaps of ChatActivity are released only when both are non-null; if just
		// one is set, neither is touched.
		if(ChatActivity.bm!= null && ChatActivity.bmb != null){
			ChatActivity.bm.recycle();
			ChatActivity.bmb.recycle();
			ChatActivity.bm = null;
			ChatActivity.bmb = null;
		}
		//取环信id
		String myhuanxinname = SharedPreferencesUtils.getStringPreference(context, "huanxin_user", "huanxin_username", "");
		//得到消息列表
		sqliteManager = new SqliteManager(context);
		// Conversation entries whose sender is this user's chat name; their getToName values are
		// the targets of the nickname and avatar command messages.
		list = sqliteManager.selectbyfromname(myhuanxinname);
	}

	@Override
	void initData() {
		// Set first so that onResume's guard skips initData on later resumes, whichever caller ran
		// it first.
		dataInited = true;
		centerText.setText("个人资料");
		// Must run before loadData and data, because both requests put the uid field, which stays
		// 0 until this reads it.
		setLoginInfo();
		//加载头像
		String myavatar = SharedPreferencesUtils.getStringPreference(context, "sp_root_user", "sp_user_avatar", "");
		// The null check covers a null returned by the preference helper; an empty string also
		// falls through to the default background.
		if(myavatar != null && myavatar.length()>0){
			imageLoader = ImageLoader.getInstance();
			optionstoppic = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.list_background)
			.showImageForEmptyUri(R.drawable.list_background)
			.showImageOnFail(R.drawable.list_background) 
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
			imageLoader.displayImage(myavatar,avatarImg,optionstoppic);
		}else{
			avatarImg.setBackgroundResource(R.drawable.avtar_default);
		}
		// The two requests run independently and may return in either order; the shared flag lets
		// only the second reply close the dialog.
		loadData();
		data();
	}
	/**
	 * 请求个人资料
	 */
	private void data() {
		JSONObject params=new JSONObject();
	    try {
		   params.put("op", "userprofile");
		   params.put("uid", uid);
		} catch (JSONException e) {
		   e.printStackTrace();
		}
		RequestDataService dataService=new RequestDataService(context,
		new BaseRequestAsyncTask.RequestServerListener() {

			@Override
			public void onRequestServerBegin() {
			}
			
			@Override
			public void onRequestServerEnd(Object result) {
				// The first reply only sets flag; the second sees it true and dismisses the
				// dialog. The flag is never reset, so any later reply also dismisses.
				if(flag){
					dialog.dismiss();
				}
				flag = true;
				if(result!=null){
					JSONObject resultJson;
					try {
						resultJson = new JSONObject(result.toString());
						if(resultJson.has("result")){
							int resultCode=resultJson.getInt("result");
							// Only result code 1 fills the form; any other code or a missing
							// "result" key leaves the fields as they are, though the dialog
							// bookkeeping above has already run.
							if(resultCode == 1){
								// The "list" value is read as a string and parsed again as its own
								// JSON object.
								JSONObject userresult = new JSONObject(resultJson.getString("list"));
								setUserData(userresult);
							}
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
		dataService.setParams("http://www.service-host.example/app-userprofile.html",false, -1)
		.execute(params);
	}
	/**
	 * 获取环信信息
	 */
	private void loadData() {
		JSONObject params=new JSONObject();
		try {
			params.put("uid", uid);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService dataService=new RequestDataService(context,
				new BaseRequestAsyncTask.RequestServerListener() {
					@Override
					public void onRequestServerBegin() {
					}
					@Override
					public void onRequestServerEnd(Object result) {
						if(flag){
							dialog.dismiss();
						}
						flag = true;
						if(result!=null){
							JSONObject resultJson;
							try {
								resultJson = new JSONObject(result.toString());
								if(resultJson.has("result")){
									int resultCode=resultJson.getInt("result");
									if(resultCode == 1){
										JSONObject userresult = new JSONObject(resultJson.getString("list"));
										setData(userresult);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});
		dataService.setParams("http://www.service-host.example/app-gethuanxin.html",false, -1)
		.execute(params);
	}
	/**
	 * 解析用户的数据
	 */
	private void setData(JSONObject userresult) throws JSONException {
		// Only the nickname is taken from this reply; other keys are ignored.
		if(userresult.has("name")){
			nickName.setText(userresult.getString("name"));
		}
	}
	
	private void setUserData(JSONObject userresult) throws JSONException {
		if(userresult.has("sex")){
			if(userresult.getInt("sex") == 1){
				rbSex1.setChecked(true);
			}else if(userresult.getInt("sex") == 2){
				rbSex2.setChecked(true);
			}
		}
		if(userresult.has("birthday")){
			String time = userresult.getString("birthday");
			// An empty date or the epoch date "1970-01-01" is treated as no birthday and leaves
			// the three fields blank.
			if(StringUtils.isEmpty(time) || time.equals("1970-01-01")){
			}else{
				// Expects "yyyy-mm-dd": for example "1990-05-12" puts 1990, 05 and 12 into the
				// year, month and day fields.
				String[] str = time.split("-");
				year.setText(str[0]);
				month.setText(str[1]);
				day.setText(str[2]);
			}
		}
		if(userresult.has("IDcard")){
			idCard.setText(userresult.getString("IDcard"));
		}
		//已修改过则锁定生日和身份证
		if(userresult.has("updatetime")){
			change = userresult.getInt("updatetime");
			// Removing the key listeners stops keyboard input, so once the server reports a
			// non-zero updatetime the birthday and ID card can no longer be typed into; nickname
			// and sex stay editable.
			if(change > 0){
				year.setKeyListener(null);
				month.setKeyListener(null);
				day.setKeyListener(null);
				idCard.setKeyListener(null);
			}
		}
	}
	/**
	 * 解析登录用户
	 */
	private void setLoginInfo() {
		uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
		myphone = SharedPreferencesUtils.getStringPreference(context, "sp_root_user", "sp_user_phone", "");
		if(!"".equals(myphone)){
			// Keeps the first three and everything from index 7 on, e.g. "13812345678" becomes
			// "138****5678".
			phoneRZ.setText(myphone.substring(0, 3) + "****" + myphone.substring(7, myphone.length()));
		}
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		avatarRL.setOnClickListener(this);//头像
		exitBtn.setOnClickListener(this);//确定
		// Keeps sex in step with the radio buttons; sex starts at 1, so if neither button is ever
		// checked the submitted value is 1.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if(checkedId == rbSex1.getId()){
							sex = 1;
						}else if(checkedId == rbSex2.getId()){
							sex = 2;
						}
					}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.avatarRL:
			Intent pickIntent = new Intent(Intent.ACTION_PICK,null);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			// Request code 1 routes the chosen image to cropPhoto in onActivityResult.
			startActivityForResult(pickIntent, 1);
			break;
		case R.id.exitBtn: 	
			if(checkInfo()){
				// The trimmed ID number must be 15 to 18 characters long before its birth-date
				// digits are read.
				if(idCard.getText().toString().trim().length() <=18 && idCard.getText().toString().trim().length() >=15){
					String y = year.getText().toString().trim();
					String m = month.getText().toString().trim();
					String d = day.getText().toString().trim();
					ymd = y + m + d;
					// Characters at indexes 6 through 13 are compared with the joined date, e.g.
					// year 1990, month 05, day 12 gives "19900512", which must equal those eight
					// characters.
					String card = idCard.getText().toString().trim().substring(6, 14);
					Log.i(tag, " card = " + card);
					if(card.equals(this.ymd)){
						submit();
					}else{
						Toast.makeText(this,"出生日期与身份证中的不一致，请重新输入！" ,Toast.LENGTH_LONG).show();
					}
				}else{
					Toast.makeText(context,"身份证号非法，请重新输入" ,Toast.LENGTH_LONG).show();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 检查用户输入的年月日身份证和昵称
	 */
	private boolean checkInfo() {
		// Checks run in order and only the first failure shows a toast; z stays false unless all
		// pass.
		boolean z=false;
		if(year.getText().toString().trim().equals("")){
			ViewTools.showLongToast(context, "年份不能为空，请重新输入");
		}else if(month.getText().toString().trim().equals("")){
			ViewTools.showLongToast(context, "月份不能为空，请重新输入");
		}else if(day.getText().toString().trim().equals("")){
			ViewTools.showLongToast(context, "日期不能为空，请重新输入");
		}else if(idCard.getText().toString().trim().equals("")){
			ViewTools.showLongToast(context, "身份证号不能为空，请重新输入");
		}else if(nickName.getText().toString().trim().equals("")){
			ViewTools.showLongToast(context, "昵称不能为空");
		}else if(nickName.getText().toString().trim().equals("")||!nickName.getText().toString().trim().matches("[^!@#$%&*()0123456789]+")){
			 Toast.makeText(context, "昵称不能输入非法字符和数字", Toast.LENGTH_LONG).show();
		 }else{
			z = true;	
		 }
		return z;
	}
	/**
	 * 提交用户的资料
	 */
	private void submit() {
		JSONObject params = new JSONObject();
		try {
			params.put("op", "edituser");
			params.put("uid", uid);
			params.put("sex", sex);
			params.put("nickname", nickName.getText().toString().trim());
			// ymd was built in onClick just before submit was called, so it holds the digits
			// already checked against the ID number.
			params.put("birthday", ymd);
			params.put("IDcard", idCard.getText().toString().trim());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestDataService dataService = new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {    
            
            @Override
            public void onRequestServerEnd(Object result) {
            	if (result != null) {
					JSONObject resultJson;
					try {
						resultJson = new JSONObject(result.toString());
						// Code 1 means saved, 2 means the nickname is taken; any other code shows
						// nothing and keeps the page open.
						if(resultJson.getInt("result")==1){
							// The new nickname is pushed to the chat SDK and stored locally before
							// being read back from preferences for each contact's command message.
							EMChatManager.getInstance().updateCurrentUserNick(nickName.getText().toString().trim());
							SharedPreferencesUtils.saveStringPreference(context, "huanxin_user", "huanxin_usernickname", nickName.getText().toString().trim());
							Log.i("消息透传list","消息透传list：" + list.size());
							for(int i=0 ; i<list.size() ;i++){
								System.out.println("聊天人"+ i +"："+list.get(i).getToName());
								messagePassThrough(SharedPreferencesUtils.getStringPreference(context, "huanxin_user", "huanxin_usernickname", ""),"修改昵称",
										list.get(i).getToName());
							}
							ViewTools.showLongToast(context,"保存成功!");
							// Closing happens only after every contact's send has been started;
							// the sends report back asynchronously through their own callbacks.
							finish();
						}else if(resultJson.getInt("result")==2){
							ViewTools.showLongToast(context,"昵称已存在，请重新输入");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ViewTools.showLongToast(context, "保存失败!");
				}
            }
            
            @Override
            public void onRequestServerBegin() {
            }
        });
		dataService.setParams("http://www.service-host.example/app-userprofile.html",false, -1).execute(params);
	}
	/**
	 * ! 裁剪图片
	 */
	public void cropPhoto(Uri uri) {
		// Asks the system crop activity for a square 150 by 150 image returned inline as a bitmap
		// extra, delivered under request code 3.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);// 输出是X方向的比例
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 150);// 输出X方向的像素
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1: // 相册里图片
			if (resultCode == Activity.RESULT_OK) {
				cropPhoto(data.getData());
			}
			break;
		case 2: // 拍照图片
			if (resultCode == Activity.RESULT_OK) {
				// Code 2 reads an image already written to CommonData.avatarPath and crops it the
				// same way as a picked one.
				File temp = new File(CommonData.avatarPath);
				cropPhoto(Uri.fromFile(temp));
			}
			break;
		case 3:
			// Code 3 does not check resultCode; a cancelled crop is skipped because no data or no
			// "data" bitmap comes back.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					mPic = extras.getParcelable("data");
					System.out.println("我是头像图片的路径："+mPic);
					if (mPic != null) {
						System.out.println("     -/*/*/*-/-*/-*      ");
						try {
							avatarImg.setImageBitmap(mPic);
							System.out.println("我是头像的路径："+CommonData.avatarPath);
							// Creates the avatar directory first so that saving the bitmap to
							// avatarPath has a place to write.
							File temp = new File(CommonData.STORAGE_AVATAR_PATH);
							if (!temp.exists()) {
								temp.mkdirs();
							}
							CompressPhoto.saveFile(mPic,CommonData.avatarPath);
							// Starting the upload is posted to mHandler instead of called
							// directly; uploadAvatar then reads the file that was just saved.
							mHandler.sendEmptyMessage(STAR_UPLOAD_IMG);
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
			break;
		default:
			break;
		}
	}
    // 处理上传
 	private void uploadAvatar() {
 		// The popup stays up until the UPLOAD_IMG_DONE message dismisses it.
 		mPopupWindow = PopWindowUtil.showPopLoading(context, mainContent,
 				"正在上传，请稍后...");
 		String fileKey = "avatar";
 		FileUploadUtil uploadUtil = FileUploadUtil.getInstance();
 		uploadUtil.setOnUploadProcessListener(this);
 		HashMap <String, String> params = new HashMap<String, String>();
 		// Uploads the file at avatarPath under the form field "avatar", with the uid in the query
 		// string and one fixed extra parameter.
 		params.put("orderId", "1");
 		uploadUtil.uploadFile(CommonData.avatarPath, fileKey, "http://www.service-host.example/app-avatarupload.html?uid="+uid
 				,params);
 	}

 	@Override
 	public void onUploadDone(int responseCode, String message) {
 		// Upload callbacks only pack their values into messages for mHandler, which handles them
 		// on the thread that created the activity.
 		Message msg = Message.obtain();
 		msg.what = UPLOAD_IMG_DONE;
 		msg.obj = message;
 		msg.arg1 = responseCode;
 		mHandler.sendMessage(msg);
 	}

 	@Override
 	public void onUploadProcess(int uploadSize) {
 		Message msg = Message.obtain();
 		msg.what = UPDATE_UPLOAD_PROGRESS;
 		msg.arg1 = uploadSize;
 		mHandler.sendMessage(msg);
 	}

 	@Override
 	public void initUpload(int fileSize) {
 		mHandler.sendEmptyMessage(INIT_UPLOAD_IMG);
 	}
    /**
     * Created as a field initializer, so it is bound to the looper of the thread that constructed
     * the activity.
     */
    private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			String picPath = "";
			switch (msg.what) {
			case STAR_UPLOAD_IMG:

				uploadAvatar();
				break;
			case UPLOAD_IMG_DONE:
				ViewTools.showLongTestToast(context,"上传成功");
				String msgtostring = msg.obj.toString();
				try {
					// The upload reply must be JSON with a "filepath" key; if parsing fails
					// picPath stays empty and the handling stops after the popup is closed.
					picPath = new JSONObject(msgtostring).getString("filepath");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (mPopupWindow != null)
					mPopupWindow.dismiss();
				// Without a file path no URL is saved and no contact is notified.
				if (StringUtils.isEmpty(picPath))
					break;
				//显示本地保存的头像
				mPic = BitmapFactory.decodeFile(CommonData.avatarPath);
				if (mPic != null)
					avatarImg.setImageBitmap(mPic);
				//环信头像
				SharedPreferencesUtils.saveStringPreference(context, "myhuanxinhead", "my_huanxinhead", "http://www.service-host.example/attachment/image/"+picPath);
				Log.i("修改头像，头像地址：","修改头像，头像地址："+("http://www.service-host.example/attachment/image/"+picPath));
				Log.i("消息透传list","消息透传list：" + list.size());
				for(int i=0 ; i<list.size() ;i++){
					System.out.println("聊天人"+ i +"："+list.get(i).getToName());
					messagePassThrough(SharedPreferencesUtils.getStringPreference(context, "myhuanxinhead", "my_huanxinhead", ""),"修改头像",
							list.get(i).getToName());
				}
				break;
			// Progress and size messages are received but trigger no UI change.
			case UPDATE_UPLOAD_PROGRESS:
				break;
			case INIT_UPLOAD_IMG:
				break;
			}
		}

	};
	
	/**
	 * 单例创建数据库管理类
	 */
	public static synchronized SqliteManager getInstance(Context context) {
		// Lazily creates the shared manager; initView also assigns a new one to this same static
		// field, so after that this returns the activity's instance.
		if (sqliteManager == null) {
			sqliteManager=new SqliteManager(context);
		}
		return sqliteManager;
	}
	/**
	 * 修改昵称或头像的消息透传（cmd消息）
	 */
	private void messagePassThrough(String vaues , String type, String toUsername){
		EMMessage cmdMsg = EMMessage.createSendMessage(EMMessage.Type.CMD);
		CmdMessageBody cmdBody = new CmdMessageBody(type);
		cmdMsg.setReceipt(toUsername);//设置透传的聊天人
		//扩展属性，带上自己的环信id
		cmdMsg.setAttribute("fromname", SharedPreferencesUtils.getStringPreference(context, "huanxin_user", "huanxin_username", ""));
		// The attribute key depends on the type string: "修改昵称" carries the value as a nickname,
		// "修改头像" as an avatar URL, and any other type sends only the sender's chat name.
		if(type.equals("修改昵称")){
			cmdMsg.setAttribute("usernickiname",vaues);//透传昵称
		}else if(type.equals("修改头像")){
			cmdMsg.setAttribute("userheadurl", vaues);//透传头像
		}
	
		cmdMsg.addBody(cmdBody);
		//发送消息
		EMChatManager.getInstance().sendMessage(cmdMsg, new EMCallBack() {
			
			@Override
			public void onSuccess() {
				Log.i("消息透传成功...", "消息透传成功...");
			}
			
			@Override
			public void onProgress(int progress, String status) {
				Log.i("消息正在透传...", "消息正在透传...");
			}
			
			@Override
			public void onError(int code, String error) {
				Log.i("消息透传失败...", "消息透传失败...");
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs initData only on the first resume; later resumes keep the loaded form and any
		// edits.
		if (!dataInited) {
			initData();
		}
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the avatar bitmap once the activity is gone; mPic is nulled so it is not
		// recycled twice.
		if(mPic!=null){
			mPic.recycle();
			mPic = null;
		}
		System.gc();
	}
}

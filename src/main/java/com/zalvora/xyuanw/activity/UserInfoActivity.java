/*
 * Shows and edits the logged-in user's profile, reading the user id, nickname and phone from
 * shared preferences. A nickname edit is sent to the server and stored locally only on success;
 * otherwise the view reloads the stored values. To change the avatar, a system image chooser
 * writes to CommonData.avatarPath, and onActivityResult decodes the image and posts
 * STAR_UPLOAD_IMG to mHandler, which starts the upload. FileUploadUtil callbacks become mHandler
 * messages, so their UI work runs on the thread that created mHandler. mPopupWindow is shared by
 * both flows: each assigns it when work starts and dismisses it at the end.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.FileUploadUtil;
import com.zalvora.xyuanw.util.LogUtils;
import com.zalvora.xyuanw.util.PopWindowUtil;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity implements
        FileUploadUtil.OnUploadProcessListener {

	private Button backBtn, editNickNameBtn, exitBtn;
	private TextView centerText, nickName, realNameRZ, phoneRZ;
	private RelativeLayout avatarRL, mainContent,realNameRL;
	private ImageView avatarImg;

	private PopupWindow mPopupWindow;
	/**
	 * Defaults to 0 when no user id is stored; it is sent with nickname edits and appended to the
	 * avatar upload address.
	 */
	private int uid;

	@Override
	void initView() {
		setContentView(R.layout.activity_user_info);
		backBtn = (Button) findViewById(R.id.back);
		centerText = (TextView) findViewById(R.id.centerTitle);
		avatarRL = (RelativeLayout) findViewById(R.id.avatarRL);
		avatarImg = (ImageView) findViewById(R.id.avatarImg);
		nickName = (TextView) findViewById(R.id.nickName);
		editNickNameBtn = (Button) findViewById(R.id.editNickNameBtn);
		realNameRZ = (TextView) findViewById(R.id.realNameRZ);
		phoneRZ = (TextView) findViewById(R.id.phoneRZ);
		exitBtn = (Button) findViewById(R.id.exitBtn);
		mainContent = (RelativeLayout) findViewById(R.id.mainContent);
        realNameRL = (RelativeLayout) findViewById(R.id.realNameRL);
	}

	@Override
	void initData() {
		centerText.setText("个人资料");
		setLoginInfo();
	}

	/**
	 * Also called after a failed nickname change, to replace the unsaved name shown by the dialog
	 * with the stored one.
	 */
	private void setLoginInfo() {
		uid = SharedPreferencesUtils.getIntPreference(context,
				"sp_root_user", "sp_user_uid", 0);
		nickName.setText(SharedPreferencesUtils.getStringPreference(context,
				"sp_root_user", "sp_user_nickname", ""));
		phoneRZ.setText(SharedPreferencesUtils.getStringPreference(context,
				"sp_root_user", "sp_user_phone", ""));
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		avatarRL.setOnClickListener(this);
		editNickNameBtn.setOnClickListener(this);
		exitBtn.setOnClickListener(this);
        realNameRL.setOnClickListener(this);
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.avatarRL:
			selectAvatar();
			break;
		case R.id.editNickNameBtn:
			final EditText et = new EditText(context);
			et.setText(nickName.getText());
			ViewTools.showViewDialog(context, "修改昵称", "", "修改", "取消", et, true,
					new ViewTools.DialogListener() {

						@Override
						public void confirm() {
							String nickNameStr = et.getText().toString().trim();
							if (!TextUtils.isEmpty(nickNameStr)) {
								// The new nickname is shown at once, before the server answers;
								// changeNickName restores the stored one if the request fails.
								nickName.setText(nickNameStr);
								changeNickName(nickNameStr);
							} else {
								ViewTools
										.showLongToast(context, "昵称不能为空");
							}
						}
					});
			break;
        case R.id.realNameRL:
            startActivity(new Intent(context,
                    CertificationActivity.class));
            break;
		case R.id.exitBtn:
			// Only the login flag is cleared; uid, nickname and phone stay in preferences.
			SharedPreferencesUtils.saveBooleanPreference(context,
					"sp_root_user", "sp_login_state",
					false);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the chooser started in selectAvatar.
		if (resultCode == RESULT_OK && requestCode == 1) {
			// A cropping picker may have written straight to avatarPath through EXTRA_OUTPUT; if
			// nothing decodable is there, the returned content Uri is decoded and saved to
			// avatarPath, so the upload always reads that one file.
			Bitmap bm = BitmapFactory.decodeFile(CommonData.avatarPath);
			if (bm == null && data != null && data.getData() != null) {
				bm = decodeAndSaveAvatar(data.getData());
			}
			if (bm != null) {
				avatarImg.setImageBitmap(bm);
				// Set before the upload result is known and never reset here, so it stays true
				// even if the upload fails.
				CommonData.isAvatarChange = true;
				// Posting instead of calling uploadAvatar directly starts the upload after
				// onActivityResult has returned.
				mHandler.sendEmptyMessage(STAR_UPLOAD_IMG);
			}
		}
	}

	private Bitmap decodeAndSaveAvatar(Uri uri) {
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			// If decoding fails, null is returned and no file is written, so onActivityResult
			// leaves the avatar and upload untouched.
			Bitmap bm = BitmapFactory.decodeStream(in);
			in.close();
			if (bm != null) {
				FileOutputStream out = new FileOutputStream(CommonData.avatarPath);
				// Overwrites whatever is at avatarPath with a JPEG at quality 100.
				bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
			}
			return bm;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private void uploadAvatar() {
		// This popup over mainContent stays until the UPLOAD_IMG_DONE message dismisses it.
		mPopupWindow = PopWindowUtil.showPopLoading(context, mainContent,
				"正在更换头像");
		String fileKey = "avatar";
		FileUploadUtil uploadUtil = FileUploadUtil.getInstance();
		uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
		HashMap<String, String> params = new HashMap<String, String>();
		// A fixed orderId of "1" is posted with every upload, alongside the file under the key
		// "avatar".
		params.put("orderId", "1");
		uploadUtil.uploadFile(CommonData.avatarPath, fileKey,
				"http://192.168.1.195/xyuanw/app/avatarupload.php"
						+ "?uid=" + uid, params);
	}

	private void selectAvatar() {
		Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT); // "android.intent.action.GET_CONTENT"
		// The crop extras ask the picker for a square crop; pickers that ignore them just return a
		// Uri, which onActivityResult handles.
		innerIntent.putExtra("crop", "true");
		innerIntent.putExtra("aspectX", 1);
		innerIntent.putExtra("aspectY", 1);
		innerIntent.setType("image/*");
		File temp = new File(CommonData.STORAGE_AVATAR_PATH);
		// The avatar directory must exist before its file path is handed to the picker as the
		// output target.
		if (!temp.exists()) {
			temp.mkdirs();
		}
		File tempFile = new File(CommonData.avatarPath);
		innerIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
		innerIntent.putExtra("outputFormat", "JPEG");

		String title = "选择图片";

		Intent wrapperIntent = Intent.createChooser(innerIntent, title);

		startActivityForResult(wrapperIntent, 1);
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// The code, message text and response code travel in one Message, so handleMessage can
		// show and log them together.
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
	 * mHandler message codes: onActivityResult posts STAR_UPLOAD_IMG, and the FileUploadUtil
	 * callbacks post the other three.
	 */
	private static final int STAR_UPLOAD_IMG = 1;
	private static final int INIT_UPLOAD_IMG = 2;
	private static final int UPDATE_UPLOAD_PROGRESS = 3;
	private static final int UPLOAD_IMG_DONE = 4;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case STAR_UPLOAD_IMG:
				uploadAvatar();
				break;
			case INIT_UPLOAD_IMG:
				ViewTools.showLongTestToast(context, "正在上传");
				break;
			case UPDATE_UPLOAD_PROGRESS:
				// Progress is only logged; nothing on screen changes.
				LogUtils.e("process", msg.arg1 + "");
				break;
			case UPLOAD_IMG_DONE:
				ViewTools.showLongTestToast(context, msg.obj.toString());
				LogUtils.e("message", msg.arg1 + ":" + msg.obj.toString());
				// Closes the popup opened by uploadAvatar.
				mPopupWindow.dismiss();
				break;
			default:
				break;
			}
		}
	};

	private void changeNickName(final String nickname) {
		// If building the parameters fails, the error is only logged and the request is still
		// sent.
		JSONObject params = new JSONObject();
		try {
			params.put("nickname", nickname);
			params.put("uid", uid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context,
				new BaseRequestAsyncTask.RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						// Closes the popup opened in onRequestServerBegin before the result is
						// checked.
						mPopupWindow.dismiss();
						if (result != null) {
							try {
								JSONObject resultJSON = new JSONObject(result
										.toString());
								// On code 1 the nickname is saved and isNicknameChange set; any
								// other code or a null result reloads the stored values. Malformed
								// JSON or a missing "result" key is only logged, leaving the new
								// name shown but unsaved.
								if (resultJSON.getInt("result") == 1) {
									ViewTools.showLongToast(context, "修改成功");
									SharedPreferencesUtils.saveStringPreference(context, "sp_root_user", "sp_user_nickname", nickname);
									CommonData.isNicknameChange = true;
								} else {
									setLoginInfo();
									ViewTools.showLongToast(context, "修改失败");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							setLoginInfo();
							ViewTools.showLongToast(context, "修改失败");
						}
					}

					@Override
					public void onRequestServerBegin() {
						mPopupWindow = PopWindowUtil.showPopLoading(context,
								mainContent, "正在修改昵称");
					}
				}).setParams(
				"http://192.168.1.195/xyuanw/app/editinfo.php", false,
				-1).execute(params);
	}
}

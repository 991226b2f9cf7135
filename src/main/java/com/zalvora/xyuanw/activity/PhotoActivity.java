/*
 * Gets one wish image from the camera or the gallery, uploads it, and publishes the result.
 * localPath is the single piece of state tying the steps together. A camera tap creates a new
 * target file and passes it to the camera app. A gallery result is copied into a new file first.
 * upload() then sends the file through the shared FileUploadUtil. The reply is posted to mHandler,
 * which parses the JSON and stores both paths in AppAppliation's statics and in the
 * "PhotoActivity" preferences, then closes the page.
 */
package com.zalvora.xyuanw.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zalvora.xyuanw.AppAppliation;
import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.util.AlertDialog;
import com.zalvora.xyuanw.util.FileUploadUtil;
import com.zalvora.xyuanw.util.FileUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 愿望图片：拍照或从相册选择，上传后把本地路径和服务器路径放到
 * AppAppliation.file_path / returnPath（发布愿望页在 onResume 里读取），然后关闭。
 */
public class PhotoActivity extends BaseActivity implements FileUploadUtil.OnUploadProcessListener {
	/**
	 * These request codes tell the two onActivityResult sources apart. UPLOAD_IMG_DONE is only a
	 * Handler message code.
	 */
	private static final int REQUEST_ALBUM = 1;
	private static final int REQUEST_CAMERA = 2;
	private static final int UPLOAD_IMG_DONE = 4;
	private static final String UPLOAD_URL = "http://www.wishsite.example/app-wishpicupload.html?uid=";

	private Button backBtn, cameraBtn, albumBtn;
	private TextView centerTitle;
	/**
	 * The dialog is created once in initData and reused for every upload.
	 */
	private Dialog progressDialog;
	/** 本次选择的图片在本地的路径 */
	private String localPath;

	@Override
	void initView() {
		setContentView(R.layout.activity_selectimg);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		cameraBtn = (Button) findViewById(R.id.cameraBtn);
		albumBtn = (Button) findViewById(R.id.albumBtn);
	}

	@Override
	void initData() {
		centerTitle.setText("上传图片");
		progressDialog = AlertDialog.createLoadingDialog(context, "正在上传，请稍后...", true);
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		cameraBtn.setOnClickListener(this);
		albumBtn.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 拍照时本页可能被回收，恢复拍照文件的路径
		if (savedInstanceState != null) {
			// The path must survive because the camera result carries no file location.
			localPath = savedInstanceState.getString("localPath");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("localPath", localPath);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.cameraBtn:
			// A fresh path per shot, so a new photo never overwrites an earlier one.
			localPath = newImagePath();
			Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(localPath)));
			start(camera, REQUEST_CAMERA, "无法打开相机");
			break;
		case R.id.albumBtn:
			Intent pick = new Intent(Intent.ACTION_PICK, null);
			pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			start(pick, REQUEST_ALBUM, "无法打开相册");
			break;
		default:
			break;
		}
	}

	/** 没有相机或相册应用（或系统不能交出拍照文件）时提示，不让本页崩溃 */
	private void start(Intent intent, int requestCode, String failText) {
		// A launch failure only shows the given toast; the page stays open.
		try {
			startActivityForResult(intent, requestCode);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ViewTools.showLongToast(context, failText);
		}
	}

	/** 愿望图片保存目录下的新文件名 */
	private String newImagePath() {
		// The directory is created first so both the camera and copyToFile can write into it.
		String dir = CommonData.STORAGE_ROOT + "/images/wish";
		FileUtils.createDirectory(dir);
		return dir + "/wish_" + System.currentTimeMillis() + ".jpg";
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed picks end here with no message.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			// 相册给的是 content uri，复制成本地文件再上传
			localPath = newImagePath();
			// A failed copy shows a toast and does not upload.
			if (copyToFile(data.getData(), localPath)) {
				upload();
			} else {
				ViewTools.showLongToast(context, "读取图片失败");
			}
		} else if (requestCode == REQUEST_CAMERA && localPath != null && new File(localPath).exists()) {
			upload();
		}
	}

	/**
	 * Streams the content in 8 KB chunks and returns false on any exception or when the resolver
	 * returns no stream. The target file may be left behind in that case.
	 */
	private boolean copyToFile(Uri uri, String path) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			if (in == null) {
				return false;
			}
			out = new FileOutputStream(path);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void upload() {
		progressDialog.show();
		// The uid defaults to 0 when none is stored and is appended as the final query parameter
		// of the upload URL.
		int uid = SharedPreferencesUtils.getIntPreference(context, "sp_root_user", "sp_user_uid", 0);
		FileUploadUtil uploadUtil = FileUploadUtil.getInstance();
		// FileUploadUtil is a singleton, so the listener set here replaces whatever was registered
		// before.
		uploadUtil.setOnUploadProcessListener(this);
		uploadUtil.uploadFile(localPath, "picfile", UPLOAD_URL + uid, new HashMap<String, String>());
	}

	@Override
	public void onUploadDone(int responseCode, String message) {
		// Forwarded through mHandler so the dialog and toasts are handled by the Handler created
		// with this activity rather than in the callback.
		Message msg = Message.obtain();
		msg.what = UPLOAD_IMG_DONE;
		msg.arg1 = responseCode;
		msg.obj = message;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onUploadProcess(int uploadSize) {
	}

	@Override
	public void initUpload(int fileSize) {
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != UPLOAD_IMG_DONE) {
				return;
			}
			progressDialog.dismiss();
			String filepath = null;
			try {
				// A success reply looks like {"result":1,"filepath":"..."}. A parse error, any
				// other result or an empty filepath shows the retry toast.
				JSONObject reply = new JSONObject(String.valueOf(msg.obj));
				if (reply.getInt("result") == 1) {
					filepath = reply.getString("filepath");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (filepath == null || filepath.length() == 0) {
				ViewTools.showLongToast(context, "图片上传失败，请重试");
				return;
			}
			// The statics serve the publish screen in this process. The preferences keep the same
			// two values after the process is gone.
			AppAppliation.file_path = localPath;
			AppAppliation.returnPath = filepath;
			SharedPreferencesUtils.saveStringPreference(context, "PhotoActivity", "file_path", localPath);
			SharedPreferencesUtils.saveStringPreference(context, "PhotoActivity", "returnPath", filepath);
			ViewTools.showLongToast(context, "上传成功");
			finish();
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here avoids a window still attached to a finished activity when the activity
		// is destroyed mid-upload.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}

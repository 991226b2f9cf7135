/*
 * Collects a real name, an ID number and front and back ID photos for identity verification;
 * submit only shows a toast once all checks pass. The three overrides lay out the form, set the
 * title and send clicks to onClick. A tap on either photo opens an image picker with request code
 * 2 (front) or 3 (back). onActivityResult decodes the chosen image into the matching ImageView and
 * sets the flag that verifyInfo requires.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.util.BaseTools;
import com.zalvora.xyuanw.util.ViewTools;

/**
 * 实名认证
 */
public class CertificationActivity extends BaseActivity {

	private Button backBtn, submitBtn;
	private TextView centerTitle, timeText;
	private EditText realNameET, idcarNumTE;
	private RadioGroup selectSexRG;
	private RadioButton sexMale,sexFemale;
	private ImageView idcardFrontImg, idcardBackImg;
	private RelativeLayout timeRL;
	//证件照是否已经选择
	private boolean frontImagePicked,backImagePicked;
	
	
	@Override
	void initView() {
		setContentView(R.layout.activity_certification);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		realNameET = (EditText) findViewById(R.id.realNameET);
		idcarNumTE = (EditText) findViewById(R.id.idcarNumTE);
		selectSexRG = (RadioGroup) findViewById(R.id.selectSexRG);
		sexMale = (RadioButton) findViewById(R.id.sexMale);
		sexFemale = (RadioButton) findViewById(R.id.sexFemale);
		idcardFrontImg = (ImageView) findViewById(R.id.idcardFrontImg);
		idcardBackImg = (ImageView) findViewById(R.id.idcardBackImg);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		timeRL = (RelativeLayout) findViewById(R.id.timeRL);
		timeText = (TextView) findViewById(R.id.timeText);
	}

	@Override
	void initData() {
		centerTitle.setText("实名认证");
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		idcardFrontImg.setOnClickListener(this);
		idcardBackImg.setOnClickListener(this);
		timeRL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.idcardFrontImg:
			// Request codes 2 and 3 come back in onActivityResult to tell the front photo from the
			// back.
			toPickImage(2);
			break;
		case R.id.idcardBackImg:
			toPickImage(3);
			break;
		case R.id.submitBtn:
			if(verifyInfo()){
				submit();
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	private void submit() {
		ViewTools.showLongTestToast(context, "提交验证");
	}

	/**
	 * 验证个人信息
	 */
	private boolean verifyInfo(){
		if(TextUtils.isEmpty(realNameET.getText().toString().trim())){
			ViewTools.showLongToast(context, "真实名字不能为空");
			return false;
		}
		if(TextUtils.isEmpty(idcarNumTE.getText().toString().trim())){
			ViewTools.showLongToast(context, "身份证号不能为空");
			return false;
		}
		// The whole trimmed text must be 15 digits, or 17 digits followed by a digit or an
		// uppercase X; a lowercase x fails.
		if(!idcarNumTE.getText().toString().trim().matches("^[0-9]{15}|[\\d]{17}[\\dX]$")){
			ViewTools.showLongToast(context, "身份证号格式不正确");
			return false;
		}
		if(!frontImagePicked||!backImagePicked){
			ViewTools.showLongToast(context, "请选择身份证照片");
			return false;
		}
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled picks and null URIs are ignored, so the photo flag stays as it was.
		if (resultCode == RESULT_OK) {
			Uri uri = intent.getData();
			if (requestCode == 2) {
				// front
				if (uri != null) {
					String realPath = BaseTools.toRealPath(context, uri);
					Bitmap bm = BitmapFactory.decodeFile(realPath);
					idcardFrontImg.setImageBitmap(bm);
					frontImagePicked = true;
				}
			} else if (requestCode == 3) {
				// back
				if (uri != null) {
					String realPath = BaseTools.toRealPath(context, uri);
					Bitmap bm = BitmapFactory.decodeFile(realPath);
					idcardBackImg.setImageBitmap(bm);
					backImagePicked = true;
				}
			}
		}
	}

	
	private void toPickImage(int requstcode) {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, requstcode);
	}

	
}

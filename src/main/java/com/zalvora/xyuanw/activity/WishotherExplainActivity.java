/*
 * Lets the user write a supplementary explanation for a special wish category and hands it back to
 * the screen that opened it. initView reads the intent extras, prefills or hints the text box and
 * sizes it from the screen width, and setLinstener sends clicks from back, title and submit to
 * onClick. On submit, the fromActivity extra picks the class for the result intent, the trimmed
 * text goes in under "explainet" and the activity finishes with result code 1; back finishes
 * without setting a result.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 愿望特殊类别填写补充说明界面
 * 
 */
public class WishotherExplainActivity extends BaseActivity {

	private TextView centerTitle;
	private Button submit;
	private Button back;

	private EditText explainet;
	/**
	 * Filled by getMetrics in initView just before widthPixels is read.
	 */
	DisplayMetrics dm = new DisplayMetrics();

	/**
	 * Set from the "fromActivity" extra and matched by exact string in onClick to choose the
	 * result intent's class.
	 */
	private String toActivity;
	private String wishHint;

	@Override
	void initView() {
		setContentView(R.layout.activity_wishother_explain);
		back = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		submit = (Button) findViewById(R.id.submit);

		toActivity = getIntent().getStringExtra("fromActivity");
		String wishHint1 = getIntent().getStringExtra("wishHint1");
		wishHint = getIntent().getStringExtra("wishHint");

		explainet = (EditText) findViewById(R.id.explainet);
		// Text entered earlier is put back; an empty value instead shows a hint asking the user
		// not to enter personal contact details.
		if (!wishHint1.equals("")) {
			explainet.setText(wishHint1);
		} else {
			explainet.setHint("为了您的信息安全，请不要填写个人联系信息哦~");

		}

		// 输入框高度取屏幕宽度的一半
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		// The cast requires the EditText's parent in the layout to be a RelativeLayout.
		RelativeLayout.LayoutParams ps = (RelativeLayout.LayoutParams) explainet.getLayoutParams();
		// Integer division, so a 1080-pixel-wide screen gives a 540-pixel-high box, and 1081
		// pixels also gives 540.
		ps.height = width / 2;
		explainet.setLayoutParams(ps);

		Log.i("WishotherExplainActivity", "toActivity:" + toActivity + " wishHint:" + wishHint);
	}

	@Override
	void initData() {

	}

	@Override
	void setLinstener() {
		back.setOnClickListener(this);
		// The title has no case in onClick, so its clicks reach only super.onClick and the default
		// branch.
		centerTitle.setOnClickListener(this);
		submit.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			Log.i("submit", "字数：" + explainet.getText().toString().length());

			Intent intent = null;
			if (toActivity.equals("AddWishActivity")) {
				intent = new Intent(WishotherExplainActivity.this, AddWishActivity.class);
			} else if (toActivity.equals("AddWishApplyjobActivity")) {
				intent = new Intent(WishotherExplainActivity.this, AddWishApplyjobActivity.class);
			} else if (toActivity.equals("AddWishBuycarActivity")) {
				intent = new Intent(WishotherExplainActivity.this, AddWishBuycarActivity.class);
			} else if (toActivity.equals("AddWishBuyhouseActivity")) {
				intent = new Intent(WishotherExplainActivity.this, AddWishBuyhouseActivity.class);
			} else if (toActivity.equals("AddWishFrdaskactivityActivity")) {
				intent = new Intent(WishotherExplainActivity.this, AddWishFrdaskactivityActivity.class);
			} else if (toActivity.equals("AddWishFrdpubactivityActivity")) {
				intent = new Intent(WishotherExplainActivity.this, AddWishFrdpubactivityActivity.class);
			} else if (toActivity.equals("AddWishMakefriendsActivity")) {
				intent = new Intent(WishotherExplainActivity.this, AddWishMakefriendsActivity.class);
			} else if (toActivity.equals("AddWishRecruitActivity")) {
				intent = new Intent(WishotherExplainActivity.this, AddWishRecruitActivity.class);
			} else if (toActivity.equals("AddWishRenthouseActivity")) {
				intent = new Intent(WishotherExplainActivity.this, AddWishRenthouseActivity.class);
			} else if (toActivity.equals("AddWishSalecarActivity")) {
				intent = new Intent(WishotherExplainActivity.this, AddWishSalecarActivity.class);
			} else if (toActivity.equals("AddWishSalehouseActivity")) {
				intent = new Intent(WishotherExplainActivity.this, AddWishSalehouseActivity.class);
			} else if (toActivity.equals("AddWishWantedhouseActivity")) {
				intent = new Intent(WishotherExplainActivity.this, AddWishWantedhouseActivity.class);
			}

			// Trimmed, so "  abc " comes back to the caller as "abc".
			intent.putExtra("explainet", explainet.getText().toString().trim());
			// setResult delivers this intent's extras to the caller's onActivityResult with code
			// 1; it does not start the named activity.
			setResult(1, intent);
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the MobclickAgent.onResume call so Umeng can time the page session.
		MobclickAgent.onPause(this);
	}

}

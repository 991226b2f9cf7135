/*
 * Shows a web page named by the "url" extra in a WebView under a title from the "name" extra,
 * above an app icon and version-name header. The address passes through HttpAPI.resolveUrl before
 * loading, and link clicks stay in the same WebView. Progress callbacks toggle a loading overlay,
 * a load error shows the reload panel, and reloadRL clicks reload the page.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.common.Common;
import com.zalvora.xyuanw.http.HttpAPI;
import com.zalvora.xyuanw.util.CompressPhoto;
import com.umeng.analytics.MobclickAgent;

/**
 * 版权信息
 */
public class PageshowActivity extends BaseActivity {
	private static final String tag = "PageshowActivity";
	/**
	 * 标题
	 */
	private TextView centerTitle;
	/**
	 * 显示图片
	 */
	private ImageView iv;
	/**
	 * 名称
	 */
	private TextView tv_name;
	/**
	 * 版本号
	 */
	private TextView tv_code;
	/**
	 * 加载
	 */
	private RelativeLayout loaddingRL;
	/**
	 * 错误
	 */
	private RelativeLayout reloadRL;
	/**
	 * 返回
	 */
	private Button backBtn;
	/**
	 * 页面呈现
	 */
	private WebView PageWV;

	/**
	 * Both are read from the starting intent in initView and used in initData.
	 */
	private String name, url;

	@Override
	void initView() {
		setContentView(R.layout.activity_pageshow);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		iv = (ImageView) findViewById(R.id.iv);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_code = (TextView) findViewById(R.id.tv_code);
		loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);
		reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);
		PageWV = (WebView) findViewById(R.id.PageWV);
		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		url = intent.getStringExtra("url");
	}

	@Override
	void initData() {

		// Decodes the about icon, passing 300 by 300 as the requested size.
		iv.setImageBitmap(CompressPhoto.decodeSampledBitmapFromResource(
				getResources(), R.drawable.ic_launcherabout, 300, 300));
		centerTitle.setText(name);
		tv_code.setText(Common.getVerName(context));

		// When the title is "客服" the icon, name and version rows are hidden so only the page
		// shows.
		if (centerTitle.getText().toString().trim().equals("客服")) {
			iv.setVisibility(View.GONE);
			tv_name.setVisibility(View.GONE);
			tv_code.setVisibility(View.GONE);
		}

		PageWV.loadUrl(HttpAPI.resolveUrl(url));
		WebSettings settings = PageWV.getSettings();
		// JavaScript is enabled, and cached content is used whenever present, even if stale,
		// before going to the network.
		settings.setJavaScriptEnabled(true);
		PageWV.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		PageWV.setWebViewClient(new WebViewClient() {

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				loaddingRL.setVisibility(View.GONE);
				reloadRL.setVisibility(View.VISIBLE);
			}

			// Returning true after loading the URL in this view keeps navigation inside the
			// activity instead of handing the link to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		PageWV.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// 显示进度条 newProgress == 100时截止运行
				if (newProgress == 100) {
					// 网页加载完成
					loaddingRL.setVisibility(View.GONE);
					reloadRL.setVisibility(View.GONE);
				} else {
					// Any progress below 100 shows the loading overlay and hides the reload panel.
					loaddingRL.setVisibility(View.VISIBLE);
					reloadRL.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always finishes the activity rather than stepping back through WebView
		// history; returning false reports the key as not consumed.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			finish();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reloadRL:
			PageWV.reload();
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	};
}

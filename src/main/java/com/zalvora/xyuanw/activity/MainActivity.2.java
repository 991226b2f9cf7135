/*
 * Hosts four layout-declared fragments behind a bottom radio-group menu and shows one at a time:
 * each switch hides all four and then shows the checked one in a new transaction. The add button
 * reads a stored login flag. When logged in, it opens the category screen directly; otherwise it
 * opens login and sets a pending flag, which onResume uses to open the category screen once login
 * is recorded. Back must be pressed twice within two seconds to finish.
 */
package com.zalvora.xyuanw.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;

public class MainActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private Fragment[] mFragments;
	private RadioGroup mRadioGroup;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mFragmentTransaction;

	private Context context;
	private Button addBtn;
	/**
	 * Set only when the add button sent the user to login; onResume clears it when forwarding, so
	 * one press leads to the category screen at most once.
	 */
	private boolean addBtnPressed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		context = this;
		initView();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// 底部导航菜单
		mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
		addBtn = (Button) findViewById(R.id.addBtn);
		// 4个导航Fragment
		mFragments = new Fragment[4];
		// FragmentManager管理类
		mFragmentManager = getSupportFragmentManager();

		// 初始化4个Fragment
		mFragments[0] = mFragmentManager
				.findFragmentById(R.id.fragment_first);
		mFragments[1] = mFragmentManager
				.findFragmentById(R.id.fragment_second);
		mFragments[2] = mFragmentManager.findFragmentById(R.id.fragment_third);
		mFragments[3] = mFragmentManager
				.findFragmentById(R.id.fragment_fourth);

		// 添加显示第一个fragment
		mFragmentTransaction = mFragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
				.hide(mFragments[3]);
		// Only the first fragment starts visible, matching the home tab.
		mFragmentTransaction.show(mFragments[0]).commit();

		mRadioGroup.setOnCheckedChangeListener(this);

		addBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean logined = SharedPreferencesUtils.getBooleanPreference(
						context, "sp_root_user", "sp_login_state", false);
				if (logined) {
					startActivity(new Intent(context,
							FirstCategoryActivity.class));
					addBtnPressed = false;
				} else {
					startActivity(new Intent(context, LoginActivity.class));
					addBtnPressed = true;

				}
			}
		});

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// 开启一个Fragment事务
		mFragmentTransaction = mFragmentManager.beginTransaction()
				.hide(mFragments[0]).hide(mFragments[1]).hide(mFragments[2])
				.hide(mFragments[3]);
		// A checked id with no case leaves this transaction uncommitted, so the visible fragment
		// stays as it was.
		switch (checkedId) {
		case R.id.radioHome:
			mFragmentTransaction.show(mFragments[0]).commit();
			break;

		case R.id.radioMessage:
			mFragmentTransaction.show(mFragments[1]).commit();
			break;
		case R.id.radioMine:

			mFragmentTransaction.show(mFragments[2]).commit();
			break;

		case R.id.radioDream:
			mFragmentTransaction.show(mFragments[3]).commit();
			break;

		default:
			break;
		}
	}

	/**
	 * Time of the last back press that showed the hint; zero makes the first press show it, since
	 * the current clock is far past 2000 ms.
	 */
	long temTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After a hint at time T, a press at T+1500 gives 1500, not over 2000, so the activity
			// finishes; a press at T+2500 shows the hint again and restarts the window.
			if ((System.currentTimeMillis() - temTime) > 2000) {
				temTime = System.currentTimeMillis();
				ViewTools.showLongToast(context, "再按一次退出");
			} else {
				finish();
			}
			// Returning true consumes back, so the default finish does not run on the first press.
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Both checks are needed: the flag limits forwarding to returns from the login the button
		// opened, and the stored login state confirms login succeeded.
		if (addBtnPressed
				&& SharedPreferencesUtils.getBooleanPreference(context,
						"sp_root_user", "sp_login_state", false)) {
			addBtnPressed = false;
			startActivity(new Intent(context, FirstCategoryActivity.class));
		}
	}
}

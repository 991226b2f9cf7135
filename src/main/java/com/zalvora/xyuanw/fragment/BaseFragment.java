package com.zalvora.xyuanw.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首页各 Fragment 的基类: onCreateView 时取得 context/inflater 并由 initView 建界面,
 * 界面建好后(onActivityCreated)依次 initListener、initData
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	Context context;
	LayoutInflater inflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.inflater = inflater;
		context = getActivity();
		return initView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListener();
		initData();
	}

	abstract View initView();

	abstract void initListener();

	abstract void initData();
}

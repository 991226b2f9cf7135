/*
 * onCreate stores the activity as context, then calls initView, setLinstener and initData in that
 * order, so listeners and data setup can use views that are already found.
 */
package com.zalvora.xyuanw.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

public abstract class BaseActivity extends Activity  implements View.OnClickListener{
	public Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		initView();
		setLinstener();
		initData();
	}
	
	abstract  void initView();
	abstract void initData();
	abstract void setLinstener();
	
	@Override
		public void onClick(View v) {
			
		}
}

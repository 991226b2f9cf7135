/*
 * Shows the user's coupons in three lists (unused, used and expired), and a radio group decides
 * which list is visible. initView finds the views, initData sets the title and attaches the
 * adapter, and setLinstener wires the back button and the tab changes. Each tab case hides the
 * other two lists, shows its own, and shows a test toast with the tab's label.
 */
package com.zalvora.xyuanw.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.MyTicketListAdapter;
import com.zalvora.xyuanw.util.ViewTools;

public class MyTicketActivity extends BaseActivity {

	private Button backBtn;
	private TextView centerTitle;

	private RadioGroup tabRG;
	private ListView unUseListView, usedListView, outTimeListView;
	private MyTicketListAdapter myTicketListAdapter;

	@Override
	void initView() {
		setContentView(R.layout.activity_my_ticket);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		unUseListView = (ListView) findViewById(R.id.unUseListView);
		usedListView = (ListView) findViewById(R.id.usedListView);
		outTimeListView = (ListView) findViewById(R.id.outTimeListView);
		tabRG = (RadioGroup) findViewById(R.id.tabRG);

	}

	@Override
	void initData() {
		centerTitle.setText("我的优惠券");
		myTicketListAdapter = new MyTicketListAdapter(context);
		// One adapter instance is attached to all three lists, so each list shows the same rows.
		unUseListView.setAdapter(myTicketListAdapter);
		usedListView.setAdapter(myTicketListAdapter);
		outTimeListView.setAdapter(myTicketListAdapter);
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		tabRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case sets all three visibilities, so only one list stays shown; an unknown
				// id changes nothing.
				switch (checkedId) {
				case R.id.usedRB:
					unUseListView.setVisibility(View.GONE);
					outTimeListView.setVisibility(View.GONE);
					usedListView.setVisibility(View.VISIBLE);
					ViewTools.showLongTestToast(context, "已使用");
					break;
				case R.id.unUseRB:
					ViewTools.showLongTestToast(context, "未使用");
					unUseListView.setVisibility(View.VISIBLE);
					outTimeListView.setVisibility(View.GONE);
					usedListView.setVisibility(View.GONE);
					break;
				case R.id.outTimeRB:
					ViewTools.showLongTestToast(context, "已过期");
					unUseListView.setVisibility(View.GONE);
					outTimeListView.setVisibility(View.VISIBLE);
					usedListView.setVisibility(View.GONE);
					break;

				default:
					break;
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes this screen and returns to the one before it.
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

}

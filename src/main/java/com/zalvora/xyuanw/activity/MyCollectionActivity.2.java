/*
 * Lists the wishes the user has collected, whose ids are kept as a JSON array string in the shared
 * preferences file "sp_root_wish" under "sp_wish_collected_ids". initData runs again on every
 * onResume, so each return to the screen re-reads the stored string and builds a fresh adapter
 * from the parsed ids. When nothing is stored, the empty text is shown instead.
 */
package com.zalvora.xyuanw.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.CollectiedWishListAdapter;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;

import java.util.ArrayList;

public class MyCollectionActivity extends BaseActivity {

	private TextView centerTitle, emptyText;
	private Button backBtn;
	private ArrayList<String> collectedIds;
	private ListView collectedListView;
	private CollectiedWishListAdapter mCollectiedWishListAdapter;

	@Override
	void initView() {
		setContentView(R.layout.activity_my_collection);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		emptyText = (TextView) findViewById(R.id.emptyText);
		collectedListView = (ListView) findViewById(R.id.collectedListView);
	}

	@Override
	void initData() {
		centerTitle.setText("我的收藏");
		// The empty-string default means a missing key behaves the same as an empty stored value.
		String collectedStr = SharedPreferencesUtils.getStringPreference(
				context, "sp_root_wish", "sp_wish_collected_ids", "");

		// TextUtils.isEmpty treats null and "" alike, so either falls through to the empty-state
		// branch.
		if (!TextUtils.isEmpty(collectedStr)) {
			collectedIds = DataUtils.jsonArrayToStringList(collectedStr);
			mCollectiedWishListAdapter = new CollectiedWishListAdapter(context);
			mCollectiedWishListAdapter.setData(collectedIds);
			collectedListView.setAdapter(mCollectiedWishListAdapter);
		} else {
			emptyText.setVisibility(View.VISIBLE);
		}

	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		collectedListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {

					}
				});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reading here makes collections changed on another screen appear when the user comes
		// back.
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}
}

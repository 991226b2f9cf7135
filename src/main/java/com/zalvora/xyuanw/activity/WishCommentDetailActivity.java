/*
 * Shows the comment details of a single wish. initData reads the "id" extra and loadData posts it
 * with op "view" to the comment endpoint. A successful reply is unpacked into the name, price,
 * participant count, description and two grade/comment pairs, plus a one-image pager with matching
 * dots. initData and setLinstener use the views that initView looks up, so initView has to run
 * first. Because onResume calls initData, the request runs again each time the screen comes back
 * to the front.
 */
package com.zalvora.xyuanw.activity;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.ImagePagerAdapter;
import com.zalvora.xyuanw.adapter.WishListAdapter;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class WishCommentDetailActivity extends BaseActivity {
	private static final String TAG = "WishCommentDetailActivity";

	private Button backBtn;

	private TextView centerTitle;

	private TextView wishname;

	private TextView price;

	private TextView participants;

	private TextView description;

	private TextView scgrade;

	private TextView sccontent;

	private TextView ucgrade;

	private TextView uccontent;

	private RelativeLayout text1RL;

	private RelativeLayout loaddingRL;

	private RelativeLayout reloadRL;

	private RelativeLayout listLoadding;

	private RelativeLayout listerrorRL;

	private JSONObject wishJson;

	/**
	 * Id of the wish being shown. A value of 0 means the intent carried no id, and in that case no
	 * request is made.
	 */
	private int wishId;

	private int catid;
	private String catname;

	private ListView relateWishListView;

	private ArrayList<JSONObject> wishListDatas;

	private ArrayList<JSONObject> imageDatas;

	private ArrayList<String> collectedIds;

	private ViewPager imagesViewPager;

	private LinearLayout imagesDotLL;

	private ImagePagerAdapter mImagePagerAdapter;

	private WishListAdapter mWishListAdapter;

	@Override
	void initView() {
		setContentView(R.layout.activity_wishcommentdetail);

		backBtn = (Button) findViewById(R.id.back);

		centerTitle = (TextView) findViewById(R.id.centerTitle);

		wishname = (TextView) findViewById(R.id.wishname);

		price = (TextView) findViewById(R.id.price);

		participants = (TextView) findViewById(R.id.participants);

		description = (TextView) findViewById(R.id.description);

		scgrade = (TextView) findViewById(R.id.scgrade);
		sccontent = (TextView) findViewById(R.id.sccontent);
		ucgrade = (TextView) findViewById(R.id.ucgrade);
		uccontent = (TextView) findViewById(R.id.uccontent);

		text1RL = (RelativeLayout) findViewById(R.id.text1RL);

		loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);

		reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);

		imagesViewPager = (ViewPager) findViewById(R.id.imagesViewPager);
		imagesDotLL = (LinearLayout) findViewById(R.id.imagesDotLL);

	}

	@Override
	void initData() {
		centerTitle.setText("评论详情");

		// getIntExtra falls back to 0 when the extra is absent, which the check below treats as
		// "nothing to load".
		wishId = this.getIntent().getIntExtra("id", 0);

		if (!TextUtils.equals(catname, "房屋")) {
			text1RL.setVisibility(View.GONE);
		}

		if (wishId != 0) {

			loadData(wishId, "view");
		} else {
			reloadRL.setVisibility(View.VISIBLE);
			loaddingRL.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds {"id", "op"} and runs RequestDataService on the comment endpoint. The begin callback
	 * shows the spinner and hides the reload view. The end callback hides the spinner and shows
	 * the reload view when the result is null, is not valid JSON, or has no "result" key. A
	 * "result" other than 1 leaves both views hidden and the fields unchanged.
	 */
	private void loadData(int id, String op) {

		JSONObject params = new JSONObject();
		try {
			params.put("id", id);
			params.put("op", op);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context,
				new BaseRequestAsyncTask.RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						loaddingRL.setVisibility(View.GONE);
						if (result != null) {
							try {
								JSONObject resultJson = new JSONObject(result
										.toString());
								if (resultJson.has("result")) {
									int  resultSuc = resultJson.getInt("result");
									if (resultSuc == 1) {
										// "list" arrives as a JSON string holding one object, so
										// it is parsed a second time. The "fieldtable" string is
										// passed along with it.
										JSONObject wishresult = new JSONObject(
												resultJson.getString("list"));

										setWish(wishresult, resultJson
												.getString("fieldtable"));
									}

								} else {
									reloadRL.setVisibility(View.VISIBLE);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								reloadRL.setVisibility(View.VISIBLE);
							}
						} else {
							reloadRL.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onRequestServerBegin() {
						loaddingRL.setVisibility(View.VISIBLE);
						reloadRL.setVisibility(View.GONE);
					}
				}).setParams(
				"http://www.wishsite.example/app-mywishcomment.html",
				false, -1).execute(params);
	}

	/**
	 * Each key is applied only when present, so a missing key keeps whatever text the view already
	 * had. The one exception is "participants", which falls back to "0人". Empty strings are
	 * replaced by a placeholder text. A present key whose value can't be read as a string throws
	 * JSONException, which loadData catches and turns into the reload view.
	 */
	private void setWish(JSONObject wishresult, String fieldtable)
			throws JSONException {

		if (wishresult.has("name")) {
			wishname.setText(wishresult.getString("name"));
		}
		if (wishresult.has("picfilepath")) {
			String imgUrl = wishresult.getString("picfilepath");
			setViewPager(imgUrl);
		}
		if (wishresult.has("price")) {
			String resultprice = wishresult.getString("price");
			// Cuts at the last '.' when the price ends in "00", so "12.00" shows as "12元"; a value
			// with no '.' (such as "100") is shown unchanged.
			price.setText((resultprice.endsWith("00") && resultprice.contains(".") ? resultprice.substring(0,
					resultprice.lastIndexOf(".")) : resultprice) + "元");
		}
		if (wishresult.has("participants")) {

			String resultparticipants = wishresult.getString("participants");
			participants.setText(resultparticipants + "人");
		} else {
			participants.setText("0人");
		}
		if (wishresult.has("description")) {

			description
					.setText(TextUtils.isEmpty(wishresult
							.getString("description")) ? "暂无填写要求"
							: wishresult.getString("description"));

		}
		if (wishresult.has("scgrade")) {

			scgrade.setText(TextUtils.isEmpty(wishresult.getString("scgrade")) ? "暂无填写评论"
					: wishresult.getString("scgrade"));

		}
		if (wishresult.has("sccontent")) {

			sccontent.setText(TextUtils.isEmpty(wishresult
					.getString("sccontent")) ? "暂无填写评论" : wishresult
					.getString("sccontent"));

		}
		if (wishresult.has("ucgrade")) {
			ucgrade.setText(TextUtils.isEmpty(wishresult.getString("ucgrade")) ? "暂无填写评论"
					: wishresult.getString("ucgrade"));

		}
		if (wishresult.has("uccontent")) {
			uccontent.setText(TextUtils.isEmpty(wishresult
					.getString("uccontent")) ? "暂无填写评论" : wishresult
					.getString("uccontent"));

		}
	}

	/**
	 * The pager gets a single-entry list built from the one picture path. With one image the start
	 * page is 1 × 250 = 250, and 250 % 1 = 0 selects dot 0 in onPageSelected.
	 */
	private void setViewPager(String imgUrl) {
		imageDatas = getAddData(imgUrl);
		addDotView();
		mImagePagerAdapter = new ImagePagerAdapter(context);
		mImagePagerAdapter.setData(imageDatas);
		imagesViewPager.setAdapter(mImagePagerAdapter);
		// start in the middle so the pager can be swiped in both directions
		imagesViewPager.setCurrentItem(imageDatas.size() * 250);
	}

	private void addDotView() {
		// One 15×15 px params object with 5 px margins is shared by every dot.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
		params.setMargins(5, 5, 5, 5);
		// One dot per image; the dots of an earlier load are removed first.
		imagesDotLL.removeAllViews();
		for (int i = 0; i < imageDatas.size(); i++) {
			View dotview = LayoutInflater.from(context).inflate(
					R.layout.item_dot, null);
			// Each dot's id and tag are its image index, matching the `position % size` value
			// computed in onPageSelected.
			dotview.setId(i);
			dotview.setTag(i);
			dotview.setLayoutParams(params);
			imagesDotLL.addView(dotview);
		}
	}

	@Override
	void setLinstener() {

		backBtn.setOnClickListener(this);

		reloadRL.setOnClickListener(this);

		imagesViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Highlights only the dot whose index equals the pager position modulo the image
				// count. For example, position 251 with 2 images gives 1, so the second dot is
				// focused and the first is reset.
				for (int i = 0; i < imagesDotLL.getChildCount(); i++) {
					if (position % imageDatas.size() == i) {
						imagesDotLL.getChildAt(i).setBackgroundResource(
								R.drawable.dot_focused);
					} else {
						imagesDotLL.getChildAt(i).setBackgroundResource(
								R.drawable.dot_normal);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.reloadRL:
			// Retries with the stored wishId, using the same request as the first load.
			loadData(wishId, "view");
			break;

		case R.id.back:
			this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 拼装一个假的JSONObject的ArrayList
	 * 
	 * @return
	 */
	private ArrayList<JSONObject> getAddData(String imgUrl) {
		ArrayList<JSONObject> datas = new ArrayList<JSONObject>();

		try {

			JSONObject json4 = new JSONObject();
			json4.put("img_url", imgUrl);

			Collections.addAll(datas, json4);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

	/**
	 * 除掉现在正在进行着的意愿本身
	 * 
	 * @param list
	 * @return 排除本身后的集合
	 * @throws JSONException
	 */
	private ArrayList<JSONObject> getRelativeList(ArrayList<JSONObject> list)
			throws JSONException {
		int position = -1;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getInt("id") == wishId) {
				position = i;
				break;
			}
		}
		if (position != -1) {
			list.remove(position);
		}
		return list;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs the whole load again on every resume, and clears MainActivity.isHint before the
		// analytics call.
		initData();
		MainActivity.isHint = false;
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}

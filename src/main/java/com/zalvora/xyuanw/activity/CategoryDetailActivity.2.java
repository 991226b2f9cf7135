/*
 * Shows one top-level category, whose id and name arrive as intent extras, on a screen with an ad
 * carousel, up to three subcategory shortcuts and a short wish list. initData reads the extras,
 * builds the carousel from local images and starts two independent server requests. Each request's
 * listener switches its own loading and error panels. The subcategory and wish-list results stay
 * in fields that the click handlers read later. The retry panels send taps back through onClick,
 * which calls the matching load method again.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.AddPagerAdapter;
import com.zalvora.xyuanw.adapter.WishList$Adapter;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.BaseTools;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.ViewTools;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 大分类列表
 */
public class CategoryDetailActivity extends BaseActivity {

	private TextView centerTitle, classifyMore, topicMore, wishMore, tv1,
			cat1, cat2, cat3;
	private RelativeLayout cat1RL, topic1, topic2, topic3, topic4, topic5,
			loaddingRL, houseTopic, reloadRL, listLoadding;
	private RelativeLayout cat2RL;
	private RelativeLayout cat3RL;
	private Button backBtn;
	// 分类标签
	private int parentId;
	private String parentName;
	// 广告部分
	private RelativeLayout addRL;
	private ViewPager addPager;
	/**
	 * addDatas holds the local carousel items. wishListDatas and secondCatDatas stay null until
	 * their request succeeds, so click handlers must check them or only fire once rows exist.
	 */
	private ArrayList<JSONObject> addDatas, wishListDatas, secondCatDatas;
	private AddPagerAdapter mPageAdapter;
	private LinearLayout dotLL;

	private RelativeLayout listerrorRL;
	private ListView wishListView;
	private WishList$Adapter mWishListAdapter;

	private ImageView icon1, icon2, icon3;

	@Override
	void initView() {
		setContentView(R.layout.activity_category_detail);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		backBtn = (Button) findViewById(R.id.back);
		addRL = (RelativeLayout) findViewById(R.id.addRL);
		dotLL = (LinearLayout) findViewById(R.id.dotLL);
		addPager = (ViewPager) findViewById(R.id.addPager);
		wishListView = (ListView) findViewById(R.id.wishListView);
		wishListView.setFocusable(false);
		wishListView.setFocusableInTouchMode(false);
		classifyMore = (TextView) findViewById(R.id.classifyMore);
		topicMore = (TextView) findViewById(R.id.topicMore);
		wishMore = (TextView) findViewById(R.id.wishMore);
		cat1RL = (RelativeLayout) findViewById(R.id.cat1RL);
		cat2RL = (RelativeLayout) findViewById(R.id.cat2RL);
		cat3RL = (RelativeLayout) findViewById(R.id.cat3RL);
		topic1 = (RelativeLayout) findViewById(R.id.topic1);
		topic2 = (RelativeLayout) findViewById(R.id.topic2);
		topic3 = (RelativeLayout) findViewById(R.id.topic3);
		topic4 = (RelativeLayout) findViewById(R.id.topic4);
		topic5 = (RelativeLayout) findViewById(R.id.topic5);
		houseTopic = (RelativeLayout) findViewById(R.id.houseTopic);
		tv1 = (TextView) findViewById(R.id.tv1);
		cat1 = (TextView) findViewById(R.id.cat1);
		cat2 = (TextView) findViewById(R.id.cat2);
		cat3 = (TextView) findViewById(R.id.cat3);
		icon1 = (ImageView) findViewById(R.id.icon1);
		icon2 = (ImageView) findViewById(R.id.icon2);
		icon3 = (ImageView) findViewById(R.id.icon3);
		loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);
		reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);
		listerrorRL = (RelativeLayout) findViewById(R.id.listerrorRL);
		listLoadding = (RelativeLayout) findViewById(R.id.listLoadding);
	}

	@Override
	void initData() {
		Intent intent = getIntent();
		// -1 is the value returned when the extra is absent. It acts as the "no category" marker
		// that skips both requests and shows the reload panel instead.
		parentId = intent.getIntExtra("parent_id", -1);
		parentName = intent.getStringExtra("parent_name");
		if (parentId != -1) {
			centerTitle.setText(parentName);
			tv1.setText(parentName + "分类");
			// The house-topic block stays only for the category named "房屋". The same comparison
			// picks the wish-list adapter mode and the flags passed to WishListActivity.
			if (!TextUtils.equals(parentName, "房屋")) {
				houseTopic.setVisibility(View.GONE);
			}
			// The carousel is built synchronously; the two requests then run independently, so
			// their callbacks may finish in either order.
			setViewPager();
			loadSecondCatData();
			loadWishList();
		} else {
			// Without a category id nothing is requested; tapping reload calls initData again,
			// which rereads the same intent.
			loaddingRL.setVisibility(View.GONE);
			reloadRL.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Posts parent_id and fills at most three subcategory labels. With two rows, cat3 keeps its
	 * layout text and the cat3RL guard in onClick ignores taps. An empty list, a non-1 result, bad
	 * JSON or a null reply shows the reload panel; a reply lacking result or list only hides the
	 * loading panel.
	 */
	private void loadSecondCatData() {
		JSONObject params = new JSONObject();
		try {
			params.put("parent_id", parentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

			@Override
			public void onRequestServerEnd(Object ret) {
				// Runs first so the loading panel disappears whatever the outcome.
				loaddingRL.setVisibility(View.GONE);
				if (ret != null) {
					try {
						JSONObject jo = new JSONObject(ret.toString());
						if (jo.has("result")) {
							int result = jo.getInt("result");
							if (result == 1) {
								if (jo.has("list")) {
									secondCatDatas = DataUtils
											.jsonArrayToJSONList(jo
													.getString("list"));
									if (null != secondCatDatas
											&& secondCatDatas.size() > 0) {
										cat1.setText(secondCatDatas.get(0)
												.getString("name"));
										if (secondCatDatas.size() > 1) {
											cat2.setText(secondCatDatas.get(1)
													.getString("name"));
										}
										if (secondCatDatas.size() > 2) {
											cat3.setText(secondCatDatas.get(2)
													.getString("name"));
										}
									} else {
										reloadRL.setVisibility(View.VISIBLE);
									}
								}
							} else {
								reloadRL.setVisibility(View.VISIBLE);
							}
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
				// Hiding reload here makes a retry show the loading panel in its place.
				loaddingRL.setVisibility(View.VISIBLE);
				reloadRL.setVisibility(View.GONE);
			}
		}).setParams("http://192.168.1.195/xyuanw/app/category.php", false, -1).execute(params);
	}

	/**
	 * 设置viewpager，轮播图部分
	 */
	private void setViewPager() {
		addDatas = getAddData();
		addDotView();
		mPageAdapter = new AddPagerAdapter(context);
		mPageAdapter.setData(addDatas);
		addPager.setAdapter(mPageAdapter);
		// Starts at a large multiple of the item count so the user can swipe backward too. With
		// two images the start page is 400, and 400 % 2 = 0 selects the first image and dot.
		addPager.setCurrentItem(addDatas.size() * 200);
	}

	/**
	 * 动态添加轮播图的小点
	 */
	private void addDotView() {
		// Sizes and margins are raw pixels, not dp.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(15, 15);
		params.setMargins(5, 5, 5, 5);
		for (int i = 0; i < addDatas.size(); i++) {
			View dotview = LayoutInflater.from(context).inflate(
					R.layout.item_dot, null);
			// Each dot's id and tag equal its index, matching the child index onPageSelected uses
			// to highlight it.
			dotview.setId(i);
			dotview.setTag(i);
			dotview.setLayoutParams(params);
			dotLL.addView(dotview);
		}
	}

	/**
	 * Asks for page 1 with page_size 3, so the preview shows at most three rows for this category.
	 */
	private void loadWishList() {
		JSONObject params = new JSONObject();
		try {
			params.put("cat_id", parentId);
			params.put("index", 1);
			params.put("page_size", 3);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		new RequestDataService(context, new BaseRequestAsyncTask.RequestServerListener() {

			@Override
			public void onRequestServerEnd(Object ret) {
				// Every failure path below shows listerrorRL, which is clickable and calls
				// loadWishList again.
				listLoadding.setVisibility(View.GONE);
				if (ret != null) {
					try {
						JSONObject jo = new JSONObject(ret.toString());
						if (jo.has("result")) {
							int result = jo.getInt("result");
							if (result == 1) {
								if (jo.has("list")) {
									wishListDatas = DataUtils
											.jsonArrayToJSONList(jo
													.getString("list"));
									if (null != wishListDatas
											&& wishListDatas.size() > 0) {
										// Adapter mode 1 is used for "房屋" and 2 for every other
										// category.
										mWishListAdapter = new WishList$Adapter(
												context, TextUtils.equals(
														parentName, "房屋") ? 1
														: 2);
										mWishListAdapter
												.setData(wishListDatas);
										wishListView
												.setAdapter(mWishListAdapter);
										ViewGroup.LayoutParams vparams = wishListView
												.getLayoutParams();
										// Gives the list a fixed height of one 100-unit slot per
										// row, converted by BaseTools.getDpixel; three rows make
										// it 3 × getDpixel(100).
										vparams.height = wishListDatas.size()
												* BaseTools.getDpixel(
														CategoryDetailActivity.this,
														100);
										wishListView.setLayoutParams(vparams);
									} else {
										listerrorRL.setVisibility(View.VISIBLE);
									}
								}
							} else {
								listerrorRL.setVisibility(View.VISIBLE);
							}
						} else {
							listerrorRL.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						listerrorRL.setVisibility(View.VISIBLE);
					}
				} else {
					listerrorRL.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onRequestServerBegin() {
				// Clears a previous error before the retry's loading panel appears.
				listerrorRL.setVisibility(View.GONE);
				listLoadding.setVisibility(View.VISIBLE);
			}
		}).setParams("http://192.168.1.195/xyuanw/app/wishlist.php", false, -1).execute(params);
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		classifyMore.setOnClickListener(this);
		listerrorRL.setOnClickListener(this);
		topicMore.setOnClickListener(this);
		wishMore.setOnClickListener(this);
		cat1RL.setOnClickListener(this);
		cat2RL.setOnClickListener(this);
		cat3RL.setOnClickListener(this);
		topic1.setOnClickListener(this);
		topic2.setOnClickListener(this);
		topic3.setOnClickListener(this);
		topic4.setOnClickListener(this);
		topic5.setOnClickListener(this);
		reloadRL.setOnClickListener(this);
		addPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				for (int i = 0; i < dotLL.getChildCount(); i++) {
					// Maps the ever-growing pager position back to a real index: with two images,
					// position 401 gives 1, so the second dot is focused and the first reset. This
					// relies on addDotView having added exactly one dot per item.
					if (position % addDatas.size() == i) {
						dotLL.getChildAt(i).setBackgroundResource(
								R.drawable.dot_focused);
					} else {
						dotLL.getChildAt(i).setBackgroundResource(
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

		wishListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				try {
					Intent intent = new Intent(context,
							WishDetailActivity.class);
					// position indexes wishListDatas directly because the adapter was built from
					// this same list. Any failure, such as a row with no id, is printed and no
					// screen opens.
					intent.putExtra("id", wishListDatas.get(position).getInt(
							"id"));
					intent.putExtra("parent_id", parentId);
					intent.putExtra("name", parentName);
					intent.putExtra("wishJson", wishListDatas.get(position)
							.toString());
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	@Override
	public void onClick(View v) {
		// Every view registered with this listener in setLinstener is dispatched here by its id.
		switch (v.getId()) {
		// 分类部分
		case R.id.classifyMore:// 更多分类按钮
			Intent i = new Intent(context, SecondCategoryActivity.class);
			// Passes a custom action string plus the parent id and name so SecondCategoryActivity
			// can show this category's subcategories.
			i.setAction("ACTION_SCAN_CATEGORY");
			i.putExtra("parent_id", parentId);
			i.putExtra("parent_name", parentName);
			startActivity(i);
			break;
		case R.id.cat1RL:
			// Each cat slot opens only if the server returned a row at its index; before the
			// request succeeds the list is null and taps do nothing.
			if (secondCatDatas == null || secondCatDatas.size() <= 0) {
				break;
			}
			try {
				toMoreWishList(secondCatDatas.get(0).getInt("cat_id"),
						secondCatDatas.get(0).getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.cat2RL:
			if (secondCatDatas == null || secondCatDatas.size() <= 1) {
				break;
			}
			try {
				toMoreWishList(secondCatDatas.get(1).getInt("cat_id"),
						secondCatDatas.get(1).getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.cat3RL:
			if (secondCatDatas == null || secondCatDatas.size() <= 2) {
				break;
			}
			try {
				toMoreWishList(secondCatDatas.get(2).getInt("cat_id"),
						secondCatDatas.get(2).getString("name"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// 专题部分
		case R.id.topicMore:// 更多按钮
			// Topic entries only show test toasts; they open no screen.
			ViewTools.showLongTestToast(context, "更多专题");
			break;
		case R.id.topic1:
			ViewTools.showLongTestToast(context, "专题1");
			break;
		case R.id.topic2:
			ViewTools.showLongTestToast(context, "专题2");
			break;
		case R.id.topic3:
			ViewTools.showLongTestToast(context, "专题3");
			break;
		case R.id.topic4:
			ViewTools.showLongTestToast(context, "专题4");
			break;
		case R.id.topic5:
			ViewTools.showLongTestToast(context, "专题5");
			break;
		// 想要部分
		case R.id.wishMore:// 更多按钮
			// Passes the parent itself as the category, so the full list covers the whole
			// top-level category rather than one subcategory.
			toMoreWishList(parentId, parentName);
			break;
		case R.id.listerrorRL:
			loadWishList();
			break;
		case R.id.reloadRL:
			// With no category id the whole setup is retried. Otherwise only subcategories are
			// fetched again, since the wish list has its own retry panel.
			if (parentId == -1) {
				initData();
			} else {
				loadSecondCatData();
			}

			break;
		// 返回上一页
		case R.id.back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Opens the full wish list for a category while also carrying the parent id and name. setFlags
	 * replaces every intent flag with 1 for "房屋" or 2 otherwise, the same numbers used as the
	 * adapter mode.
	 */
	private void toMoreWishList(int catId, String catName) {
		Intent wIntent = new Intent(context, WishListActivity.class);
		wIntent.putExtra("cat_id", catId);
		wIntent.putExtra("cat_name", catName);
		wIntent.putExtra("parent_id", parentId);
		wIntent.putExtra("name", parentName);
		if (TextUtils.equals(parentName, "房屋")) {
			wIntent.setFlags(1);
		} else {
			wIntent.setFlags(2);
		}
		startActivity(wIntent);
	}

	/**
	 * 初始化广告图片数据
	 */
	private ArrayList<JSONObject> getAddData() {
		// Builds two carousel items whose img_url holds an int drawable resource id rather than a
		// web address, in the order add_test4 then add_test5.
		ArrayList<JSONObject> datas = new ArrayList<JSONObject>();
		try {
			JSONObject json4 = new JSONObject();
			json4.put("img_url", R.drawable.add_test4);
			JSONObject json5 = new JSONObject();
			json5.put("img_url", R.drawable.add_test5);
			Collections.addAll(datas, json4, json5);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

}

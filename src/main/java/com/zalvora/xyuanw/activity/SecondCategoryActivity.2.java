/*
 * Shows the subcategories of one parent category passed in by intent. It fetches them from the
 * server and falls back to a copy cached per parent in shared preferences when the request fails
 * or the server does not report success. initView must run before initData, because initData
 * writes into the views and builds both adapters that the request callback later fills. The loaded
 * list is kept in datas and shared by the list and grid click handlers. A click either hands the
 * picked subcategory to CreateWishActivity (for the select-category action) or opens that
 * subcategory's wish list.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.xyuanw.R;
import com.zalvora.xyuanw.adapter.MoreClassifyAdapter;
import com.zalvora.xyuanw.adapter.MoreClassifyAdapterGv;
import com.zalvora.xyuanw.common.CommonData;
import com.zalvora.xyuanw.http.BaseRequestAsyncTask;
import com.zalvora.xyuanw.http.RequestDataService;
import com.zalvora.xyuanw.util.DataUtils;
import com.zalvora.xyuanw.util.SharedPreferencesUtils;
import com.zalvora.xyuanw.util.ViewTools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SecondCategoryActivity extends BaseActivity {

	private ListView classifyListView;

	private static final int maxSize = 15;
	private MoreClassifyAdapter moreClassifyAdapter;
	private MoreClassifyAdapterGv moreClassifyAdapterGv;
	private RelativeLayout loaddingRL, reloadRL;
	/**
	 * Subcategory objects from the last successful parse; clickTo indexes this list by adapter
	 * position, so both adapters must be built from this same list.
	 */
	private ArrayList<JSONObject> datas;

	private Button backBtn;
	private TextView parentNameTv, centerTitle;
	private ImageView parentIcon;

	private int parentId;
	private String parentName, action;
	private GridView categoryGV;

	@Override
	void initView() {
		setContentView(R.layout.activity_second_category);
		backBtn = (Button) findViewById(R.id.back);
		centerTitle = (TextView) findViewById(R.id.centerTitle);
		classifyListView = (ListView) findViewById(R.id.categoryLV);
		classifyListView.setSelector(R.drawable.layout_selector);
		loaddingRL = (RelativeLayout) findViewById(R.id.loaddingRL);
		reloadRL = (RelativeLayout) findViewById(R.id.reloadRL);
        categoryGV = (GridView) findViewById(R.id.categoryGV);
		parentNameTv = (TextView) findViewById(R.id.parentName);
		parentIcon = (ImageView) findViewById(R.id.parentIcon);
	}

	@Override
	void initData() {
		Intent intent = getIntent();
		// -1 marks a missing extra, and initData then shows the reload layout instead of sending a
		// request.
		parentId = intent.getIntExtra("parent_id", -1);
		parentName = intent.getStringExtra("parent_name");
		centerTitle.setText(parentName);
		parentNameTv.setText(parentName);
		// The order looked up for parentName picks the icon here and is also passed to
		// MoreClassifyAdapter below.
		parentIcon.setBackgroundResource(CommonData.FIRST_MODULES_ICON[CommonData.CategoryOrders
				.get(parentName)]);
		action = intent.getAction();

		moreClassifyAdapter = new MoreClassifyAdapter(context,
				CommonData.CategoryOrders.get(parentName));
        moreClassifyAdapterGv = new MoreClassifyAdapterGv(context);

		if (parentId != -1) {
			loadData(parentId);
		} else {
			ViewTools.showLongToast(context, "未获取到相关分类");
			reloadRL.setVisibility(View.VISIBLE);
			loaddingRL.setVisibility(View.GONE);
		}
	}

	private void loadData(final int parentId) {
		JSONObject params = new JSONObject();
		try {
			// JSONObject.put declares JSONException, so the outer catch covers both building the
			// parameter and starting the request.
			params.put("parent_id", parentId);
		new RequestDataService(context,
				new BaseRequestAsyncTask.RequestServerListener() {

					@Override
					public void onRequestServerEnd(Object result) {
						// The loading layout is hidden on every outcome before the result is
						// examined.
						loaddingRL.setVisibility(View.GONE);
						if (result != null) {
							try {
								JSONObject resultObj = new JSONObject(
										result.toString());
								if (resultObj.has("result")) {
									int resultCode = resultObj
											.getInt("result");
									// Only result code 1 counts as success; any other code, a
									// missing "result" key, a null result or unparsable JSON falls
									// back to loadCache. A success without a "list" key changes
									// nothing on screen.
									if (resultCode == 1) {
										if (resultObj.has("list")) {
											// The raw list string is cached under a key per
											// parent, e.g. parentId 7 gives
											// "json_second_category_7", so each parent keeps its
											// own offline copy, overwritten by every successful
											// fetch.
											SharedPreferencesUtils
													.saveStringPreference(
															context,
															"sp_root_json",
															"json_second_category_"
																	+ parentId,
															resultObj
																	.getString("list"));
											String listJson = resultObj
													.getString("list");
											setDatas(listJson);
										}
									} else {
										loadCache();
									}

								} else {
									loadCache();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								loadCache();
							}
						} else {
							loadCache();
						}

					}

					private void setDatas(String listJson) {
						datas = DataUtils.jsonArrayToJSONList(listJson);
						// A null or empty list leaves the adapters unchanged and shows neither the
						// grid nor the reload layout.
						if (datas != null && datas.size() > 0) {
							moreClassifyAdapter.setData(datas);
                            moreClassifyAdapterGv.setData(datas);
                            categoryGV.setAdapter(moreClassifyAdapterGv);
							classifyListView.setAdapter(moreClassifyAdapter);
                            // Only the grid is shown; the list view gets the same data and the
                            // same click handling but stays hidden.
                            categoryGV.setVisibility(View.VISIBLE);
							classifyListView.setVisibility(View.GONE);
						}
					}

					private void loadCache() {
						String cacheJson = SharedPreferencesUtils
								.getStringPreference(
										context,
										"sp_root_json",
										"json_second_category_"
												+ parentId, "");
						// The empty default means nothing was saved for this parent, so the reload
						// layout is offered for a retry.
						if (!TextUtils.isEmpty(cacheJson)) {
							setDatas(cacheJson);
						} else {
							reloadRL.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onRequestServerBegin() {
						// Runs at the start of every request, including retries from reloadRL,
						// swapping the retry layout for the loading one.
						reloadRL.setVisibility(View.GONE);
						loaddingRL.setVisibility(View.VISIBLE);
					}
				}).setParams(
				"http://192.168.1.195/xyuanw/app/category.php", false,
				-1).execute(params);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	void setLinstener() {
		backBtn.setOnClickListener(this);
		reloadRL.setOnClickListener(this);
		classifyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
                clickTo(position);
			}
		});

        categoryGV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long id) {
                clickTo(position);
            }
        });
	}

	private void clickTo(int position) {
		try {
            // In select-category mode, the parent and the chosen subcategory go to
            // CreateWishActivity, and this activity finishes so back navigation skips it.
            if (TextUtils.equals(action,
                    "ACTION_SELECT_CATEGORY")) {
                Intent intent = new Intent(context,
                        CreateWishActivity.class);
                intent.putExtra("parent_id", parentId);
                intent.putExtra("parent_name", parentName);
                // A missing "cat_id" or "name" key throws JSONException, which is only logged, so
                // the click opens nothing.
                intent.putExtra("second_id",datas.get(position).getInt("cat_id"));
                intent.putExtra("second_name",datas.get(position).getString("name"));
                startActivity(intent);
                finish();
            } else {
                toMoreWishList(datas.get(position).getInt("cat_id"),
                        datas.get(position).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳到该分类的心愿列表页面
     *
     * @param typeCode
     * @param title
     */
    private void toMoreWishList(int typeCode, String title) {
        Intent wIntent = new Intent(context, WishListActivity.class);
        wIntent.putExtra("cat_id", typeCode);
        wIntent.putExtra("cat_name", title);
        // setFlags replaces all intent flags with 1 or 2, depending on whether parentName equals
        // one fixed category name.
        if (TextUtils.equals(parentName,
                "房屋")) {
            wIntent.setFlags(1);
        } else {
            wIntent.setFlags(2);
        }
        startActivity(wIntent);
    }

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Retries the same request with the parentId read from the intent.
		case R.id.reloadRL:
			loadData(parentId);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
}

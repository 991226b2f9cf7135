/*
 * Shows the child categories of one top-level category, which arrives as the Intent extras "catid"
 * and "catname", fetches them from the server and binds them to a list. The category name sets
 * both titles, picks an icon through CommonData.CategoryOrders and sets the adapters' category;
 * the id drives the request. Tapping a row opens WishListActivity with that child's id and name.
 * initData runs again on every resume, so the extras are reread and the list reloads each time the
 * screen returns.
 */
package com.zalvora.xyuanw.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.zalvora.xyuanw.util.ViewTools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 展示二级分类列表的界面
 */
public class SecondCategoryActivity extends BaseActivity {
    private static final int maxSize = 15 ;
    private Button backBtn; //返回按钮
    private TextView centerTitle; //标题文本
    private RelativeLayout loaddingRL;
    private RelativeLayout reloadRL;
    private ListView myListView;
    private TextView parentNameTv; //一级分类名称
    private ImageView parentIcon; //一级分类图标
    private MoreClassifyAdapter moreClassifyAdapter;
    private MoreClassifyAdapterGv moreClassifyAdapterGv;
    private ArrayList<JSONObject> datas; //数据
    /**
     * -1 when the Intent has no "catid"; in that case no request is made and the reload panel is
     * shown.
     */
    private int parentId; //一级分类ID
    private String parentName; //一级分类名
    private String action; //调用来源
    @Override
    void initView() {
        setContentView(R.layout.activity_second_category);
        backBtn = (Button) findViewById(R.id.back);
        centerTitle = (TextView) findViewById(R.id.centerTitle);
        loaddingRL = (RelativeLayout)findViewById(R.id.loaddingRL);
        reloadRL = (RelativeLayout)findViewById(R.id.reloadRL);
        myListView = (ListView)findViewById(R.id.myListView);
        parentNameTv = (TextView)findViewById(R.id.parentName);
        parentIcon = (ImageView)findViewById(R.id.parentIcon);

    }

    @Override
    void initData() {
        Intent intent = getIntent();
        parentId = intent.getIntExtra("catid",-1);
        parentName = intent.getStringExtra("catname");
        centerTitle.setText(parentName);
        parentNameTv.setText(parentName);
        CommonData.getFIRST_MODULES_NAME_DEFAULT();
        // The icon index is the position that CommonData.CategoryOrders maps this name to.
        parentIcon.setBackgroundResource(CommonData.FIRST_MODULES_ICON[CommonData.CategoryOrders.get(parentName)]);
        action = intent.getAction();
        Log.i("", "context:" + context + " CommonData.CategoryOrders.get(parentName):" + CommonData.CategoryOrders.get(parentName));
        // Both adapters receive the same rows, but only the grid-style one is attached to the
        // list.
        moreClassifyAdapter = new MoreClassifyAdapter(context, CommonData.CategoryOrders.get(parentName));
        moreClassifyAdapterGv = new MoreClassifyAdapterGv(context);
        if(parentId != -1){
            loadData(parentId);
        }else{
            // Without a category id, the loading panel is hidden and the reload panel is offered
            // instead.
            ViewTools.showLongToast(context,"未获取到相关分类");
            reloadRL.setVisibility(View.VISIBLE);
            loaddingRL.setVisibility(View.GONE);
        }
    }

    /**
     * 网络请求获取所有一级分类的子分类信息
     * @param parentId 一级分类的ID
     */
    private void loadData(int parentId) {
        JSONObject params = new JSONObject();
        try {
            params.put("catid", parentId);
            new RequestDataService(
                    context, new BaseRequestAsyncTask.RequestServerListener() {
                @Override
                public void onRequestServerEnd(Object result) {
                    loaddingRL.setVisibility(View.GONE);
                    if (result != null) {
                        try {
                            JSONObject resultObj = new JSONObject(result.toString());
                            // Rows appear only for result 1 with a "list"; in every other case the
                            // loading panel is hidden and nothing else changes.
                            if (resultObj.has("result") && resultObj.getInt("result") == 1) {
                                if (resultObj.has("list")) {
                                    String listJson = resultObj.getString("list");
                                    setDatas(listJson);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                private void setDatas(String listJson) {
                    datas = DataUtils.jsonArrayToJSONList(listJson);
                    // An empty list leaves any adapter set earlier in place.
                    if (datas != null && datas.size() > 0) {
                        moreClassifyAdapter.setData(datas);
                        moreClassifyAdapterGv.setData(datas);
                        myListView.setAdapter(moreClassifyAdapterGv);
                    }
                }

                @Override
                public void onRequestServerBegin() {
                    reloadRL.setVisibility(View.GONE);
                    loaddingRL.setVisibility(View.VISIBLE);
                }
            }
            ).setParams("http://www.wishsite.example/app-secondcategory.html", false, -1).execute(params);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    void setLinstener() {
        backBtn.setOnClickListener(this);
        reloadRL.setOnClickListener(this);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // position indexes datas directly; a row missing catid or catname is caught
                    // and only printed.
                    toMoreWishList(datas.get(position).getInt("catid"),datas.get(position).getString("catname"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 根据分类查找更多信息
     * @param catId  分类ID
     * @param catName 分类名称
     */
    private void toMoreWishList(int catId,String catName) {
        Intent wIntent = new Intent(context, WishListActivity.class);
        wIntent.putExtra("catid",catId);
        wIntent.putExtra("catname",catName);
        // The parent category named 房屋 sends flag value 1, and every other parent sends 2.
        if(TextUtils.equals(parentName,"房屋")) {
            wIntent.setFlags(1);
        }else{
            wIntent.setFlags(2);
        }
        startActivity(wIntent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reloadRL:
                // Retries the request with the stored parentId.
                loadData(parentId);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Calls initData on every resume, so the extras are reread and the request runs again.
        initData();
        MainActivity.isHint = false ;
    }

    public void onPause(){
        super.onPause();
    }
}

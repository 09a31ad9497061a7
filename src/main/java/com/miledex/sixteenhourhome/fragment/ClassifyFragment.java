/*
 * Shows goods categories from the shop server as a three-column grid, with pull-to-refresh and a
 * search shortcut. A refresh waits 600 ms, then fetches the category list. A successful reply
 * refills one shared list in place, and the adapter is built on the first success and only
 * notified afterwards. Tapping a cell marks it as the one selected item and opens the sort screen
 * with the whole list and the tapped index. The search icon opens a web page that does not require
 * login.
 */
package com.miledex.sixteenhourhome.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.miledex.sixteenhourhome.GoodsSortActivity;
import com.miledex.sixteenhourhome.R;
import com.miledex.sixteenhourhome.WebDetailActivity;
import com.miledex.sixteenhourhome.adapter.BaseRecyclerAdapter;
import com.miledex.sixteenhourhome.adapter.BaseRecyclerHolder;
import com.miledex.sixteenhourhome.base.BaseFragment;
import com.miledex.sixteenhourhome.bean.GoodsClassfy;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.utlis.DisplayUtil;
import com.miledex.sixteenhourhome.view.CustomRefreshHeader;
import com.miledex.sixteenhourhome.view.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */

public class ClassifyFragment extends BaseFragment {


    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.search)
    ImageView mSearch;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private ArrayList<GoodsClassfy> mGoodsClassfies;
    private BaseRecyclerAdapter<GoodsClassfy> mAdapter;

    @OnClick(R.id.search)
    public void onViewClicked() {
        Bundle bundle = new Bundle();
        // The key is spelled "destionUrl" as written, so the receiving activity must read that
        // exact spelling.
        bundle.putString("destionUrl", "https://shop.example/wap/goods/search.html");
        bundle.putBoolean("isNeedLogin", false);
        jumpToActivity(WebDetailActivity.class, bundle, false);
    }


    @Override
    protected void initView() {

        //头部设置
        mRefreshLayout.setRefreshHeader(new CustomRefreshHeader(getActivity()));
        //列表间距与布局
        int padding = DisplayUtil.dip2px(getActivity(), 20);
        // 20 dp is turned into pixels first, so the spacing is the same physical size on any
        // screen density.
        mRecyclerView.addItemDecoration(
                new SpaceItemDecoration(padding, 0, 0));
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 3));

        //下拉刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The fetch runs 600 ms after the pull, so the refresh header stays visible for at
                // least that long.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 600);
            }
        });

    }

    private void getData() {
        // One list for the adapter's whole life: each refresh refills it.
        if (mGoodsClassfies == null) {
            mGoodsClassfies = new ArrayList<>();
        }
        // The reply arrives through the Fun2 callback, and every use of the list below happens
        // inside that callback.
        mOkHttpManager.asyncGetByteByUrl("https://shop.example/wap//category/listByParentId?categoryId=0", new OkHttpManager.Fun2() {
            @Override
            public void onResponse(byte[] bytes) {
                // finishRefresh is called only while the layout is in the Refreshing state, so a
                // reply arriving at any other time does not touch the header.
                if (mRefreshLayout.getState() == RefreshState.Refreshing) {
                    mRefreshLayout.finishRefresh();
                }
                // A reply that parses to null is dropped, and the grid keeps whatever it already
                // shows.
                JSONObject json = (JSONObject) JSON.parse(bytes);
                if (json == null) {
                    return;
                }
                int code = json.getInteger("code");
                if (code == 200) {
                    Log.e(TAG, "onResponse: " + json);
                    // The categories sit under data.categoryList. They are read as a string and
                    // then parsed again into GoodsClassfy objects.
                    String categoryList = json.getJSONObject("data").getString("categoryList");
                    List<GoodsClassfy> list = JSONObject.parseArray(categoryList, GoodsClassfy.class);
                    // Cleared only here, so a failed reply keeps the categories the grid shows.
                    mGoodsClassfies.clear();
                    mGoodsClassfies.addAll(list);
                    setAdapter();
                }
            }
        });
    }

    @Override
    protected void initData() {
        // autoRefresh starts the refresh animation. The load itself is done by the refresh
        // listener set in initView.
        mRefreshLayout.autoRefresh();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.first_page_fragment;
    }

    private void setAdapter() {
        if (mAdapter == null) {
            // The adapter keeps the same mGoodsClassfies reference. That is why the list is
            // refilled with clear/addAll and never replaced, and why notifyDataSetChanged is
            // enough to show new data.
            mAdapter = new BaseRecyclerAdapter<GoodsClassfy>(getActivity(), mGoodsClassfies, R.layout.item_goods_classfy) {
                @Override
                public void convert(BaseRecyclerHolder holder, GoodsClassfy item, int position, boolean isScrolling) {
                    holder.setImageByUrl(R.id.goodsImg,item.getCategoryImageUrl());
                    holder.setText(R.id.classfyName,item.getCategoryName());
                }
            };
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(RecyclerView parent, View view, int position) {
                    try {
                        // All flags are cleared first, so only the tapped item is selected. For
                        // example, tapping the third cell (position 2) selects item 2 and sends
                        // its categoryId as sortId.
                        for (GoodsClassfy classfy: mGoodsClassfies) {
                            classfy.setSelected(false);
                        }
                        mGoodsClassfies.get(position).setSelected(true);
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", position);
                        bundle.putInt("sortId", mGoodsClassfies.get(position).getCategoryId());
                        // putParcelableArrayList needs GoodsClassfy to be Parcelable. The sort
                        // screen gets every category along with the position.
                        bundle.putParcelableArrayList("data", mGoodsClassfies);
                        jumpToActivity(GoodsSortActivity.class, bundle, false);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

            });
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }


}

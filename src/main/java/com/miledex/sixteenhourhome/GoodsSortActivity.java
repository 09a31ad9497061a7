/*
 * Shows a two-level goods browser: a left list of sub-categories under one parent category and a
 * right, paged list of goods for the chosen sub-category. initData loads the sub-categories,
 * selects the first one (or the parent itself when there are none) and calls getSecondData, which
 * appends one page of goods to mGoodsLists, the list that also backs the goods adapter.
 * Pull-to-refresh resets to page 1 and load-more moves to the next page, and both go through
 * getSecondData. Tapping the title opens a popup over the intent's category list, and picking an
 * entry makes it the new parent and runs initData again. On start a stored token is checked with
 * the server, and if it is accepted the cart badge count is fetched.
 */
package com.miledex.sixteenhourhome;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.SinaRefreshView;
import com.netease.scan.util.ToastUtil;
import com.orhanobut.logger.Logger;
import com.miledex.sixteenhourhome.account.LoginAccount;
import com.miledex.sixteenhourhome.adapter.BaseRecyclerAdapter;
import com.miledex.sixteenhourhome.adapter.BaseRecyclerHolder;
import com.miledex.sixteenhourhome.adapter.MainAdapter;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.bean.Goods;
import com.miledex.sixteenhourhome.bean.GoodsClassfy;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.utlis.CustomPopWindow;

import java.util.ArrayList;
import java.util.List;

public class GoodsSortActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.search)
    ImageView mSearch;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.mainListView)
    ListView mMainListView;
    @BindView(R.id.titleImage)
    ImageView mTitleImage;
    @BindView(R.id.goodsNumber)
    TextView mGoodsNumber;
    @BindView(R.id.car)
    RelativeLayout mCar;
    @BindView(R.id.shopCar)
    ImageView mShopCar;
    @BindView(R.id.secondListView)
    RecyclerView mSecondListView;
    @BindView(R.id.refreshLayout)
    TwinklingRefreshLayout mRefreshLayout;

    /**
     * Backs the MainAdapter; initData refills it in place, so a tap position indexes the same list
     * the left column shows.
     */
    private List<GoodsClassfy> mMainLists = new ArrayList<>();

    /**
     * One-based page of goods to ask for next. Refresh and the title popup set it to 1, load-more
     * raises it, and a failed page lowers it again.
     */
    private int mCurrentPage = 1;

    /**
     * Category whose goods the right list shows; it is 0 until the first sub-category reply
     * arrives.
     */
    private int secondGoodsListsId = 0;
    /**
     * The same list object is handed to mCommonAdaper, so it is cleared and appended to in place
     * and never replaced.
     */
    private List<Goods> mGoodsLists = new ArrayList<>();

    /**
     * Built lazily on the first setSecondAdapter call; null until then.
     */
    private BaseRecyclerAdapter<Goods> mCommonAdaper;
    /**
     * Categories from the "data" intent extra; they give the title text and back the popup, which
     * changes their selected flags.
     */
    private ArrayList<GoodsClassfy> list;
    private CustomPopWindow mCustomPopWindow;
    private BaseRecyclerAdapter<GoodsClassfy> mBaseRecyclerAdapter;

    @BindView(R.id.nodataView)
    View noDataView;

    /**
     * The category whose sub-categories are listed: it starts as the "sortId"
     * extra and is later replaced by the id picked in the title popup.
     */
    private int mParentCategoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_sort);
        ButterKnife.bind(this);

        initViews();
        initData();
    }

    private void initData() {

        // Every initData call builds a fresh MainAdapter, and the item click listener below
        // captures that instance.
        MainAdapter mainAdapter = new MainAdapter(mMainLists, this);
        mMainListView.setAdapter(mainAdapter);
        String mainUrl = "https://shop.example/wap//category/listByParentId?categoryId=" + mParentCategoryId;
        manager.asyncGetByteByUrl(mainUrl, new OkHttpManager.Fun2() {
            @Override
            public void onResponse(byte[] byteData) {
                //更新一级分类
                JSONObject jsonObject = (JSONObject) JSON.parse(byteData);
                JSONObject data = jsonObject.getJSONObject("data");
                // Replaces the whole left column, so a new parent's sub-categories never mix with
                // the old ones.
                List<GoodsClassfy> goodsClassfies = JSONObject.parseArray(data.getString("categoryList"), GoodsClassfy.class);
                mMainLists.clear();
                mMainLists.addAll(goodsClassfies);
                //清空二级列表
                mGoodsLists.clear();
                // Rebinding the emptied goods list here stops the old category's goods from
                // showing while the new page loads.
                setSecondAdapter();
                mainAdapter.notifyDataSetChanged();
                mainAdapter.setSelectedPosition(0);

                // A category with no sub-categories lists its own goods.
                secondGoodsListsId = mMainLists.isEmpty() ? mParentCategoryId : mMainLists.get(0).getCategoryId();

                // Reads mCurrentPage, which is 1 on the first load and is reset to 1 by the popup
                // before it calls initData again.
                getSecondData();
            }
        });
        mSecondListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        mMainListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list is cleared before the refresh starts; startRefresh then calls
                // onRefresh, which resets the page to 1 and fetches.
                mGoodsLists.clear();
                mainAdapter.setSelectedPosition(position);
                // The position indexes mMainLists, the list the MainAdapter shows.
                secondGoodsListsId = mMainLists.get(position).getCategoryId();
                mainAdapter.notifyDataSetChanged();
                mRefreshLayout.startRefresh();
            }
        });

    }

    /**
     * Fetches one page of goods for secondGoodsListsId and appends it to mGoodsLists. Callers
     * clear the list (and show it cleared) first when a fresh first page is wanted; load-more
     * relies on it not being cleared.
     */
    public void getSecondData() {
        String url = "https://shop.example/wap//goods/list.json?page=" + mCurrentPage + "&categoryId=" + secondGoodsListsId;
        // Snapshots the category and page this request is for, so the reply can be matched to the
        // current state.
        final int askedId = secondGoodsListsId, askedPage = mCurrentPage;

        Log.e(TAG, "initData: " + url);
        manager.asyncGetByteByUrl(url, new OkHttpManager.Fun2() {
            @Override
            public void onResponse(byte[] byteData) {
                // A reply for a category or page the user has since left is dropped.
                if (askedId != secondGoodsListsId || askedPage != mCurrentPage) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) JSON.parse(byteData);
                if (jsonObject.getInteger("code") == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");

                    // hasMore turns the load-more gesture on or off, so the footer stops pulling
                    // after the last page.
                    boolean hasMore = data.getJSONObject("pageEntity").getBoolean("hasMore");
                    if (hasMore) {
                        mRefreshLayout.setEnableLoadmore(true);
                    } else {
                        mRefreshLayout.setEnableLoadmore(false);
                    }
                    // Both animations are ended because this one method serves both the refresh
                    // path and the load-more path.
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.finishRefreshing();
                    List<Goods> pageGoods = JSONObject.parseArray(data.getString("goodsList"), Goods.class);
                    // Pages accumulate: a first page of 10 goods followed by a second page of 10
                    // leaves 20 in the list.
                    mGoodsLists.addAll(pageGoods);

                    // The empty view depends on the whole accumulated list, not on this page, so
                    // an empty later page still shows the earlier goods.
                    if (mGoodsLists.size() > 0) {
                        noDataView.setVisibility(View.GONE);
                        mSecondListView.setVisibility(View.VISIBLE);
                    } else {
                        noDataView.setVisibility(View.VISIBLE);
                        mSecondListView.setVisibility(View.GONE);
                    }
                    setSecondAdapter();
                } else {
                    // A failed page ends the animation and is asked for again by the next load-more.
                    mRefreshLayout.finishLoadmore();
                    mRefreshLayout.finishRefreshing();
                    // Example: load-more raised the page from 2 to 3 and page 3 failed, so the
                    // page goes back to 2 and the next load-more asks for 3 again. Page 1 is never
                    // lowered.
                    if (mCurrentPage > 1) {
                        mCurrentPage--;
                    }
                    ToastUtil.showToast(GoodsSortActivity.this, "出错了 请稍后再试");
                }
            }
        });

    }

    /**
     * The first call builds the goods adapter over mGoodsLists and wires item clicks. Later calls
     * pass the same list to setNotifyDataChange so the view redraws.
     */
    private void setSecondAdapter() {
        if (mCommonAdaper == null) {

            mCommonAdaper = new BaseRecyclerAdapter<Goods>(this, mGoodsLists, R.layout.item_second_goods_sort) {
                @Override
                public void convert(BaseRecyclerHolder holder, Goods item, int position, boolean isScrolling) {
                    holder.setImageByUrl(R.id.goodsImg, item.getGoodsImageUrl());
                    holder.setText(R.id.goodsName, item.getGoodsName());

                    // The price line is "¥ price" when there is no spec and "¥ price/spec" when
                    // there is one.
                    if (TextUtils.isEmpty(item.getGoodsSpec())) {
                        holder.setText(R.id.specifications, "¥ " + item.getGoodsPrice());
                    } else {
                        holder.setText(R.id.specifications, "¥ " + item.getGoodsPrice() + "/" + item.getGoodsSpec());
                    }
                    holder.setText(R.id.goodSellDescption, item.getShareIntro());

                    TextView specifications = holder.getView(R.id.specifications);
                    String text = specifications.getText().toString();
                    SpannableString s = null;
                    try {
                        s = new SpannableString(text);
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FE7144"));
                        // Colours the text before the first "/": for "¥ 12/500g" only "¥ 12" is
                        // coloured. With no slash, the whole line is coloured.
                        if (text.contains("/")) {
                            int index = text.indexOf("/");
                            int start = 0;
                            s.setSpan(colorSpan, start, index, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            s.setSpan(colorSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    specifications.setText(s);

                }
            };

            mSecondListView.setAdapter(mCommonAdaper);

            mCommonAdaper.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView parent, View view, int position) {
                    try {
                        Bundle bundle = new Bundle();
                        // The position indexes mGoodsLists, the adapter's list. Any exception
                        // while building the page link is printed and the tap does nothing.
                        bundle.putString("destionUrl", "https://shop.example/wap/goods/detail.html?commonId=" + mGoodsLists.get(position).getCommonId());
                        bundle.putBoolean("isNeedLogin", false);
                        bundle.putBoolean("isShowShare", true);
                        jumpToActivity(WebDetailActivity.class, bundle, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            mCommonAdaper.setNotifyDataChange(mGoodsLists);
        }
    }

    private void initViews() {
        initStatusBarWithView(mToolbar);

        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableRefresh(true);

        SinaRefreshView refreshView = new SinaRefreshView(this);
        refreshView.setArrowResource(R.drawable.arrow);
        refreshView.setTextColor(0xff745d5c);
        mRefreshLayout.setHeaderView(refreshView);

        LoadingView loadingView = new LoadingView(this);

        mRefreshLayout.setBottomView(loadingView);

        // onRefresh starts over at page 1 and shows the cleared list before fetching; onLoadMore
        // keeps the list and asks for the next page, which is then appended.
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                mCurrentPage = 1;
                mGoodsLists.clear();
                setSecondAdapter();
                getSecondData();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                mCurrentPage++;
                getSecondData();
            }
        });

        // initViews runs before initData in onCreate because the first sub-category request is
        // built from this id.
        mParentCategoryId = getIntent().getIntExtra("sortId", 0);
        list = getIntent().getParcelableArrayListExtra("data");
        int position = getIntent().getIntExtra("position", 0);
        // The "position" extra must be a valid index into the "data" list, or the title cannot be
        // set.
        mTitle.setText(list.get(position).getCategoryName());
        getSession();
    }

    @SuppressLint("SetTextI18n")
    private void getUserCartCountUmber() {
        // The cart count is fetched only when a non-empty login user id is stored.
        if (LoginAccount.getInstance().getLoginUserID() != null && loginAccount.getLoginUserID().length() > 0) {
            //获取购物车商品数量
            manager.asyncGetByteByUrl("https://shop.example/wap/cart/count.json", new OkHttpManager.Fun2() {
                @Override
                public void onResponse(byte[] byteData) {
                    JSONObject resultData = JSON.parseObject(new String(byteData));
                    Log.e(TAG, "onResponse: " + resultData);
                    if (resultData.getInteger("code") == 200) {
                        // Badge example: a count of 7 shows "7", 150 shows "99+", and 0 hides the
                        // badge.
                        if (resultData.getJSONObject("data").getInteger("count") > 0) {
                            mGoodsNumber.setVisibility(View.VISIBLE);

                            int goodsCount = resultData.getJSONObject("data").getInteger("count");
                            if (goodsCount > 99) {
                                mGoodsNumber.setText("99+");
                            } else {
                                mGoodsNumber.setText(goodsCount + "");
                            }
                        } else {
                            mGoodsNumber.setVisibility(View.GONE);
                        }

                    }
                }
            });
        }
    }

    /**
     * Sends the stored token with the current time in milliseconds. A 200 reply goes on to the
     * cart count; any other code shows a toast and opens LoginActivity with jumpType 3. Without a
     * token, nothing is sent.
     */
    private void getSession() {
        if (LoginAccount.getInstance().getToken() != null && LoginAccount.getInstance().getToken().length() > 0) {
            manager.asyncGetByteByUrl("https://shop.example/wap/home/login/rsession.json?token=" + LoginAccount.getInstance().getToken() + "&clientType=wap&time=" + System.currentTimeMillis(), new OkHttpManager.Fun2() {
                @Override
                public void onResponse(byte[] byteData) {
                    Log.e(TAG, "onResponse: https://shop.example/wap/home/login/rsession.json?clientType=wap&time=" + System.currentTimeMillis());
                    JSONObject resultData = JSON.parseObject(new String(byteData));
                    Logger.e("ShoppingFragment\n" + resultData.toString());
                    if (resultData.getInteger("code") == 200) {
                        getUserCartCountUmber();
                    } else {
                        ToastUtil.showToast(GoodsSortActivity.this, "登录信息已失效 请重新登录");
                        Bundle bundle = new Bundle();
                        bundle.putInt("jumpType", 3);
                        jumpToActivity(LoginActivity.class, bundle, false);
                    }
                }
            });
        }
    }

    /**
     * Back closes the screen, the title opens the category popup, and the cart and search icons
     * each open WebDetailActivity on a fixed page.
     */
    @OnClick({R.id.back, R.id.title, R.id.car, R.id.search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.title:
                // The arrow flips up while the popup is open; the dismiss listener below turns it
                // back down.
                mTitleImage.setImageResource(R.mipmap.sort_up);
                View contentView = getLayoutInflater().inflate(R.layout.sort, null);
                RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);

                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                // A new adapter is made on each opening, but the selected flags live on the
                // GoodsClassfy items, so the last choice stays marked.
                mBaseRecyclerAdapter = new BaseRecyclerAdapter<GoodsClassfy>(this, list, R.layout.item_doalog_sort) {
                    @Override
                    public void convert(BaseRecyclerHolder holder, GoodsClassfy item, int position, boolean isScrolling) {
                        TextView textView = holder.getView(R.id.title);
                        textView.setText(item.getCategoryName());
                        ImageView mark = holder.getView(R.id.mark);
                        if (item.isSelected()) {
                            mark.setVisibility(View.VISIBLE);
                            textView.setTextColor(getResources().getColor(R.color.selected));
                        } else {
                            mark.setVisibility(View.GONE);
                            textView.setTextColor(getResources().getColor(R.color.black2));
                        }
                    }
                };
                recyclerView.setAdapter(mBaseRecyclerAdapter);

                mBaseRecyclerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView parent, View view, int position) {
                        // Single choice: every flag is cleared, then only the tapped item is
                        // marked.
                        for (GoodsClassfy goodsClassfy : list) {
                            goodsClassfy.setSelected(false);
                        }
                        list.get(position).setSelected(true);
                        mBaseRecyclerAdapter.notifyDataSetChanged();
                        mCustomPopWindow.dissmiss();

                        mParentCategoryId = list.get(position).getCategoryId();
                        // The page is reset before initData because its getSecondData call builds
                        // the request from mCurrentPage.
                        mCurrentPage = 1;
                        initData();
                        mTitle.setText(list.get(position).getCategoryName());
                    }
                });

                // The popup is as wide as the window, fills the height, and hangs below the
                // toolbar; a touch outside closes it.
                mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this).setView(contentView).size(getWindow().getDecorView().getWidth(), RecyclerView.LayoutParams.MATCH_PARENT).enableBackgroundDark(false).setBgDarkAlpha(0.7f).setAnimationStyle(R.style.CustomPopWindowStyle).enableOutsideTouchableDissmiss(true).create().showAsDropDown(mToolbar);
                mCustomPopWindow.getPopupWindow().setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        mTitleImage.setImageResource(R.mipmap.sort_down);
                    }
                });

                break;
            case R.id.car:
                Bundle bundle = new Bundle();
                bundle.putString("destionUrl", "https://shop.example/wap/cart/index.html");
                jumpToActivity(WebDetailActivity.class, bundle, false);
                break;
            case R.id.search:
                Bundle bundle1 = new Bundle();
                bundle1.putString("destionUrl", "https://shop.example/wap/goods/search.html");
                jumpToActivity(WebDetailActivity.class, bundle1, false);
                break;
        }
    }
}

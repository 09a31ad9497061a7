/*
 * Store list screen that fills a vertical RecyclerView with fifteen placeholder integers, 0 to 14,
 * each drawn with the item_store layout. The adapter's convert binds nothing, so every row shows
 * that layout as inflated, and initData currently loads no data.
 */
package com.miledex.sixteenhourhome;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.miledex.sixteenhourhome.adapter.BaseRecyclerAdapter;
import com.miledex.sixteenhourhome.adapter.BaseRecyclerHolder;
import com.miledex.sixteenhourhome.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店列表
 */

public class ShopListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    /**
     * Created on the first setAdapter call and reused after that.
     */
    private BaseRecyclerAdapter<Integer> mBaseRecyclerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        ButterKnife.bind(this);
        initTitleViews();
        iniView();
        initData();
        initListener();
    }

    private void initListener() {
        // The back arrow simply finishes the screen.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void iniView() {
        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("门店");
        initNormalBar();
        setAdapter();
    }


    /**
     * Only the first call creates the adapter, with this list, and attaches it together with a
     * linear layout manager. A later call builds a new list that is never passed to the adapter;
     * it only calls notifyDataSetChanged.
     */
    private void setAdapter() {
        List<Integer> temps = new ArrayList<>();
        // Gives 15 entries: 0, 1, …, 14.
        for (int i = 0; i < 15; i++) {
            temps.add(i);
        }
        if (mBaseRecyclerAdapter == null) {
            mBaseRecyclerAdapter = new BaseRecyclerAdapter<Integer>(this, temps, R.layout.item_store) {
                @Override
                public void convert(BaseRecyclerHolder holder, Integer item, int position, boolean isScrolling) {
                }
            };
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mBaseRecyclerAdapter);
        } else {
            mBaseRecyclerAdapter.notifyDataSetChanged();
        }
    }


    private void initData() {
    }
}

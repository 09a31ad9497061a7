/*
 * Shows a receiving-address picker: a title-bar "新增地址" action that opens
 * `AddReceiveAddressActivity`, and a list of five fixed address rows followed by one "more
 * addresses" row. Tapping the out-of-service panel or the input area opens
 * `InputReceiveAddressActivity`. `onCreate` must bind views before `iniView`, `initData` and
 * `initListener` touch them.
 */
package com.miledex.sixteenhourhome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miledex.sixteenhourhome.adapter.BaseRecyclerAdapter;
import com.miledex.sixteenhourhome.adapter.BaseRecyclerHolder;
import com.miledex.sixteenhourhome.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ChooseReceiveAddressActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.notInServices)
    RelativeLayout mNotInServices;
    @BindView(R.id.inputReceiveAddress)
    LinearLayout mInputReceiveAddress;
    BaseRecyclerAdapter<String> mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_receive_address);
        // Must follow `setContentView`, so the bound views exist before `initData` uses
        // `mRecyclerView`.
        ButterKnife.bind(this);
        initTitleViews();
        iniView();
        initData();
        initListener();
    }

    private void initListener() {
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        text_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChooseReceiveAddressActivity.this, AddReceiveAddressActivity.class));
            }
        });
    }

    private void initData() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            list.add("领事馆路6号");
        }
        // The empty string is a trailing sentinel: `convert` renders the last position as the
        // "more addresses" row instead of an address.
        list.add("");
        // The first call builds the adapter and attaches a vertical layout manager. A later call
        // only notifies the adapter that already exists.
        if (mAdapter == null) {
            mAdapter = new BaseRecyclerAdapter<String>(this, list, R.layout.item_receive_address) {
                @Override
                public void convert(BaseRecyclerHolder holder, String s, int position, boolean isScrolling) {
                    // With six items, positions 0–4 are address rows and position 5 is the "more"
                    // row. Only position 0 shows the `reset_location` control.
                    if(position<list.size()-1){
                        if(position==0){
                            holder.getView(R.id.reset_location).setVisibility(View.VISIBLE);
                        }else{
                            holder.getView(R.id.reset_location).setVisibility(View.GONE);
                        }
                        holder.getView(R.id.more_addressData).setVisibility(View.GONE);
                        holder.getView(R.id.rela_data).setVisibility(View.VISIBLE);
                        holder.setText(R.id.addressName, s);
                    }else{
                        holder.getView(R.id.more_addressData).setVisibility(View.VISIBLE);
                        holder.getView(R.id.rela_data).setVisibility(View.GONE);
                    }
                }
            };
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void iniView() {
        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("选择收货地址");
        text_save.setVisibility(View.VISIBLE);
        text_save.setText("新增地址");
        // `parseColor` takes the `#RRGGBB` form and throws on a malformed string.
        text_save.setTextColor(Color.parseColor("#FF5722"));
        text_save.setTextSize(15);
        initNormalBar();
    }

    /**
     * 软键盘弹出
     *
     * @param activity
     * @param inputETView
     */
    public static void showSoftInputFromWindow(Activity activity, EditText inputETView) {
        // The view is made focusable and focused first, because `showSoftInput` only opens the
        // keyboard for the view that holds focus.
        inputETView.setFocusable(true);
        inputETView.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(inputETView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Both views lead to the same input screen, so the two ids share one case.
     */
    @OnClick({R.id.notInServices, R.id.inputReceiveAddress})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.notInServices:
            case R.id.inputReceiveAddress:
                startActivity(new Intent(this, InputReceiveAddressActivity.class));
                break;
        }
    }
}

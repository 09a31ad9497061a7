/*
 * Shows a list of goods rows under a header with two filter tabs: a category tab that opens a
 * bubble dialog grid, and a price tab that toggles a sort arrow. onCreate binds the views, hides
 * the dimming overlay mBackRelative, and fills the RecyclerView with fifty empty strings whose
 * rows all show the same fixed image and title. Tapping the category tab highlights it, shows the
 * overlay and pops a three-column grid below the tab. Picking a cell closes the dialog, puts the
 * cell text on the tab and resets the price arrow. The dialog's dismiss listener hides the overlay
 * again, and pricesMark is the only state the two tabs share.
 */
package com.miledex.sixteenhourhome;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.gyf.barlibrary.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.miledex.sixteenhourhome.adapter.BaseRecyclerAdapter;
import com.miledex.sixteenhourhome.adapter.BaseRecyclerHolder;
import com.miledex.sixteenhourhome.adapter.SingleChoiceItemAdapter;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.utlis.DisplayUtil;
import com.miledex.sixteenhourhome.view.CustomRefreshHeader;
import com.xujiaji.happybubble.BubbleDialog;

import java.util.ArrayList;
import java.util.List;

public class RecommendListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.relativeLayout)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.editSearch)
    EditText mEditSearch;
    @BindView(R.id.search_layout_list)
    RelativeLayout mSearchLayoutList;
    @BindView(R.id.text_content1)
    TextView mTextContent1;
    @BindView(R.id.view_line1)
    View mViewLine1;
    @BindView(R.id.layout_menu1)
    LinearLayout mLayoutMenu1;
    @BindView(R.id.text_content2)
    TextView mTextContent2;
    @BindView(R.id.view_line2)
    View mViewLine2;
    @BindView(R.id.layout_menu2)
    LinearLayout mLayoutMenu2;
    @BindView(R.id.layout_menu)
    LinearLayout mLayoutMenu;
    @BindView(R.id.backRelative)
    RelativeLayout mBackRelative;


    /**
     * Created on the first setAdapter call only; later calls just notify it, so it keeps the list
     * it was first built with.
     */
    private BaseRecyclerAdapter<String> mAdapter;
    /**
     * Replaced each time the category tab is tapped; the grid listener reads this field when a
     * cell is clicked, so it dismisses the newest dialog.
     */
    private BubbleDialog mBubbleDialog;
    /**
     * Built once, from the category list of the first tap, and reused on later taps so any
     * position passed to setSelectedPosition stays on it between openings.
     */
    private SingleChoiceItemAdapter mSingleChoiceItemAdapter;
    /**
     * Flipped only by the price tab; picking a category sets it back to 0, so the next price tap
     * starts again at the descending arrow.
     */
    private int pricesMark = 0; //0代表下次点击显示降序，1代表下次点击显示升序


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_list);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    private void initViews() {
        mRefreshLayout.setNestedScrollingEnabled(true);
        mRefreshLayout.setRefreshHeader(new CustomRefreshHeader(this));
        // The overlay starts hidden and is only made visible while the category dialog is open.
        mBackRelative.setVisibility(View.GONE);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).
                fitsSystemWindows(true).
                statusBarColor(R.color.white).
                statusBarDarkFont(true).init();
    }

    /**
     * convert ignores the item value, so the count alone decides how many identical rows appear.
     */
    private void initData() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            list.add("");
        }
        setAdapter(list);
    }

    private void setAdapter(final List<String> list) {
        // On a second call the new list is not handed to the adapter; only a redraw of the data it
        // already holds is requested.
        if (mAdapter == null){
            mAdapter = new BaseRecyclerAdapter<String>(this,list,R.layout.item_second_goods_sort) {
                @Override
                public void convert(BaseRecyclerHolder holder, String s, int position, boolean isScrolling) {
                    // Every row gets the same image and title whatever its position, and the share
                    // view is set visible on each bind.
                    holder.setImageByUrl(R.id.goodsImg,"https://images.example/goods/sample.jpg");
                    holder.setText(R.id.goodsName,"康师傅 鲜虾鱼板面 98g*12桶 整箱装 方便面泡面");
                    holder.getView(R.id.share).setVisibility(View.VISIBLE);
                }
            };
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mAdapter);
        }else {
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * All three bound views route here, and the switch picks the action by view id.
     */
    @OnClick({R.id.back, R.id.layout_menu1, R.id.text_content2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_menu1:
                // The underline and black text move to the category tab while the price tab turns
                // grey, mirroring the price branch below.
                mViewLine1.setVisibility(View.VISIBLE);
                mViewLine2.setVisibility(View.INVISIBLE);
                mTextContent1.setTextColor(getResources().getColor(R.color.black));
                mTextContent2.setTextColor(Color.parseColor("#9B9B9B"));
                // Inflated with a null parent because the bubble dialog supplies the container
                // through addContentView.
                View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_recommend, null);
                //创建Dialog
                mBubbleDialog = new BubbleDialog(this)
                        //设置dialog添加布局,也可以直接setContentView
                       .addContentView(dialogView)
                        .calBar(true)
                        //点击哪个View
                        .setClickedView(mLayoutMenu1)
                        //设置Dialog位置
                        .setPosition(BubbleDialog.Position.BOTTOM)
                        //宽度铺满，高度自适应，边距16dp
                        .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(this,16.0f))
                        //设置透明
                        .setTransParentBackground();
                mBackRelative.setVisibility(View.VISIBLE);
                // An ARGB colour with partial alpha, so the overlay tints the list behind the
                // dialog instead of hiding it.
                ColorDrawable dw = new ColorDrawable(0x30000000);
                mBackRelative.setBackgroundDrawable(dw);
                mBubbleDialog.show();
                // The grid is reached through dialogView, which the dialog already holds, so
                // setting its adapter after show still fills the shown dialog.
                GridView gridView=dialogView.findViewById(R.id.gridView);
                gridView.setNumColumns(3);
                // Rebuilt on each tap with the same fifteen labels, the index prefixed to a fixed
                // suffix: 0 gives "0美护百货" and 14 gives "14美护百货".
                final List<String> categories=new ArrayList<>();
                for (int i = 0; i < 15; i++) {
                    categories.add(i+"美护百货");
                }
                // On later taps the existing adapter keeps its first list; both lists hold
                // identical labels, so a position looked up in categories matches the tapped cell.
                if (mSingleChoiceItemAdapter == null)
                    mSingleChoiceItemAdapter = new SingleChoiceItemAdapter(this, categories);
                else
                    mSingleChoiceItemAdapter.notifyDataSetChanged();
                gridView.setAdapter(mSingleChoiceItemAdapter);
                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        mBubbleDialog.dismiss();
                        mSingleChoiceItemAdapter.setSelectedPosition(position);
                        // The label comes from the list captured by this listener, indexed by the
                        // tapped cell position.
                        mTextContent1.setText(categories.get(position));
                        pricesMark=0;
                        Drawable drawable = getResources().getDrawable(R.mipmap.prices_no);
                        // setCompoundDrawables draws nothing without bounds, so the drawable is
                        // sized to its minimum width and height first.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        //画在右边
                        mTextContent2.setCompoundDrawables(null, null, drawable, null);
                    }
                });


                // Fires on every dismissal, including the one from a grid tap, so the overlay is
                // hidden whenever the dialog closes.
                mBubbleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        mBackRelative.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.text_content2:
                mTextContent2.setTextColor(getResources().getColor(R.color.black));
                mTextContent1.setTextColor(Color.parseColor("#9B9B9B"));
                mViewLine2.setVisibility(View.VISIBLE);
                mViewLine1.setVisibility(View.INVISIBLE);
                // Two-state toggle: 0 shows the down arrow and moves to 1, and 1 shows the up
                // arrow and moves back to 0, so taps alternate down, up, down.
                if (pricesMark== 0) {
                    pricesMark= 1;
                    Drawable drawable = getResources().getDrawable(R.mipmap.prices_down);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    //画在右边
                    mTextContent2.setCompoundDrawables(null, null, drawable, null);
                } else if (pricesMark== 1) {
                    pricesMark= 0;
                    Drawable drawable = getResources().getDrawable(R.mipmap.prices_up);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    //画在右边
                    mTextContent2.setCompoundDrawables(null, null, drawable, null);
                }
                break;
        }
    }
}

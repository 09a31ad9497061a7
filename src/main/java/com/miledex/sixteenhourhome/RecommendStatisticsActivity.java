/*
 * Shows a statistics screen with summary totals at the top, a list of fifty identical rows, and a
 * date range picked in another screen. onCreate binds the views, sets the totals to fixed text and
 * fills the RecyclerView. The time button starts ChooseTimeActivity for a result. When it returns
 * with request code 1 and result code 200, the start and end strings are joined into the time
 * label and a refresh is started.
 */
package com.miledex.sixteenhourhome;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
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
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.view.CustomRefreshHeader;

import java.util.ArrayList;
import java.util.List;

public class RecommendStatisticsActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.relativeLayout)
    RelativeLayout mRelativeLayout;
    @BindView(R.id.time)
    TextView mTime;
    @BindView(R.id.chooseTime)
    ImageView mChooseTime;
    @BindView(R.id.totalNumber)
    TextView mTotalNumber;
    @BindView(R.id.layout_allGoods)
    LinearLayout mLayoutAllGoods;
    @BindView(R.id.totalMoney)
    TextView mTotalMoney;
    @BindView(R.id.layout_allMoney)
    LinearLayout mLayoutAllMoney;
    @BindView(R.id.dealMoney)
    TextView mDealMoney;
    @BindView(R.id.linearLayout)
    LinearLayout mLinearLayout;


    /**
     * Created once; later setAdapter calls only ask it to redraw.
     */
    private BaseRecyclerAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend_statistics);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    /**
     * convert never reads the item, so only the count of fifty matters.
     */
    private void initData() {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            list.add("");
        }
        setAdapter(list);
    }

    private void setAdapter(final List<String> list) {
        if (mAdapter == null){
            mAdapter = new BaseRecyclerAdapter<String>(this,list,R.layout.item_recommend_info) {
                @Override
                public void convert(BaseRecyclerHolder holder, String s, int position, boolean isScrolling) {
                   // Every row gets the same fixed total, built as a styled span.
                   SpannableString totalText = new SpannableString("合计：￥54.90");
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF5722"));
                    // Styling starts at index 3, skipping the three-character label: in this
                    // nine-character string the range 3 to 9 covers the currency sign and amount,
                    // so only those are bold and coloured. The inclusive and exclusive flags only
                    // govern text inserted at the span edges, and a SpannableString's text is
                    // fixed.
                    totalText.setSpan(new StyleSpan(Typeface.BOLD), 3, totalText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    totalText.setSpan(colorSpan, 3, totalText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    TextView totalMoney = holder.getView(R.id.totalMoney);
                    totalMoney.setText(totalText);
                }
            };
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mAdapter);
        }else {
            mAdapter.notifyDataSetChanged();
        }

    }

    private void initViews() {
        mRefreshLayout.setRefreshHeader(new CustomRefreshHeader(this));
        // Fixed starting values that nothing in this screen updates.
        mTotalNumber.setText("0");
        mTotalMoney.setText("0");
        mDealMoney.setText("累计成交金额(元):54,855.26");
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this).
                fitsSystemWindows(true).
                statusBarColor(R.color.white).
                statusBarDarkFont(true).init();
    }


    @OnClick({R.id.back, R.id.chooseTime})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.chooseTime:
                // Request code 1 is what onActivityResult checks to know the result came from this
                // launch.
                startActivityForResult(new Intent(this,ChooseTimeActivity.class),1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so any other result, such as a cancelled picker, leaves the label
        // unchanged; with startTime "A" and endTime "B" the label reads "A至B".
        if (requestCode==1&&resultCode==200){
            String endTime = data.getStringExtra("endTime");
            String startTime = data.getStringExtra("startTime");
            mTime.setText(startTime+"至"+endTime);
            // Starts the layout's refresh once the label shows the new range.
            mRefreshLayout.autoRefresh();
        }

    }
}

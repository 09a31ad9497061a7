/*
 * Shows the logged-in user's picture, name and phone from loginAccount, with both totals fixed at
 * "0", and links to the recommendation list and statistics screens. Each tap only opens another
 * screen and passes no extras.
 */
package com.miledex.sixteenhourhome;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.view.NewCircleImageView;

public class RecommendActivity extends BaseActivity {

    @BindView(R.id.user_pic)
    NewCircleImageView mUserPic;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.user_phone)
    TextView mUserPhone;
    @BindView(R.id.recommendGoods)
    ImageView mRecommendGoods;
    @BindView(R.id.totalNumber)
    TextView mTotalNumber;
    @BindView(R.id.totalMoney)
    TextView mTotalMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        ButterKnife.bind(this);

        initViews();
    }

    private void initViews() {

        initTitleViews();
        // The bar call is given white, and relativeLayout's background is set to white to match
        // it.
        initNormalBarWithColor(R.color.white);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // Glide loads whatever head image value loginAccount returns into the circular view.
        Glide.with(this)
                .load(loginAccount.getLoginUserHeadImg())
                .asBitmap()
                .into(mUserPic);
        mUserName.setText(loginAccount.getLoginUserRealName());
        mUserPhone.setText(loginAccount.getLoginUserPhone());
        // Totals are not fetched here, so both labels show "0" every time the screen opens.
        mTotalNumber.setText("0");
        mTotalMoney.setText("0");

        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }



    @OnClick({R.id.recommendGoods, R.id.layout_allGoods, R.id.layout_allMoney})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.recommendGoods:
                jumpToActivity(RecommendListActivity.class,false);
                break;
            // The goods total and the money total open the same statistics screen, and the call
            // passes nothing that tells them apart.
            case R.id.layout_allGoods:
                jumpToActivity(RecommendStatisticsActivity.class,false);
                break;
            case R.id.layout_allMoney:
                jumpToActivity(RecommendStatisticsActivity.class,false);
                break;
            default:
                break;
        }
    }


}

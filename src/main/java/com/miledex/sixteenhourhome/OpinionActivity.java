/*
 * Shows a feedback conversation and appends each message the user sends as a local row. Each row
 * is a map with "type", "datetime" and "content" keys that FeedbackAdapter renders. The adapter is
 * built over mDataList in onCreate and is handed the same list again after every append so it
 * redraws.
 */
package com.miledex.sixteenhourhome;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.scan.util.ToastUtil;
import com.miledex.sixteenhourhome.adapter.FeedbackAdapter;
import com.miledex.sixteenhourhome.base.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 意见反馈: what the user sends is shown as the user's own ("custom") row; nothing is sent to a server.
 */
public class OpinionActivity extends BaseActivity {

    @BindView(R.id.listView)
    ListView mListView;
    @BindView(R.id.editOpinion)
    EditText mEditOpinion;

    /**
     * Kept only in this activity's memory; no row is saved anywhere, so the list starts empty each
     * time the screen is created.
     */
    private ArrayList<Map<String, String>> mDataList = new ArrayList<>();
    private FeedbackAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        ButterKnife.bind(this);
        initTitleViews();
        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("意见反馈");
        initNormalBar();
        mAdapter = new FeedbackAdapter(this, mDataList);
        mListView.setAdapter(mAdapter);
    }

    @OnClick(R.id.btnSend)
    public void onViewClicked() {
        String content = mEditOpinion.getText().toString().trim();
        if (content.length() == 0) {
            ToastUtil.showToast(this, "请输入反馈内容");
            return;
        }
        Map<String, String> item = new HashMap<>();
        item.put("type", "custom");
        // Formats the moment of sending on a 24-hour clock with seconds, for example "yyyy-MM-dd
        // HH:mm:ss" gives four-digit year down to two-digit second.
        item.put("datetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        item.put("content", content);
        mDataList.add(item);
        mAdapter.updateListview(mDataList);
        // Jumps to the row just added: after the first send the size is 1, so position 0 is
        // selected; after the third, position 2.
        mListView.setSelection(mDataList.size() - 1);
        // The box is cleared only after the row was stored, and an empty send was already rejected
        // above, so no empty row can appear.
        mEditOpinion.setText("");
    }
}

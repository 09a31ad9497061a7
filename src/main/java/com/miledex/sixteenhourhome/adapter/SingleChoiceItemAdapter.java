/*
 * List or grid adapter that shows text items and marks at most one of them as selected. The
 * selection is only an index: setSelectedPosition stores it and redraws every row, and getView
 * compares each row's position with it, so -1 or any out-of-range value highlights nothing. The
 * public constructor takes strings and starts unselected; the protected one lets subclasses pass
 * any list and a starting index.
 */
package com.miledex.sixteenhourhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miledex.sixteenhourhome.R;

import java.util.List;

/**
 * 单选网格（推荐列表的分类弹窗），选中项黄底显示；未选择时为 -1。
 */
public class SingleChoiceItemAdapter extends BaseAdapter {

    protected Context mContext;
    /**
     * Typed as List<?> so subclasses can hold other row types, but the base getView casts each
     * item to String, so a subclass with other types has to override getView.
     */
    private List<?> mItems;
    /**
     * Protected so subclasses can compare rows against it in their own getView.
     */
    protected int mSelectedPosition;

    public SingleChoiceItemAdapter(Context context, List<String> items) {
        this(context, items, -1);
    }

    protected SingleChoiceItemAdapter(Context context, List<?> items, int selectedPosition) {
        mContext = context;
        mItems = items;
        mSelectedPosition = selectedPosition;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the row order rather than the items.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_single_choice, parent, false);
        }
        TextView text = convertView.findViewById(R.id.item_text);
        text.setText((String) mItems.get(position));
        if (position == mSelectedPosition) {
            text.setBackgroundResource(R.drawable.shap_yellow);
            text.setTextColor(mContext.getResources().getColor(R.color.black2));
        } else {
            text.setBackgroundColor(mContext.getResources().getColor(R.color.page_bg));
            text.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        }
        return convertView;
    }
}

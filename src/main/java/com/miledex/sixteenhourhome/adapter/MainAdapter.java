/*
 * Renders the category list, highlighting the row at the inherited mSelectedPosition with a white
 * background and accent text. It reuses SingleChoiceItemAdapter's count and selection handling by
 * passing the same list up with position 0 preselected, and supplies only its own row layout and
 * colours.
 */
package com.miledex.sixteenhourhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miledex.sixteenhourhome.R;
import com.miledex.sixteenhourhome.bean.GoodsClassfy;

import java.util.List;

/**
 * 商品分类页左侧的分类列表，选中项白底高亮。
 */
public class MainAdapter extends SingleChoiceItemAdapter {

    private List<GoodsClassfy> mList;

    public MainAdapter(List<GoodsClassfy> list, Context context) {
        // Starts with the first category selected, so row 0 is highlighted before any tap; an
        // empty list simply draws no rows.
        super(context, list, 0);
        mList = list;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_list, parent, false);
        }
        TextView name = convertView.findViewById(R.id.name);
        name.setText(mList.get(position).getCategoryName());
        // Both branches set both colours because a recycled row would otherwise keep the previous
        // row's highlight.
        if (position == mSelectedPosition) {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            name.setTextColor(mContext.getResources().getColor(R.color.selected));
        } else {
            convertView.setBackgroundColor(mContext.getResources().getColor(R.color.page_bg));
            name.setTextColor(mContext.getResources().getColor(R.color.black2));
        }
        return convertView;
    }
}

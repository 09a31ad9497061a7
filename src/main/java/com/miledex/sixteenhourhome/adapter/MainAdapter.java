package com.miledex.sixteenhourhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miledex.sixteenhourhome.R;
import com.miledex.sixteenhourhome.bean.GoodsClassfy;

import java.util.List;

/**
 * 商品分类页左侧的分类列表，选中项白底高亮。
 */
public class MainAdapter extends BaseAdapter {

    private List<GoodsClassfy> mList;
    private Context mContext;
    private int mSelectedPosition = 0;

    public MainAdapter(List<GoodsClassfy> list, Context context) {
        mList = list;
        mContext = context;
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_list, parent, false);
        }
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(mList.get(position).getCategoryName());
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

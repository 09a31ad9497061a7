/*
 * ViewHolder for BaseRecyclerAdapter that looks child views up by id once and caches them, with
 * chained setters for text and remote images. getView fills the cache on first use; setText and
 * setImageByUrl build on it and return the holder so calls can be strung together.
 */
package com.miledex.sixteenhourhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.miledex.sixteenhourhome.R;

/**
 * BaseRecyclerAdapter 的 ViewHolder：按 id 缓存子 View，提供设置文字和网络图片的方法。
 */
public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();
    private final Context mContext;

    public BaseRecyclerHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
    }

    /**
     * 取 item 内的子 View（第一次查找后缓存）。
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // A missing id is cached as null, so each later lookup for it calls findViewById again
            // and the result is still null.
            mViews.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public BaseRecyclerHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    /**
     * 用 Glide 加载网络图片，加载中和失败时显示默认图。
     */
    public BaseRecyclerHolder setImageByUrl(int viewId, String url) {
        ImageView imageView = getView(viewId);
        Glide.with(mContext)
                .load(url)
                .placeholder(R.mipmap.no_property)
                .error(R.mipmap.no_property)
                .into(imageView);
        return this;
    }
}

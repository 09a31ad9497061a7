/*
 * Generic RecyclerView adapter where subclasses only implement convert, which gets each item, its
 * position and whether the list is currently scrolling. Every row is inflated from one layout id,
 * and each holder's click listener reports the live adapter position to an optional
 * OnItemClickListener. While attached, the adapter watches the RecyclerView's scroll state so
 * convert can skip heavy work mid-scroll; attach and detach add and remove that listener and the
 * stored parent together.
 */
package com.miledex.sixteenhourhome.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 通用 RecyclerView 适配器：子类只需在 convert 中绑定数据。
 * 持有调用方传入的同一个 List，调用方改动列表后 notifyDataSetChanged 即可刷新。
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * The parent passed in is the RecyclerView recorded when the adapter was attached.
     */
    public interface OnItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    protected Context mContext;
    protected List<T> mData;
    private final int mItemLayoutId;
    private final LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    private RecyclerView mRecyclerView;
    /**
     * True while the list is dragging or settling, false only when idle; it is read at bind time
     * and passed to convert.
     */
    private boolean isScrolling;

    private final RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
        }
    };

    public BaseRecyclerAdapter(Context context, List<T> data, int itemLayoutId) {
        mContext = context;
        mData = data;
        mItemLayoutId = itemLayoutId;
        mInflater = LayoutInflater.from(context);
    }

    public abstract void convert(BaseRecyclerHolder holder, T item, int position, boolean isScrolling);

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(mItemLayoutId, parent, false);
        final BaseRecyclerHolder holder = new BaseRecyclerHolder(mContext, view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at creation, because
                // holders are recycled across rows; NO_POSITION means the row is being removed or
                // the data just changed, so the click is dropped.
                int position = holder.getAdapterPosition();
                if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onItemClick(mRecyclerView, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        convert(holder, mData.get(position), position, isScrolling);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(mScrollListener);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnScrollListener(mScrollListener);
        mRecyclerView = null;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 换成新的数据列表并刷新（传入的就是当前列表时只刷新）。
     */
    public void setNotifyDataChange(List<T> data) {
        // Stores the caller's list itself, so later changes the caller makes to it show up after
        // the next notifyDataSetChanged.
        mData = data;
        notifyDataSetChanged();
    }
}

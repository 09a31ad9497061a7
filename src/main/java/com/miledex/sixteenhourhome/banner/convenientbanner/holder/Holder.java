package com.miledex.sixteenhourhome.banner.convenientbanner.holder;

import android.content.Context;
import android.view.View;

/**
 * One holder per banner page: createView builds the view once, and UpdateUI binds the data for a
 * position.
 */
public interface Holder<T> {
    /**
     * 创建View
     * @param context
     * @return
     */
    public View createView(Context context);

    /**
     *  更新UI
     * @param context
     * @param position
     * @param data
     */
    public void UpdateUI(Context context, int position, T data);
}

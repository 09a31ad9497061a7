/*
 * Callback that receives the position of a clicked item.
 */
package com.miledex.sixteenhourhome.banner.convenientbanner.listener;

public interface OnItemClickListener {

    void onItemClick(int position);
}

/*
 * Connects seven views of the goods-search layout to a GoodsSearchActivity. The delete and cancel
 * views send taps to its onViewClicked(View), which gets the tapped view so it can tell them
 * apart. Only those two views get listeners; the others are just looked up and assigned. unbind
 * clears all seven fields and both listeners and fails if called a second time.
 */
package com.miledex.sixteenhourhome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.miledex.sixteenhourhome.flowlayout.TagFlowLayout;

public class GoodsSearchActivity_ViewBinding<T extends GoodsSearchActivity> implements Unbinder {
  protected T target;

  @UiThread
  public GoodsSearchActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mEditAddress = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'mEditAddress'", EditText.class);
    View view;
    // A missing id throws here, with the quoted text naming the field and method in the error.
    view = Utils.findRequiredView(source, R.id.delete, "field 'mDelete' and method 'onViewClicked'");
    target.mDelete = Utils.castView(view, R.id.delete, "field 'mDelete'", ImageView.class);
    // Both clickable views are also kept in this object so unbind can detach their listeners after
    // the activity's fields are set to null.
    mDeleteView694317069 = view;
    // The debouncing listener lets only the first of several quick taps through to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancle, "field 'mCancle' and method 'onViewClicked'");
    target.mCancle = Utils.castView(view, R.id.cancle, "field 'mCancle'", TextView.class);
    mCancleView694317204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // These views are required but get no listener, so unbind only needs to null their fields.
    target.mShopHotSearch = Utils.findRequiredViewAsType(source, R.id.shopHotSearch, "field 'mShopHotSearch'", TextView.class);
    target.mIdFlowlayout = Utils.findRequiredViewAsType(source, R.id.id_flowlayout, "field 'mIdFlowlayout'", TagFlowLayout.class);
    target.mFlowlayout = Utils.findRequiredViewAsType(source, R.id.flowlayout, "field 'mFlowlayout'", TagFlowLayout.class);
    target.mTitleRelative = Utils.findRequiredViewAsType(source, R.id.titleRelative, "field 'mTitleRelative'", RelativeLayout.class);
  }

  private View mDeleteView694317069;
  private View mCancleView694317204;

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, so this second call throws instead of clearing
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mEditAddress = null;
    target.mDelete = null;
    target.mCancle = null;
    target.mShopHotSearch = null;
    target.mIdFlowlayout = null;
    target.mFlowlayout = null;
    target.mTitleRelative = null;

    // Removing the listeners ends the references from the views back to the activity.
    mDeleteView694317069.setOnClickListener(null);
    mDeleteView694317069 = null;
    mCancleView694317204.setOnClickListener(null);
    mCancleView694317204 = null;

    this.target = null;
  }
}

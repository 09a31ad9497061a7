/*
 * Connects RecommendListActivity's fields to views found in a source view and routes three of
 * those views to its click handler. The constructor looks each id up, casts the view to the
 * field's type and stores it on the target. For the back, category and price views it also keeps
 * the view in its own field and sets a listener that calls onViewClicked. unbind reverses this: it
 * nulls every target field, detaches the three listeners and drops the target, so a second call
 * throws because target is then null.
 */
package com.miledex.sixteenhourhome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RecommendListActivity_ViewBinding<T extends RecommendListActivity> implements Unbinder {
  /**
   * Non-null from construction until unbind, and its null state is how unbind detects a repeated
   * call.
   */
  protected T target;

  /**
   * Kept only so unbind can remove the click listener from this view; the two fields below serve
   * the same purpose for the other clickable views.
   */
  private View view2131230771;

  private View view2131230954;

  private View view2131231170;

  /**
   * Each lookup fails with an error quoting its description string when the id is absent from
   * source or the view has the wrong type.
   */
  @UiThread
  public RecommendListActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each view that needs both a field and a click listener, between lookup and cast.
    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'mBack' and method 'onViewClicked'");
    target.mBack = Utils.castView(view, R.id.back, "field 'mBack'", ImageView.class);
    view2131230771 = view;
    // Each listener forwards the clicked view to onViewClicked, which then switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mEditSearch = Utils.findRequiredViewAsType(source, R.id.editSearch, "field 'mEditSearch'", EditText.class);
    target.mSearchLayoutList = Utils.findRequiredViewAsType(source, R.id.search_layout_list, "field 'mSearchLayoutList'", RelativeLayout.class);
    target.mTextContent1 = Utils.findRequiredViewAsType(source, R.id.text_content1, "field 'mTextContent1'", TextView.class);
    target.mViewLine1 = Utils.findRequiredView(source, R.id.view_line1, "field 'mViewLine1'");
    view = Utils.findRequiredView(source, R.id.layout_menu1, "field 'mLayoutMenu1' and method 'onViewClicked'");
    target.mLayoutMenu1 = Utils.castView(view, R.id.layout_menu1, "field 'mLayoutMenu1'", LinearLayout.class);
    view2131230954 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_content2, "field 'mTextContent2' and method 'onViewClicked'");
    target.mTextContent2 = Utils.castView(view, R.id.text_content2, "field 'mTextContent2'", TextView.class);
    view2131231170 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mViewLine2 = Utils.findRequiredView(source, R.id.view_line2, "field 'mViewLine2'");
    target.mLayoutMenu2 = Utils.findRequiredViewAsType(source, R.id.layout_menu2, "field 'mLayoutMenu2'", LinearLayout.class);
    target.mLayoutMenu = Utils.findRequiredViewAsType(source, R.id.layout_menu, "field 'mLayoutMenu'", LinearLayout.class);
    target.mBackRelative = Utils.findRequiredViewAsType(source, R.id.backRelative, "field 'mBackRelative'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Checked before anything is cleared, so a double unbind fails without touching the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.mRefreshLayout = null;
    target.mBack = null;
    target.mRelativeLayout = null;
    target.mEditSearch = null;
    target.mSearchLayoutList = null;
    target.mTextContent1 = null;
    target.mViewLine1 = null;
    target.mLayoutMenu1 = null;
    target.mTextContent2 = null;
    target.mViewLine2 = null;
    target.mLayoutMenu2 = null;
    target.mLayoutMenu = null;
    target.mBackRelative = null;

    // Listeners are cleared as well as fields so these views stop holding references back to the
    // target.
    view2131230771.setOnClickListener(null);
    view2131230771 = null;
    view2131230954.setOnClickListener(null);
    view2131230954 = null;
    view2131231170.setOnClickListener(null);
    view2131231170 = null;

    this.target = null;
  }
}

/*
 * Binds MapActivity's map, shop-name text and navigation image. The navigation image calls
 * onViewClicked() through a debouncing listener that ignores rapid repeat clicks. That view is
 * also held in this class so unbind() can clear its listener. unbind() nulls the three fields, the
 * listener and the target, and a second call throws.
 */
package com.miledex.sixteenhourhome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;

public class MapActivity_ViewBinding<T extends MapActivity> implements Unbinder {
  protected T target;

  private View view2131231009;

  @UiThread
  public MapActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mMap = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMap'", MapView.class);
    target.mShopName = Utils.findRequiredViewAsType(source, R.id.shopName, "field 'mShopName'", TextView.class);
    // The navigation view is fetched untyped, cast for the field and kept for unbind(). Its
    // listener calls the no-argument onViewClicked.
    view = Utils.findRequiredView(source, R.id.navigation, "field 'mNavigation' and method 'onViewClicked'");
    target.mNavigation = Utils.castView(view, R.id.navigation, "field 'mNavigation'", ImageView.class);
    view2131231009 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind() already ran, so a repeated call throws rather than touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMap = null;
    target.mShopName = null;
    target.mNavigation = null;

    view2131231009.setOnClickListener(null);
    view2131231009 = null;

    this.target = null;
  }
}

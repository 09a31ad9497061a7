/*
 * Connects four views of the change-password layout to a FixPasswordActivity and sends taps on the
 * submit button to its no-argument onViewClicked(). unbind clears the fields, detaches the
 * listener and drops the target. A second call throws.
 */
package com.miledex.sixteenhourhome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FixPasswordActivity_ViewBinding<T extends FixPasswordActivity> implements Unbinder {
  /**
   * This becomes null after unbind, which marks the bindings as cleared.
   */
  protected T target;

  @UiThread
  public FixPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mEditOldPassword = Utils.findRequiredViewAsType(source, R.id.editOldPassword, "field 'mEditOldPassword'", EditText.class);
    target.mEditNewPassword = Utils.findRequiredViewAsType(source, R.id.editNewPassword, "field 'mEditNewPassword'", EditText.class);
    target.mEditNewPasswordAgain = Utils.findRequiredViewAsType(source, R.id.editNewPasswordAgain, "field 'mEditNewPasswordAgain'", EditText.class);
    View view;
    // This throws if the id is missing; the quoted text names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'mBtnLogin' and method 'onViewClicked'");
    target.mBtnLogin = Utils.castView(view, R.id.btnLogin, "field 'mBtnLogin'", Button.class);
    // The view is kept so its listener can be removed in unbind after the activity's field is
    // cleared.
    mBtnLoginView1226072609 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is not passed on, because the activity's handler takes no argument.
        target.onViewClicked();
      }
    });
  }

  private View mBtnLoginView1226072609;

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mEditOldPassword = null;
    target.mEditNewPassword = null;
    target.mEditNewPasswordAgain = null;
    target.mBtnLogin = null;

    // Detaching the listener ends the view's reference to the activity.
    mBtnLoginView1226072609.setOnClickListener(null);
    mBtnLoginView1226072609 = null;

    this.target = null;
  }
}

/*
 * Connects the views of the password-recovery layout to the fields of a FindPasswordActivity and
 * sends taps on the code-request view and the submit button to its onViewClicked(View). The
 * constructor looks up each required view by id and fails at once if one is missing or has the
 * wrong type. unbind undoes all of this: it clears the fields, detaches both click listeners and
 * drops the target. It works only once.
 */
package com.miledex.sixteenhourhome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FindPasswordActivity_ViewBinding<T extends FindPasswordActivity> implements Unbinder {
  /**
   * The activity being bound; it is set in the constructor and becomes null after unbind, which is
   * how a second unbind is detected.
   */
  protected T target;

  @UiThread
  public FindPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.mLayoutLogin = Utils.findRequiredViewAsType(source, R.id.layout_login, "field 'mLayoutLogin'", RelativeLayout.class);
    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.editPhone, "field 'mEditPhone'", EditText.class);
    target.mEditVerification = Utils.findRequiredViewAsType(source, R.id.editVerification, "field 'mEditVerification'", EditText.class);
    View view;
    // findRequiredView throws if the id is not in the layout, and the quoted text names the field
    // and method in that error; the same View is then cast for the field and given the listener.
    view = Utils.findRequiredView(source, R.id.getCode, "field 'mGetCode' and method 'onViewClicked'");
    target.mGetCode = Utils.castView(view, R.id.getCode, "field 'mGetCode'", TextView.class);
    // The view is kept here as well as in the activity so unbind can still remove its listener
    // after the activity's field is set to null.
    mGetCodeView1234429120 = view;
    // The debouncing listener passes one tap through and drops the extra taps that follow right
    // after it, so a double tap calls onViewClicked once; the activity tells the two views apart
    // by the View it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'mEditPassword'", EditText.class);
    target.mEditPasswordAgain = Utils.findRequiredViewAsType(source, R.id.editPasswordAgain, "field 'mEditPasswordAgain'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'mBtnLogin' and method 'onViewClicked'");
    target.mBtnLogin = Utils.castView(view, R.id.btnLogin, "field 'mBtnLogin'", Button.class);
    mBtnLoginView1234429356 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * These hold the two clickable views until unbind detaches their listeners.
   */
  private View mGetCodeView1234429120;
  private View mBtnLoginView1234429356;

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails here instead of writing null into fields that are already
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.mLayoutLogin = null;
    target.mEditPhone = null;
    target.mEditVerification = null;
    target.mGetCode = null;
    target.mEditPassword = null;
    target.mEditPasswordAgain = null;
    target.mBtnLogin = null;

    // Removing the listeners stops the views from keeping a reference to the activity through the
    // anonymous listeners.
    mGetCodeView1234429120.setOnClickListener(null);
    mGetCodeView1234429120 = null;
    mBtnLoginView1234429356.setOnClickListener(null);
    mBtnLoginView1234429356 = null;

    this.target = null;
  }
}

/*
 * Connects AddReceiveAddressActivity's annotated fields to views found under a source view, and
 * routes clicks on the address row and the save button to the target's onViewClicked. The
 * constructor fills every field in one pass. unbind reverses it by clearing the fields, removing
 * the two click listeners and dropping the target, and it can succeed only once per binding.
 */
package com.miledex.sixteenhourhome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class AddReceiveAddressActivity_ViewBinding<T extends AddReceiveAddressActivity> implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null marks a binding that has already been
   * released.
   */
  protected T target;

  /**
   * Holds the save button, kept only so unbind can detach its click listener.
   */
  private View view2131231079;

  /**
   * Holds the address row, kept only so unbind can detach its click listener.
   */
  private View view2131230814;

  @UiThread
  public AddReceiveAddressActivity_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws with the field named in its message when the id is absent or the
    // view has another type, so a layout missing any of these views fails at bind time.
    target.mTextReceiveAddress = Utils.findRequiredViewAsType(source, R.id.textReceiveAddress, "field 'mTextReceiveAddress'", TextView.class);
    view = Utils.findRequiredView(source, R.id.chooseReceiveAddress, "field 'mChooseReceiveAddress' and method 'onViewClicked'");
    target.mChooseReceiveAddress = Utils.castView(view, R.id.chooseReceiveAddress, "field 'mChooseReceiveAddress'", RelativeLayout.class);
    view2131230814 = view;
    // DebouncingOnClickListener ignores extra clicks that arrive in quick succession, so a burst
    // of taps reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mDoorNumerText = Utils.findRequiredViewAsType(source, R.id.doorNumerText, "field 'mDoorNumerText'", EditText.class);
    target.mReceiveName = Utils.findRequiredViewAsType(source, R.id.receiveName, "field 'mReceiveName'", EditText.class);
    target.mPhoneNumber = Utils.findRequiredViewAsType(source, R.id.phoneNumber, "field 'mPhoneNumber'", EditText.class);
    target.mMark1 = Utils.findRequiredViewAsType(source, R.id.mark1, "field 'mMark1'", CheckBox.class);
    target.mMark2 = Utils.findRequiredViewAsType(source, R.id.mark2, "field 'mMark2'", CheckBox.class);
    target.mMark3 = Utils.findRequiredViewAsType(source, R.id.mark3, "field 'mMark3'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.save, "field 'mSave' and method 'onViewClicked'");
    target.mSave = Utils.castView(view, R.id.save, "field 'mSave'", Button.class);
    view2131231079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind throws IllegalStateException here, because the first one left target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTextReceiveAddress = null;
    target.mChooseReceiveAddress = null;
    target.mDoorNumerText = null;
    target.mReceiveName = null;
    target.mPhoneNumber = null;
    target.mMark1 = null;
    target.mMark2 = null;
    target.mMark3 = null;
    target.mSave = null;

    // The listeners are removed as well as the fields cleared, so these views no longer hold
    // callbacks into the activity.
    view2131230814.setOnClickListener(null);
    view2131230814 = null;
    view2131231079.setOnClickListener(null);
    view2131231079 = null;

    this.target = null;
  }
}

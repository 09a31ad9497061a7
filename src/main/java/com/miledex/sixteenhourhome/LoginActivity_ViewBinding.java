/*
 * Binds LoginActivity's layout views to its fields and routes clicks from seven of them to its
 * onViewClicked(View). The constructor looks up each view in the given source view, casts it to
 * the field's widget type and stores it on the target. Clickable views are also kept in this
 * class's own fields so that unbind() can later remove their listeners. unbind() reverses the
 * work: it clears every target field, detaches each listener and drops the target, and any later
 * call then throws. Every lookup is required, so the constructor must run on the UI thread after
 * the layout has been set.
 */
package com.miledex.sixteenhourhome;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * The type parameter lets the target be LoginActivity or any subclass of it. target is non-null
 * from construction until unbind() clears it, and that null is what marks the binding as spent.
 */
public class LoginActivity_ViewBinding<T extends LoginActivity> implements Unbinder {
  protected T target;

  /**
   * These seven View fields each hold one clickable view found in the constructor. They are kept
   * only so unbind() can detach its listener and release it.
   */
  private View view2131231203;

  private View view2131231204;

  private View view2131230893;

  private View view2131231070;

  private View view2131231047;

  private View view2131231158;

  private View view2131230783;

  @UiThread
  public LoginActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from source or the view has another
    // type, and the quoted text names the field in that error. A layout change therefore breaks
    // binding at once rather than leaving a null field.
    target.mImageTitle = Utils.findRequiredViewAsType(source, R.id.imageTitle, "field 'mImageTitle'", ImageView.class);
    target.mLayoutBack = Utils.findRequiredViewAsType(source, R.id.layout_back, "field 'mLayoutBack'", FrameLayout.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_Title, "field 'mTextTitle'", TextView.class);
    target.mTextSave = Utils.findRequiredViewAsType(source, R.id.text_save, "field 'mTextSave'", TextView.class);
    target.mImageShare = Utils.findRequiredViewAsType(source, R.id.imageShare, "field 'mImageShare'", ImageView.class);
    target.mImageCollect = Utils.findRequiredViewAsType(source, R.id.imageCollect, "field 'mImageCollect'", ImageView.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'mRelativeLayout'", RelativeLayout.class);
    // A clickable view takes two steps: findRequiredView fetches it once and castView narrows it
    // for the field. The same untyped reference then gets the listener and is kept for unbind().
    view = Utils.findRequiredView(source, R.id.txt_login, "field 'mTxtLogin' and method 'onViewClicked'");
    target.mTxtLogin = Utils.castView(view, R.id.txt_login, "field 'mTxtLogin'", TextView.class);
    view2131231203 = view;
    // DebouncingOnClickListener drops any further click, on this or any other bound view, until
    // the main thread has re-enabled clicks. doClick then passes the clicked view on. All seven
    // views forward to the same onViewClicked, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_register, "field 'mTxtRegister' and method 'onViewClicked'");
    target.mTxtRegister = Utils.castView(view, R.id.txt_register, "field 'mTxtRegister'", TextView.class);
    view2131231204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEditPhone = Utils.findRequiredViewAsType(source, R.id.editPhone, "field 'mEditPhone'", EditText.class);
    target.mEditCode = Utils.findRequiredViewAsType(source, R.id.editCode, "field 'mEditCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getCode, "field 'mGetCode' and method 'onViewClicked'");
    target.mGetCode = Utils.castView(view, R.id.getCode, "field 'mGetCode'", TextView.class);
    view2131230893 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLayoutCode = Utils.findRequiredViewAsType(source, R.id.layout_code, "field 'mLayoutCode'", RelativeLayout.class);
    target.mEditPassword = Utils.findRequiredViewAsType(source, R.id.editPassword, "field 'mEditPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rigestagrement, "field 'mRigestagrement' and method 'onViewClicked'");
    target.mRigestagrement = Utils.castView(view, R.id.rigestagrement, "field 'mRigestagrement'", TextView.class);
    view2131231070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phoneLogin, "field 'mPhoneLogin' and method 'onViewClicked'");
    target.mPhoneLogin = Utils.castView(view, R.id.phoneLogin, "field 'mPhoneLogin'", TextView.class);
    view2131231047 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textForget, "field 'mTextForget' and method 'onViewClicked'");
    target.mTextForget = Utils.castView(view, R.id.textForget, "field 'mTextForget'", TextView.class);
    view2131231158 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mLayoutForget = Utils.findRequiredViewAsType(source, R.id.layout_forget, "field 'mLayoutForget'", RelativeLayout.class);
    // btnLogin is the only clickable view cast to Button; the other six are TextViews. castView
    // throws if the layout's widget is of a different type.
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'mBtnLogin' and method 'onViewClicked'");
    target.mBtnLogin = Utils.castView(view, R.id.btnLogin, "field 'mBtnLogin'", Button.class);
    view2131230783 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.description, "field 'mDescription'", TextView.class);
    target.mEditNickName = Utils.findRequiredViewAsType(source, R.id.editNickName, "field 'mEditNickName'", EditText.class);
    target.mLayoutNickname = Utils.findRequiredViewAsType(source, R.id.layout_nickname, "field 'mLayoutNickname'", LinearLayout.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and checked first, so calling unbind() a second time throws
    // instead of touching released views.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // After these assignments every bound field is null, so activity code that runs after unbind()
    // must not use them.
    target.mImageTitle = null;
    target.mLayoutBack = null;
    target.mTextTitle = null;
    target.mTextSave = null;
    target.mImageShare = null;
    target.mImageCollect = null;
    target.mRelativeLayout = null;
    target.mTxtLogin = null;
    target.mTxtRegister = null;
    target.mEditPhone = null;
    target.mEditCode = null;
    target.mGetCode = null;
    target.mLayoutCode = null;
    target.mEditPassword = null;
    target.mRigestagrement = null;
    target.mPhoneLogin = null;
    target.mTextForget = null;
    target.mLayoutForget = null;
    target.mBtnLogin = null;
    target.mDescription = null;
    target.mEditNickName = null;
    target.mLayoutNickname = null;
    target.mContainer = null;

    // Setting each listener to null breaks the link from the view to the anonymous listener, which
    // captures the final target. The view field is then dropped as well.
    view2131231203.setOnClickListener(null);
    view2131231203 = null;
    view2131231204.setOnClickListener(null);
    view2131231204 = null;
    view2131230893.setOnClickListener(null);
    view2131230893 = null;
    view2131231070.setOnClickListener(null);
    view2131231070 = null;
    view2131231047.setOnClickListener(null);
    view2131231047 = null;
    view2131231158.setOnClickListener(null);
    view2131231158 = null;
    view2131230783.setOnClickListener(null);
    view2131230783 = null;

    // Nulling target last is what the guard at the top of this method detects on a repeated call.
    this.target = null;
  }
}

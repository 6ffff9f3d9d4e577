/*
 * Connects RegisterFragment's bound fields and click handlers to the views in its inflated layout,
 * and detaches them again. The constructor finds each required id in the source view, assigns six
 * fields and attaches debouncing click listeners that forward to onLogin, onRegister and onBack.
 * It keeps the three clicked views so that unbind can remove their listeners. unbind clears the
 * target first, so a second call throws IllegalStateException.
 */
package com.obvitra.karaoke.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obvitra.karaoke.R;

public class RegisterFragment_ViewBinding implements Unbinder {
  private RegisterFragment target;

  /**
   * These references are held only so unbind can remove the click listeners.
   */
  private View viewImageViewRight;
  private View viewTextViewRegister;
  private View viewImageViewBack;

  @UiThread
  public RegisterFragment_ViewBinding(final RegisterFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails with an error naming the field if the id is missing or the view has the
    // wrong type.
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'mTextViewTitle'", TextView.class);
    target.mEditTextEmail = Utils.findRequiredViewAsType(source, R.id.edit_text_email, "field 'mEditTextEmail'", EditText.class);
    target.mEditTextName = Utils.findRequiredViewAsType(source, R.id.edit_text_name, "field 'mEditTextName'", EditText.class);
    target.mEditTextPassword = Utils.findRequiredViewAsType(source, R.id.edit_text_password, "field 'mEditTextPassword'", EditText.class);
    target.mEditTextRepassword = Utils.findRequiredViewAsType(source, R.id.edit_text_repassword, "field 'mEditTextRepassword'", EditText.class);
    // image_view_right is both a field and a click target, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.image_view_right, "field 'mImageViewRight' and method 'onLogin'");
    target.mImageViewRight = Utils.castView(view, R.id.image_view_right, "field 'mImageViewRight'", ImageView.class);
    viewImageViewRight = view;
    // The debouncing listener drops a click that arrives before the previous one has been handled,
    // so a quick double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_register, "method 'onRegister'");
    viewTextViewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegister(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_view_back, "method 'onBack'");
    viewImageViewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterFragment target = this.target;
    // Because target is nulled just below, any repeated unbind call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTextViewTitle = null;
    target.mEditTextEmail = null;
    target.mEditTextName = null;
    target.mEditTextPassword = null;
    target.mEditTextRepassword = null;
    target.mImageViewRight = null;

    // Removing the listeners keeps the views from holding the fragment through the anonymous
    // classes.
    viewImageViewRight.setOnClickListener(null);
    viewImageViewRight = null;
    viewTextViewRegister.setOnClickListener(null);
    viewTextViewRegister = null;
    viewImageViewBack.setOnClickListener(null);
    viewImageViewBack = null;
  }
}

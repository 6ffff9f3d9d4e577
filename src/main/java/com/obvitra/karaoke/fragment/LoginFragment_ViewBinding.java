/*
 * Connects LoginFragment's four view fields and three click handlers to views found in the source
 * view, and reverses this in unbind. image_view_right serves both as the mImageViewRight field and
 * as the onRegister button. It is therefore looked up once with findRequiredView and then cast to
 * ImageView. Each clickable view is kept in a field so unbind can remove its listener, and unbind
 * throws IllegalStateException if the bindings were already cleared.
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

public class LoginFragment_ViewBinding implements Unbinder {
  private LoginFragment target;

  private View view2131296480;

  private View view2131296371;

  private View view2131296368;

  @UiThread
  public LoginFragment_ViewBinding(final LoginFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails at once when the id is missing from the layout or the view has
    // a different type, instead of leaving the field null.
    target.mEditTextEmail = Utils.findRequiredViewAsType(source, R.id.edit_text_email, "field 'mEditTextEmail'", EditText.class);
    target.mEditTextPassword = Utils.findRequiredViewAsType(source, R.id.edit_text_password, "field 'mEditTextPassword'", EditText.class);
    target.mTextViewTitle = Utils.findRequiredViewAsType(source, R.id.text_view_title, "field 'mTextViewTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.image_view_right, "field 'mImageViewRight' and method 'onRegister'");
    target.mImageViewRight = Utils.castView(view, R.id.image_view_right, "field 'mImageViewRight'", ImageView.class);
    view2131296371 = view;
    // DebouncingOnClickListener ignores clicks that come too soon after a handled one, so a quick
    // double tap does not run onRegister twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegister(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.text_view_login, "method 'onLogin'");
    view2131296480 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogin(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_view_back, "method 'onBack'");
    view2131296368 = view;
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
    LoginFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields and listeners lets the fragment outlive its view without keeping it
    // alive.
    target.mEditTextEmail = null;
    target.mEditTextPassword = null;
    target.mTextViewTitle = null;
    target.mImageViewRight = null;

    view2131296371.setOnClickListener(null);
    view2131296371 = null;
    view2131296480.setOnClickListener(null);
    view2131296480 = null;
    view2131296368.setOnClickListener(null);
    view2131296368 = null;
  }
}

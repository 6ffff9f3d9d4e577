/*
 * Login screen that validates the typed email and password, sends them to the user login endpoint
 * and, on success, stores the returned user in SettingsApp before going back. onLogin stops at the
 * first failing check with a toast: empty email, then an email that ContentManager.isValidEmail
 * rejects, then an empty password. login checks connectivity, shows the progress dialog and sends
 * one request. Every path that shows the dialog also dismisses it, whether the result is success,
 * rejection or error.
 */
package com.obvitra.karaoke.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.api.APIBuilder;
import com.obvitra.karaoke.api.KaraokeAPI;
import com.obvitra.karaoke.api.RequestMultiAPI;
import com.obvitra.karaoke.model.UserEntity;
import com.obvitra.karaoke.utils.ContentManager;
import com.obvitra.karaoke.utils.GaUtils;
import com.obvitra.karaoke.utils.NetworkUtil;
import com.obvitra.karaoke.utils.SettingsApp;

import java.util.List;

public class LoginFragment extends BaseFragment {
    @BindView(R.id.edit_text_email)
    EditText mEditTextEmail;
    @BindView(R.id.edit_text_password)
    EditText mEditTextPassword;
    @BindView(R.id.text_view_title)
    TextView mTextViewTitle;
    @BindView(R.id.image_view_right)
    ImageView mImageViewRight;

    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces the toolbar's right icon with a user icon; that view is the button that triggers
     * onRegister.
     */
    @Override
    protected void executeBase() {
        super.executeBase();
        GaUtils.pushScreen(mMainActivity, R.string.ga_login);
        mTextViewTitle.setText(mMainActivity.getString(R.string.login));
        Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_user);
        mImageViewRight.setImageDrawable(drawable);
    }

    @OnClick(R.id.text_view_login)
    public void onLogin(View viewLogin) {
        // The email is checked here as typed, even though login trims it before sending; the
        // password is never trimmed.
        String email = mEditTextEmail.getText().toString();
        String password = mEditTextPassword.getText().toString();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(mMainActivity, R.string.email_none_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!ContentManager.isValidEmail(email)) {
            Toast.makeText(mMainActivity, R.string.email_error, Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mMainActivity, R.string.password_none_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        // The analytics event is sent only after all checks pass, so rejected input is not
        // counted.
        GaUtils.pushActionEvent(mMainActivity, R.string.ga_login, R.string.ga_click, R.string.ga_action_login);
        login(email, password);
    }

    @OnClick(R.id.image_view_right)
    public void onRegister(View viewRight) {
        mMainActivity.replaceFragment(RegisterFragment.newInstance());
    }

    private void login(String email, String password) {
        // When offline, this returns before the progress dialog is shown, so there is nothing to
        // dismiss.
        if (!NetworkUtil.isNetworkAvailable(mMainActivity)) {
            showNoInternet();
            return;
        }
        mProgressDialog.show();
        KaraokeAPI karaokeAPI = APIBuilder.getInstance().createService(KaraokeAPI.class);
        RequestMultiAPI request = RequestMultiAPI.newInstance();
        request.add(karaokeAPI.userLogin(email.trim(), password));
        request.setCallback(new RequestMultiAPI.ResultCallBack() {
            @Override
            public void onCallBack(List<?> resultList) {
                UserEntity userEntity = (UserEntity) resultList.get(0);
                // Status "0" counts as success; any other status is handled as a rejected login
                // and leaves the stored user unchanged.
                if (userEntity.getStatus().equals("0")) {
                    SettingsApp.getInstance().setUserEntity(userEntity);
                    // saveInstance runs after setUserEntity, so the saved state includes the new
                    // user.
                    SettingsApp.saveInstance(mMainActivity);
                    if (getTargetFragment() != null) {
                        // The target fragment gets REQUEST_CODE_LOGIN and RESULT_OK before this
                        // screen closes.
                        getTargetFragment().onActivityResult(FavoriteFragment.REQUEST_CODE_LOGIN, Activity.RESULT_OK, null);
                    }
                    Toast.makeText(mMainActivity, mMainActivity.getString(R.string.login_success), Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();
                    mMainActivity.onBackPressed();
                } else {
                    Toast.makeText(mMainActivity, mMainActivity.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                // A failed request shows the same message as a rejected login.
                Toast.makeText(mMainActivity, mMainActivity.getString(R.string.login_error), Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
        });
        request.request(mCompositeDisposable);
    }

    @OnClick(R.id.image_view_back)
    public void onBack(View viewBack) {
        mMainActivity.onBackPressed();
    }
}

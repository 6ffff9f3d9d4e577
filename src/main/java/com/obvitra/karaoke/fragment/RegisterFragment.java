/*
 * Shows a sign-up form with name, email and two password fields, checks the input on the device,
 * then sends a registration request to the server. The register button runs onRegister, which
 * stops at the first failed check with a short toast and otherwise calls register. register shows
 * the shared progress dialog, queues one userRegister call through RequestMultiAPI with the
 * fragment's disposable set, and reacts to the returned status. The other two buttons just go back
 * to the previous screen.
 */
package com.obvitra.karaoke.fragment;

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

import java.util.List;

public class RegisterFragment extends BaseFragment {
    /**
     * The bound views stay null until onCreateView runs ButterKnife.bind on the inflated layout.
     */
    @BindView(R.id.text_view_title)
    TextView mTextViewTitle;
    @BindView(R.id.edit_text_email)
    EditText mEditTextEmail;
    @BindView(R.id.edit_text_name)
    EditText mEditTextName;
    @BindView(R.id.edit_text_password)
    EditText mEditTextPassword;
    @BindView(R.id.edit_text_repassword)
    EditText mEditTextRepassword;
    @BindView(R.id.image_view_right)
    ImageView mImageViewRight;

    public static RegisterFragment newInstance() {
        return new RegisterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root is not attached here; the fragment manager adds
        // the returned view to its container.
        View view = inflater.inflate(R.layout.fragment_register, null);
        // Binding must happen before any bound field is read, including in initBase.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initBase(View view) {
        super.initBase(view);
        GaUtils.pushScreen(mMainActivity, R.string.ga_register);
        // AppCompatResources can load vector drawables on platform versions that lack native
        // vector support.
        Drawable drawable = AppCompatResources.getDrawable(getContext(), R.drawable.ic_login);
        mImageViewRight.setImageDrawable(drawable);
        mTextViewTitle.setText(mMainActivity.getString(R.string.register));
    }

    @OnClick(R.id.text_view_register)
    public void onRegister(View view) {
        // Text is read as typed and not trimmed, so a name of only spaces passes the empty check
        // below.
        String name = mEditTextName.getText().toString();
        String email = mEditTextEmail.getText().toString();
        String password = mEditTextPassword.getText().toString();
        String repassword = mEditTextRepassword.getText().toString();
        // Checks run in a fixed order: name, email, email format, password, repeated password,
        // match, length. The first failure shows its message and returns, so the user sees one
        // problem at a time.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(mMainActivity, R.string.name_none_empty, Toast.LENGTH_SHORT).show();
            return;
        }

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

        if (TextUtils.isEmpty(repassword)) {
            // The empty-password message is reused for the repeat field.
            Toast.makeText(mMainActivity, R.string.password_none_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!password.equals(repassword)) {
            Toast.makeText(mMainActivity, R.string.password_error, Toast.LENGTH_SHORT).show();
            return;
        }

        // Length is checked after the match, so "abc" typed twice gets the too-short message,
        // while "abc" against "abd" gets the mismatch message.
        if (password.length() < 6) {
            Toast.makeText(mMainActivity, R.string.password_large_6, Toast.LENGTH_SHORT).show();
            return;
        }

        // The analytics event is sent only after every check passes, before network availability
        // is known.
        GaUtils.pushActionEvent(mMainActivity, R.string.ga_register,
                R.string.ga_click, R.string.ga_action_register);
        if (password.equals(repassword)) {
            register(name, email, password);
        }

    }

    private void register(String name, String email, String password) {
        // The network check comes before the dialog is shown, so no dialog is left open when
        // offline.
        if (!NetworkUtil.isNetworkAvailable(mMainActivity)) {
            showNoInternet();
            return;
        }
        mProgressDialog.show();
        KaraokeAPI karaokeAPI = APIBuilder.getInstance().createService(KaraokeAPI.class);
        RequestMultiAPI multiAPI = RequestMultiAPI.newInstance();
        // This is the only request added, so the callback reads its result from index 0.
        multiAPI.add(karaokeAPI.userRegister(email, password, name));
        multiAPI.setCallback(new RequestMultiAPI.ResultCallBack() {
            @Override
            public void onCallBack(List<?> list) {
                UserEntity userEntity = (UserEntity) list.get(0);
                // Status "0" counts as success: the user is told and taken back. Any other status
                // is reported as the email already existing.
                if (userEntity.getStatus().equals("0")) {
                    Toast.makeText(mMainActivity, mMainActivity.getString(R.string.register_success), Toast.LENGTH_SHORT).show();
                    mMainActivity.onBackPressed();
                } else {
                    Toast.makeText(mMainActivity, mMainActivity.getString(R.string.email_exists), Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on both result branches and in onError.
                mProgressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                Toast.makeText(mMainActivity, mMainActivity.getString(R.string.register_error), Toast.LENGTH_SHORT).show();
                mProgressDialog.dismiss();
            }
        });
        multiAPI.request(mCompositeDisposable);
    }

    /**
     * The right-hand icon shows the login image set in initBase and, like the back icon, returns
     * to the previous screen.
     */
    @OnClick(R.id.image_view_right)
    public void onLogin(View view) {
        mMainActivity.onBackPressed();
    }

    @OnClick(R.id.image_view_back)
    public void onBack(View view) {
        mMainActivity.onBackPressed();
    }
}

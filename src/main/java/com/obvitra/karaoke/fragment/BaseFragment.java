/*
 * Common base for the app's fragments. In onCreate it caches the host MainActivity, the default
 * preferences, a Realm instance and a non-cancelable loading dialog. Once the view exists, it
 * creates a fresh disposable container and runs initBase, then executeBase, which subclasses
 * override, calling super so the ad banner setup still happens.
 */
package com.obvitra.karaoke.fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.obvitra.karaoke.MainActivity;
import com.obvitra.karaoke.R;
import com.obvitra.karaoke.utils.LogUtil;
import com.obvitra.karaoke.utils.NetworkUtil;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;

public class BaseFragment extends Fragment {
    protected MainActivity mMainActivity;
    protected AdView mAdView;
    protected SharedPreferences mSharedPreferences;
    protected Realm mRealm;
    protected CompositeDisposable mCompositeDisposable;
    protected ProgressDialog mProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d(getClass().getName(), "onCreate");
        // The cast requires the host activity to be a MainActivity; subclasses use this reference
        // in their own onCreate after calling super.
        mMainActivity = (MainActivity)getActivity();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mMainActivity);
        try {
            // If opening Realm throws, the error is swallowed and mRealm stays null.
            mRealm = Realm.getDefaultInstance();
        } catch (Exception e) {

        }

        mProgressDialog = new ProgressDialog(mMainActivity);
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage(mMainActivity.getString(R.string.loading));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtil.d(getClass().getName(), "onViewCreated");
        // A new container each time a view is created, made before the hooks run so the network
        // calls they start can register in it.
        mCompositeDisposable = new CompositeDisposable();
        initBase(view);
        executeBase();
    }

    protected void executeBase(){


    }


    /**
     * Sets up the banner only when the layout has an adView: it loads an ad while the network is
     * available and hides the banner otherwise.
     */
    protected void initBase(View view) {
        LogUtil.d(getClass().getName(),"initBase");
        View adView = view.findViewById(R.id.adView);
        if (adView != null) {
            mAdView = (AdView) adView;
            if (NetworkUtil.isNetworkAvailable(mMainActivity)) {
                mAdView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .build();

                mAdView.loadAd(adRequest);
            } else {
                mAdView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(getClass().getName(), "onDestroy");
        // Cleared here and not at stop, since nothing would send them again at start.
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            // clear cancels the pending calls but leaves the container usable, unlike dispose.
            mCompositeDisposable.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LogUtil.d(getClass().getName(), "onDestroyView");
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.d(getClass().getName(), "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.d(getClass().getName(), "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.d(getClass().getName(), "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected void showNoInternet() {
        Toast.makeText(mMainActivity, mMainActivity.getString(R.string.msg_no_internet), Toast.LENGTH_SHORT).show();
    }


    /**
     * Returns true unless a subclass overrides it; what the value means is up to the caller.
     */
    public boolean onBackPressed() {
        return true;
    }
}

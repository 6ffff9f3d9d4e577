/*
 * Favorites screen: lists the songs marked favorite in the local Realm database for the disk
 * picked in a spinner, lets the user unmark them or open their details, and handles login and
 * logout. Picking a disk reloads the list from Realm. Unchecking a row writes the change, removes
 * the row, tells the server and broadcasts the change. Favorite broadcasts from other fragments
 * are applied in handlerCheckedFavorite, and the answers of the login screen and the remove-all
 * dialog come back through onActivityResult.
 */
package com.obvitra.karaoke.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.adapter.AriangAdapter;
import com.obvitra.karaoke.adapter.MySpinnerDiskAdapter;
import com.obvitra.karaoke.api.APIBuilder;
import com.obvitra.karaoke.api.KaraokeAPI;
import com.obvitra.karaoke.api.RequestMultiAPI;
import com.obvitra.karaoke.dialog.RemoveSongEntityFavoriteDiaglogFragment;
import com.obvitra.karaoke.event.RecyclerViewOnListener;
import com.obvitra.karaoke.model.Disk;
import com.obvitra.karaoke.model.SongEntity;
import com.obvitra.karaoke.model.UserEntity;
import com.obvitra.karaoke.utils.GaUtils;
import com.obvitra.karaoke.utils.LogUtil;
import com.obvitra.karaoke.utils.SettingsApp;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class FavoriteFragment extends BaseFavoriteFragment implements RecyclerViewOnListener {
    @BindView(R.id.app_compat_spinner)
    AppCompatSpinner mAppCompatSpinner;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.text_view_user)
    TextView mTextViewUser;
    public static final int LIMIT = 20;
    /**
     * Request codes that onActivityResult uses to tell the login result from the remove-all
     * dialog's answer.
     */
    public static final int REQUEST_CODE_LOGIN = 1;
    public static final int REQUEST_CODE_REMOVE_ALL_FAVORITE = 113;
    private BroadcastReceiver mBroadcastReceiver;
    private LinearLayoutManager mLinearLayoutManager;
    private MySpinnerDiskAdapter mSpinnerAdapter;
    private RealmResults<SongEntity> mSongEntityRealmResults;
    /**
     * Saved user read in initBase; null means logged out, which sets the user button's text and
     * icon.
     */
    private UserEntity mUserEntity;

    public static FavoriteFragment newInstance() {
        return new FavoriteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; ButterKnife then binds the annotated views.
        View view = inflater.inflate(R.layout.fragment_favorite, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super so mMainActivity is already set.
        GaUtils.pushScreen(mMainActivity, R.string.ga_favorite);
    }

    @Override
    protected void initBase(View view) {
        super.initBase(view);
        mLinearLayoutManager = new LinearLayoutManager(mMainActivity);
        // Created here, after super builds the receiver, and before executeBase hands this same
        // instance to the adapter, so later edits followed by notify calls show on screen.
        mSongEntityList = new ArrayList<>();
        mUserEntity = SettingsApp.getInstance().getUserEntity();
    }

    @Override
    protected void executeBase() {
        super.executeBase();
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAriangAdapter = new AriangAdapter(mSongEntityList, this);
        mRecyclerView.setAdapter(mAriangAdapter);
        // mDisk is set only by the spinner listener that handlerDisk installs, which also loads
        // the list.
        handlerDisk();
        handleButtonLogin();
    }

    private void handlerDisk() {
        List<Disk> diskList = new ArrayList<>();
        // Disks are copied out of Realm so the spinner adapter holds detached objects.
        RealmResults<Disk> diskRealmResults = mRealm.where(Disk.class).findAll();
        diskList.addAll(mRealm.copyFromRealm(diskRealmResults));
        mSpinnerAdapter = new MySpinnerDiskAdapter(mMainActivity, diskList);
        mAppCompatSpinner.setAdapter(mSpinnerAdapter);
        mAppCompatSpinner.setSelection(0);
        mAppCompatSpinner.invalidate();
        mAppCompatSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Each selection replaces mDisk and reloads the list for it.
                mDisk = mSpinnerAdapter.getItem(i);
                LogUtil.d(getClass().getSimpleName(), "onItemSelected :" + mDisk.getName());
                loadFavorite();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void handleButtonLogin() {
        if (mUserEntity == null) {
            mTextViewUser.setText(mMainActivity.getString(R.string.login));
            Drawable drawable = AppCompatResources.getDrawable(mMainActivity, R.drawable.ic_login_black);
            mTextViewUser.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            mTextViewUser.setText(mMainActivity.getString(R.string.logout));
            Drawable drawable = AppCompatResources.getDrawable(mMainActivity, R.drawable.ic_logout_black);
            mTextViewUser.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

    }

    /**
     * Rebuilds the list from scratch: favorite songs whose category's disk id contains the
     * selected disk's id, sorted by name ascending.
     */
    private void loadFavorite() {
        LogUtil.d(getClass().getSimpleName(), "loadFavorite :");
        mSongEntityList.clear();
        mSongEntityRealmResults = mRealm.where(SongEntity.class).contains("category.disk.id",mDisk.getId()).equalTo("isFavorite", true).findAllSorted("name", Sort.ASCENDING);
        // The copies are detached, so changing one does nothing in the database until it is
        // written back with copyToRealmOrUpdate, as onItemClicked does.
        mSongEntityList.addAll(mRealm.copyFromRealm(mSongEntityRealmResults));
        mAriangAdapter.notifyDataSetChanged();
    }

    /**
     * Unmarks every favorite in one transaction; each song's broadcast is posted with a 200 ms
     * delay, so it runs only after this method, and so the commit, has finished.
     */
    private void clearFavorite() {
        Handler handler = new Handler();
        LogUtil.d(getClass().getSimpleName(), "clearFavorite :");
        RealmResults<SongEntity> songEntityRealmResults = mRealm.where(SongEntity.class).equalTo("isFavorite", true).findAll();
        mRealm.beginTransaction();
        for (final SongEntity songEntity : songEntityRealmResults) {
            songEntity.setFavorite(false);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendFavorite(songEntity);
                }
            }, 200);
        }
        mRealm.commitTransaction();
    }

    @Override
    public void onItemClicked(int position, View view) {
        // Ignores positions outside the list, such as a click on a row that was just removed.
        if (position >= 0 && position < mSongEntityList.size()) {
            // A checkbox click stores the new favorite state and drops the row; any other click
            // opens the song's detail screen.
            if (view instanceof CheckBox) {
                CheckBox checkBox = (CheckBox) view;
                LogUtil.e(getClass().getSimpleName(), "check Like : " + checkBox.isChecked() + " position :" + position);
                mRealm.beginTransaction();
                SongEntity songEntity = mSongEntityList.get(position);
                songEntity.setFavorite(checkBox.isChecked());
                mRealm.copyToRealmOrUpdate(songEntity);
                mRealm.commitTransaction();
                mSongEntityList.remove(position);
                mAriangAdapter.notifyItemRemoved(position);
                // Rows from this position onward are rebound so they show their new positions.
                mAriangAdapter.notifyItemRangeChanged(position, mSongEntityList.size());
                // The server call and the broadcast follow the local write, so other fragments
                // receive the song with its new state.
                removeFavoriteOnline(songEntity);
                sendFavorite(songEntity);

                GaUtils.pushActionEvent(mMainActivity, R.string.ga_favorite, R.string.ga_click, songEntity.isFavorite() ? R.string.ga_action_favorite : R.string.ga_action_unfavorite);
            } else {
                SongEntity songEntity = mSongEntityList.get(position);
                mMainActivity.replaceFragment(AriangDetailFragment.newInstance(songEntity));
            }
        }
    }

    @OnClick(R.id.text_view_user)
    public void onActionUser(View view) {
        // Logged out: open the login screen. Logged in: log out on the server, clear the saved
        // user, update the button, and ask through a dialog whether to remove all local favorites.
        if (mUserEntity == null) {
            LoginFragment loginFragment = LoginFragment.newInstance();
            // The login result goes to the parent fragment under REQUEST_CODE_LOGIN.
            loginFragment.setTargetFragment(getParentFragment(), REQUEST_CODE_LOGIN);
            mMainActivity.replaceFragment(loginFragment);
        } else {
            logout();
            SettingsApp.getInstance().setUserEntity(null);
            SettingsApp.saveInstance(mMainActivity);
            mUserEntity = null;
            handleButtonLogin();
            if (getParentFragment().getChildFragmentManager() != null) {
                RemoveSongEntityFavoriteDiaglogFragment diaglogFragment = RemoveSongEntityFavoriteDiaglogFragment.newInstance();
                // Targets this fragment, so the dialog's answer arrives in onActivityResult with
                // REQUEST_CODE_REMOVE_ALL_FAVORITE.
                diaglogFragment.setTargetFragment(this, REQUEST_CODE_REMOVE_ALL_FAVORITE);
                diaglogFragment.show(getParentFragment().getChildFragmentManager(), "");

                GaUtils.pushActionEvent(mMainActivity, R.string.ga_favorite, R.string.ga_click, R.string.ga_action_logout);
            }
        }
    }

    /**
     * Logout call with no callback, tied to the disposable container.
     */
    private void logout() {

        KaraokeAPI karaokeAPI = APIBuilder.getInstance().createService(KaraokeAPI.class);
        RequestMultiAPI requestMultiAPI = RequestMultiAPI.newInstance();
        requestMultiAPI.add(karaokeAPI.userLogout());
        requestMultiAPI.request(mCompositeDisposable);
    }

    @Override
    protected void handlerCheckedFavorite(SongEntity songEntity) {
        // Ignores songs of other disks, using the same contains test on the disk id as
        // loadFavorite.
        if(!songEntity.getCategory().getDisk().getId().contains(mDisk.getId()))
            return;
        int index = findIndexSongEntity(songEntity);
        LogUtil.e(getClass().getSimpleName(), "check Like : " + songEntity.isFavorite() + " index :" + index);
        // In the list and no longer a favorite: remove the row and the server entry. Not in the
        // list and now a favorite: insert it at the top and add it on the server. The other two
        // cases change nothing. For example, unfavoriting a song at index 3 removes row 3 and
        // rebinds rows 3 onward.
        if (index >= 0) {
            if (!songEntity.isFavorite()) {
                mSongEntityList.remove(index);
                mAriangAdapter.notifyItemRemoved(index);
                mAriangAdapter.notifyItemRangeChanged(index, mSongEntityList.size());
                removeFavoriteOnline(songEntity);
            }
        } else {
            if (songEntity.isFavorite()) {
                mSongEntityList.add(0, songEntity);
                mAriangAdapter.notifyItemInserted(0);
                mAriangAdapter.notifyItemRangeChanged(0, mSongEntityList.size());
                addFavoriteOnline(songEntity);
            }
        }
    }


    @Override
    public void onLoadMore(int position) {

    }

    @Override
    String getNameClass() {
        return getClass().getSimpleName();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A yes from the remove-all dialog unmarks every favorite in one transaction, posts each
        // song's broadcast 50 ms later and empties the list at once.
        if (requestCode == REQUEST_CODE_REMOVE_ALL_FAVORITE) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.e("mytest","REQUEST_CODE_REMOVE_ALL_FAVORITE");
                Handler handler = new Handler();
                RealmResults<SongEntity> songEntityRealmResults = mRealm.where(SongEntity.class).equalTo("isFavorite", true).findAll();
                mRealm.beginTransaction();
                for (final SongEntity songEntity : songEntityRealmResults) {
                    songEntity.setFavorite(false);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sendFavorite(songEntity);
                        }
                    }, 50);
                }
                mRealm.commitTransaction();
                mSongEntityList.clear();
                mAriangAdapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_CODE_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                LogUtil.e("mytest","REQUEST_CODE_LOGIN");
                // After a login, the server's favorites are merged into the local list.
                loadFavoriteOnline();
            }
        }

    }


}

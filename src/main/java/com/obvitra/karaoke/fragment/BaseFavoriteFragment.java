/*
 * Shared base for screens that show a list of favorite songs. It keeps the shown list, its adapter
 * and a receiver that keeps favorites in step between fragments through the "UPDATE_FAVORITE"
 * broadcast. sendFavorite tags each broadcast with the sender's class name. The receiver is built
 * in initBase and registered only between onStart and onStop; it drops broadcasts from its own
 * class and passes the rest to handlerCheckedFavorite. The online add, remove and load calls do
 * nothing without a saved user and run on the base fragment's disposable container.
 */
package com.obvitra.karaoke.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.obvitra.karaoke.adapter.AriangAdapter;
import com.obvitra.karaoke.api.APIBuilder;
import com.obvitra.karaoke.api.KaraokeAPI;
import com.obvitra.karaoke.api.RequestMultiAPI;
import com.obvitra.karaoke.dialog.AsyncSongEntityDiaglogFragment;
import com.obvitra.karaoke.model.Disk;
import com.obvitra.karaoke.model.SongEntity;
import com.obvitra.karaoke.model.UserEntity;
import com.obvitra.karaoke.utils.LogUtil;
import com.obvitra.karaoke.utils.SettingsApp;

import java.util.ArrayList;
import java.util.List;

abstract class BaseFavoriteFragment extends BaseFragment {
    /**
     * Songs the adapter shows; a subclass must create it before findIndexSongEntity or
     * loadFavoriteOnline run, since both iterate it.
     */
    protected List<SongEntity> mSongEntityList;
    /**
     * Disk whose songs the list shows; loadFavoriteOnline appends a song to the list only when its
     * category's disk id equals this id.
     */
    protected Disk mDisk;
    protected AriangAdapter mAriangAdapter;
    /**
     * Null until initBase runs, and set back to null if unregistering throws in onStop, after
     * which onStart no longer registers it.
     */
    protected BroadcastReceiver mBroadcastReceiver;
    @Override
    protected void initBase(View view) {
        super.initBase(view);
        // Built here, once the view exists, so the onStart that follows onViewCreated finds it
        // ready to register.
        initBroadcastReceiverStatusBar();
    }

    /**
     * The song goes in as a parcelable extra keyed by its class's simple name, and the sender's
     * simple class name goes in "CLASS" so receivers of the same class can skip it.
     */
    protected void sendFavorite(SongEntity songEntity) {
        Intent intent = new Intent("UPDATE_FAVORITE");
        intent.putExtra(SongEntity.class.getSimpleName(), songEntity);
        intent.putExtra("CLASS",getClass().getSimpleName());
        mMainActivity.sendBroadcast(intent);
    }

    private void initBroadcastReceiverStatusBar() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any other action only arrives if a subclass added it to the filter, and it goes
                // to the onReceive hook.
                if ("UPDATE_FAVORITE".equals(intent.getAction())) {
                    // Ignore broadcasts sent by this same fragment class
                    if(intent.getStringExtra("CLASS").equals(getNameClass())){
                        return;
                    }
                    SongEntity songEntity = intent.getParcelableExtra(SongEntity.class.getSimpleName());
                    handlerCheckedFavorite(songEntity);
                } else {
                    BaseFavoriteFragment.this.onReceive(context, intent);
                }

            }
        };
    }

    /**
     * Hook for extra actions a subclass registered through updateIntentFilterBroadcast; does
     * nothing by default.
     */
    protected void onReceive(Context context, Intent intent) {

    }

    /**
     * Called in onStart before registration, so a subclass can add actions to a filter that
     * already holds "UPDATE_FAVORITE".
     */
    protected void updateIntentFilterBroadcast(IntentFilter iF){

    }

    /**
     * Matches by getId and returns that entry's position, or -1 if no entry matches.
     */
    protected int findIndexSongEntity(SongEntity songEntity) {
        for(SongEntity song:mSongEntityList){
            if(song.getId().equals(songEntity.getId())){
                return mSongEntityList.indexOf(song);
            }
        }
        return -1;
    }

    protected void handlerCheckedFavorite(SongEntity songEntity) {

    }

    /**
     * Name compared with the "CLASS" extra of incoming broadcasts.
     */
    abstract String getNameClass();

    @Override
    public void onStop() {
        super.onStop();
        // Unregistered at each stop so no updates arrive while the fragment is stopped; if the
        // call throws, the receiver is dropped and onStart skips it from then on.
        if (mBroadcastReceiver != null) {
            try {
                mMainActivity.unregisterReceiver(mBroadcastReceiver);
            } catch (Exception e) {
                mBroadcastReceiver = null;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mBroadcastReceiver != null) {
            IntentFilter iF = new IntentFilter();
            iF.addAction("UPDATE_FAVORITE");
            updateIntentFilterBroadcast(iF);

            getActivity().registerReceiver(mBroadcastReceiver, iF);
        }
    }

    /**
     * Sends the user id, the song id and its category code; returns at once when no user is saved,
     * and only logs the outcome.
     */
    protected void addFavoriteOnline(SongEntity songEntity) {
        UserEntity userEntity = SettingsApp.getInstance().getUserEntity();
        if (userEntity == null) {
            return;

        }
        KaraokeAPI karaokeAPI = APIBuilder.getInstance().createService(KaraokeAPI.class);
        RequestMultiAPI requestMultiAPI = RequestMultiAPI.newInstance();
        requestMultiAPI.add(karaokeAPI.addFavorite(userEntity.getId(),songEntity.getSongid(),songEntity.getCategory().getCode()));
        requestMultiAPI.setCallback(new RequestMultiAPI.ResultCallBack() {
            @Override
            public void onCallBack(List<?> result) {
                LogUtil.e(getClass().getSimpleName(),"addFavoriteOnline success");
            }

            @Override
            public void onError(String error) {
                LogUtil.e(getClass().getSimpleName(),"addFavoriteOnline error : " + error);
            }
        });
        // Tied to mCompositeDisposable, so the call is cleared if the fragment is destroyed first.
        requestMultiAPI.request(mCompositeDisposable);
    }

    /**
     * Same flow as addFavoriteOnline, calling the remove endpoint.
     */
    protected void removeFavoriteOnline(SongEntity songEntity) {
        UserEntity userEntity = SettingsApp.getInstance().getUserEntity();
        if (userEntity == null) {
            return;
        }
        KaraokeAPI karaokeAPI = APIBuilder.getInstance().createService(KaraokeAPI.class);
        RequestMultiAPI requestMultiAPI = RequestMultiAPI.newInstance();
        requestMultiAPI.add(karaokeAPI.removeFavorite(userEntity.getId(),songEntity.getSongid(),songEntity.getCategory().getCode()));
        requestMultiAPI.setCallback(new RequestMultiAPI.ResultCallBack() {
            @Override
            public void onCallBack(List<?> result) {
                LogUtil.e(getClass().getSimpleName(),"removeFavoriteOnline success");
            }

            @Override
            public void onError(String error) {
                LogUtil.e(getClass().getSimpleName(),"removeFavoriteOnline error : " + error);
            }
        });
        requestMultiAPI.request(mCompositeDisposable);
    }

    /**
     * Merges the saved user's server favorites into the local database and the shown list, then
     * offers to sync the songs the server lacks.
     */
    protected void loadFavoriteOnline() {
        UserEntity userEntity = SettingsApp.getInstance().getUserEntity();
        if (userEntity == null) {
            return;
        }
        KaraokeAPI karaokeAPI = APIBuilder.getInstance().createService(KaraokeAPI.class);
        RequestMultiAPI requestMultiAPI = RequestMultiAPI.newInstance();
        requestMultiAPI.add(karaokeAPI.favorite(userEntity.getId()));
        requestMultiAPI.setCallback(new RequestMultiAPI.ResultCallBack() {
            @Override
            public void onCallBack(List<?> result) {
                LogUtil.e(getClass().getSimpleName(),"loadFavoriteOnline success");
                // Only one request was added, so the first result is the favorites list.
                List<SongEntity> songEntities = (List<SongEntity>) result.get(0);
                for (SongEntity entity : songEntities) {
                    String category = TextUtils.isEmpty(entity.getCategory().getCode())?"ar5":entity.getCategory().getCode();
                    // Looks up the local song by song code and a category code containing the
                    // value above; songs not found locally are skipped.
                    SongEntity songEntity = mRealm.where(SongEntity.class).equalTo("song_code", entity.getSongid()).contains("category.code",category).findFirst();
                    if(songEntity == null)
                        continue;
                    // Songs already in the list by id are left alone; the others are marked
                    // favorite and written back in one transaction.
                    if (findIndexSongEntity(songEntity) == -1) {
                        mRealm.beginTransaction();
                        songEntity.setFavorite(true);
                        mRealm.copyToRealmOrUpdate(songEntity);
                        mRealm.commitTransaction();

                        // Only songs of the selected disk join the list, as detached copies; the
                        // rest are still saved and broadcast so the fragments showing them can
                        // update.
                        if(songEntity.getCategory().getDisk().getId().equals(mDisk.getId()))
                        mSongEntityList.add(mRealm.copyFromRealm(songEntity));

                        sendFavorite(songEntity);
                    }
                }
                mAriangAdapter.notifyDataSetChanged();
                // Show pop
                showPopAsyncSong(songEntities);
            }

            @Override
            public void onError(String error) {
                LogUtil.e(getClass().getSimpleName(),"loadFavoriteOnline error : " + error);
            }
        });
        requestMultiAPI.request(mCompositeDisposable);
    }

    private void showPopAsyncSong(List<SongEntity> songEntities) {
        List<SongEntity> songEntityList = getListSongNotSyncCloud(songEntities);
        if (songEntityList.size() > 0) {
            AsyncSongEntityDiaglogFragment diaglogFragment = AsyncSongEntityDiaglogFragment.newInstance(songEntityList);
            diaglogFragment.show(getChildFragmentManager(), "");
        }
    }

    /**
     * Collects entries of mSongEntityList that the server list does not contain; with a list of
     * [A, B] and a server list of [A], it returns [B].
     */
    private List<SongEntity> getListSongNotSyncCloud(List<SongEntity> songEntities) {
        List<SongEntity> songEntityNotFavorite = new ArrayList<>();
        for (SongEntity songEntity : mSongEntityList) {
            if (findIndexSongEntity(songEntities, songEntity) == -1) {
                songEntityNotFavorite.add(songEntity);
            }
        }
        return songEntityNotFavorite;
    }

    /**
     * Unlike the id-only overload, matches on song id and on category equality, and returns the
     * position in the given list or -1.
     */
    protected int findIndexSongEntity(List<SongEntity> songEntities, SongEntity compaire) {
        for (int i = 0; i < songEntities.size(); i++) {
            SongEntity songEntity = songEntities.get(i);
            if (songEntity.getSongid().equals(compaire.getSongid())
                    && songEntity.getCategory().equals(compaire.getCategory())
                    ) {
                return i;
            }
        }
        return -1;
    }
}

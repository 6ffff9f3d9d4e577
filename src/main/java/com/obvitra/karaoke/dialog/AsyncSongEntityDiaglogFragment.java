/*
 * Asks the user to confirm saving a list of songs to their online favorites and, on yes, uploads
 * them in one request. newInstance puts the list into the fragment arguments. init reads it back
 * in onCreateView to show its size in the message. The yes handler turns it into a JSON array. The
 * upload goes through RequestMultiAPI using the fragment's CompositeDisposable and shows a
 * progress dialog while it runs. Success and failure end the same way: both dialogs close and
 * nothing is retried.
 */
package com.obvitra.karaoke.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.api.APIBuilder;
import com.obvitra.karaoke.api.KaraokeAPI;
import com.obvitra.karaoke.api.RequestMultiAPI;
import com.obvitra.karaoke.model.SongEntity;
import com.obvitra.karaoke.model.UserEntity;
import com.obvitra.karaoke.utils.LogUtil;
import com.obvitra.karaoke.utils.SettingsApp;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AsyncSongEntityDiaglogFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.text_view_msg)
    TextView mTextViewMsg;

    /**
     * Created in onViewCreated, which runs after onCreateView, so it already exists by the time a
     * button click reaches addFavoriteOnline.
     */
    protected ProgressDialog mProgressDialog;
    private List<SongEntity> mSongEntityList;
    /**
     * Owns the upload subscription. It is cleared in onDestroy so a late response no longer
     * reaches the callbacks.
     */
    private CompositeDisposable mCompositeDisposable;

    public AsyncSongEntityDiaglogFragment() {

    }

    public static AsyncSongEntityDiaglogFragment newInstance(List<SongEntity> songEntityList) {
        AsyncSongEntityDiaglogFragment fragment = new AsyncSongEntityDiaglogFragment();
        Bundle args = new Bundle();
        // Copied into an ArrayList because putParcelableArrayList requires one. init reads it back
        // under the same class-name key.
        args.putParcelableArrayList(SongEntity.class.getSimpleName(), new ArrayList<>(songEntityList));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCompositeDisposable = new CompositeDisposable();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(getClass().getSimpleName(), "onViewCreated");
        mProgressDialog = new ProgressDialog(getContext());
        // Not cancelable, so it stays up for the whole upload and is closed only by the upload
        // callbacks.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage(getContext().getString(R.string.loading));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_update_song_favorite, null);
        ButterKnife.bind(this, view);

        init();

        return view;
    }

    private void init() {
        mSongEntityList = getArguments().getParcelableArrayList(SongEntity.class.getSimpleName());
        // Example: a list of three songs fills the save_sync_song format with 3.
        mTextViewMsg.setText(String.format(getString(R.string.save_sync_song), mSongEntityList.size()));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null)
            mCompositeDisposable.clear();
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @OnClick(R.id.text_view_yes)
    public void onActionYes(View view) {

        JSONArray array = new JSONArray();
        // Each song becomes an object with its category code under "category" and its song id
        // under "song_code". A song whose put throws JSONException is logged and left out, and the
        // remaining songs are still sent.
        for (SongEntity entity : mSongEntityList) {
            try {
                JSONObject object = new JSONObject();
                object.put("category", entity.getCategory().getCode());
                object.put("song_code", entity.getSongid());
                array.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.e(getClass().getSimpleName(), "error :" + e.getMessage());
            }
        }

        LogUtil.e(getClass().getSimpleName(), "onActionYes array=" + array.length());

        // If no song could be encoded, nothing is sent and the confirmation dialog stays open.
        if (array.length() > 0) {
            addFavoriteOnline(array.toString());
        }

    }

    @OnClick(R.id.text_view_no)
    public void onActionNo(View view) {
        dismiss();
    }

    protected void addFavoriteOnline(String jsonSongs) {
        UserEntity userEntity = SettingsApp.getInstance().getUserEntity();

        // With no logged-in user, the method returns before showing progress and the confirmation
        // dialog stays open.
        if (userEntity == null) {
            LogUtil.e(getClass().getSimpleName(), "userEntity null");
            return;
        }
        mProgressDialog.show();

        LogUtil.e(getClass().getSimpleName(), "start add favirite");

        KaraokeAPI api = APIBuilder.getInstance().createService(KaraokeAPI.class);
        RequestMultiAPI multiAPI = RequestMultiAPI.newInstance();
        // Only one observable is added, so the first item emitted by the batch call completes the
        // request.
        multiAPI.add(api.addFavorite(userEntity.getId(), jsonSongs));
        multiAPI.setCallback(new RequestMultiAPI.ResultCallBack() {

            @Override
            public void onCallBack(List<?> result) {
                LogUtil.e(getClass().getSimpleName(), "addFavoriteOnline success");
                // The progress dialog is closed before the fragment itself so it does not remain
                // on screen.
                mProgressDialog.dismiss();
                dismiss();
            }

            @Override
            public void onError(String msg) {
                LogUtil.e(getClass().getSimpleName(), "addFavoriteOnline error : " + msg);
                mProgressDialog.dismiss();
                dismiss();
            }
        });

        multiAPI.request(mCompositeDisposable);
    }

}

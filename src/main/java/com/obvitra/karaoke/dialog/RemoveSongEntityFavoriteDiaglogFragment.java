/*
 * Asks the user to confirm removing favorites and reports a yes to the fragment that opened it. It
 * reuses the shared confirmation layout, with its message set from msg_remove_favorite. On yes, it
 * calls onActivityResult on the target fragment with REQUEST_CODE_REMOVE_ALL_FAVORITE, RESULT_OK
 * and no data, then closes. The removal itself happens in that target fragment. On no, it just
 * closes.
 */
package com.obvitra.karaoke.dialog;

import android.app.Activity;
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
import com.obvitra.karaoke.fragment.FavoriteFragment;
import com.obvitra.karaoke.model.SongEntity;

import java.util.List;

public class RemoveSongEntityFavoriteDiaglogFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.text_view_msg)
    TextView mTextViewMsg;

    private List<SongEntity> mSongEntityList;

    public RemoveSongEntityFavoriteDiaglogFragment() {

    }

    public static RemoveSongEntityFavoriteDiaglogFragment newInstance() {
        return new RemoveSongEntityFavoriteDiaglogFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(getClass().getSimpleName(), "onViewCreated");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Touches outside the dialog do not close it, so the user has to answer with one of the
        // buttons.
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_update_song_favorite, null);
        ButterKnife.bind(this, view);

        init();

        return view;
    }

    private void init() {
        mTextViewMsg.setText(getString(R.string.msg_remove_favorite));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        super.show(manager, tag);
    }

    @OnClick(R.id.text_view_yes)
    public void onActionYes(View view) {
        // The caller must set a target fragment before showing the dialog. Without one, yes only
        // closes the dialog and nothing is removed.
        if(getTargetFragment()!=null){
            getTargetFragment().onActivityResult(FavoriteFragment.REQUEST_CODE_REMOVE_ALL_FAVORITE, Activity.RESULT_OK,null);
        }
        dismiss();
    }

    @OnClick(R.id.text_view_no)
    public void onActionNo(View view) {
        dismiss();
    }


}

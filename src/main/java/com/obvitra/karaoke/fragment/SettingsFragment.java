/*
 * Shows the settings screen, where a spinner lists the disks stored in Realm and picking one saves
 * it as the selected disk. executeBase fills the spinner, preselects the saved disk, then
 * registers this fragment as the selection listener. onItemSelected persists a changed choice and
 * broadcasts a "CHANGED_DISK" intent. On resume, the embedded audio player is shown only while its
 * media player is playing.
 */
package com.obvitra.karaoke.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatSpinner;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.adapter.MySpinnerDiskAdapter;
import com.obvitra.karaoke.model.Disk;
import com.obvitra.karaoke.utils.GaUtils;
import com.obvitra.karaoke.utils.LogUtil;
import com.obvitra.karaoke.utils.MyAudioPlayer;
import com.obvitra.karaoke.utils.SettingsApp;

import java.util.List;

public class SettingsFragment extends BaseFragment implements AdapterView.OnItemSelectedListener {

    @BindView(R.id.text_view_title)
    TextView mTextViewTitle;

    @BindView(R.id.image_view_back)
    ImageView mImageViewBack;

    @BindView(R.id.image_view_right)
    ImageView mImageViewRight;

    @BindView(R.id.app_compat_spinner)
    AppCompatSpinner mAppCompatSpinner;

    /**
     * Built once from a detached Realm copy and reused when the view is recreated.
     */
    private MySpinnerDiskAdapter mMySpinnerDiskAdapter;

    @BindView(R.id.my_audio_player)
    MyAudioPlayer mMyAudioPlayer;

    public static SettingsFragment newInstance() {

        return new SettingsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    protected void initBase(View view) {
        super.initBase(view);
        mTextViewTitle.setText(mMainActivity.getString(R.string.settings));
        // The back and right icons are hidden, so this screen shows only its title in that bar.
        mImageViewBack.setVisibility(View.INVISIBLE);
        mImageViewRight.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void executeBase() {
        super.executeBase();
        createValueSpiner();
        // The spinner may still report its current item to this listener after layout.
        // onItemSelected ignores a disk whose id matches the saved one, so that report writes
        // nothing.
        mAppCompatSpinner.setOnItemSelectedListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player is redesigned and made visible only while audio is playing. Otherwise its
        // visibility is left as it was.
        if (mMyAudioPlayer != null && mMyAudioPlayer.getMediaPlayer().isPlaying()) {
            mMyAudioPlayer.DesignAudioPlayDetailSettings();
            mMyAudioPlayer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GaUtils.pushScreen(mMainActivity, R.string.ga_settings);
    }

    private void createValueSpiner() {
        if (mMySpinnerDiskAdapter == null) {
            // copyFromRealm returns unmanaged copies, so the adapter holds plain objects that are
            // detached from the Realm instance.
            List<Disk> listDisk = mRealm.copyFromRealm(mRealm.where(Disk.class).findAll());
            mMySpinnerDiskAdapter = new MySpinnerDiskAdapter(mMainActivity, listDisk);
        }
        mAppCompatSpinner.setAdapter(mMySpinnerDiskAdapter);
        int index = mMySpinnerDiskAdapter.getIndex(SettingsApp.getInstance().getDiskSelected());
        LogUtil.d("Settings createValueSpiner", "get settings Disk id : " + index);
        // A negative index is skipped, which leaves the spinner on its default position.
        if (index >= 0) {
            mAppCompatSpinner.setSelection(index);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        Disk disk = mMySpinnerDiskAdapter.getItem(position);
        Disk diskSelected = SettingsApp.getInstance().getDiskSelected();
        // Saves and broadcasts only when no disk was saved yet or the ids differ. Picking the disk
        // that is already saved has no effect.
        if (diskSelected == null || !disk.getId().equals(diskSelected.getId())) {
            SettingsApp.getInstance().setDiskSelected(disk);
            SettingsApp.saveInstance(mMainActivity);
            LogUtil.d("Settings onItemSelected", "Disk id : " + disk.getName());
            sendSelectedDisk();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    private void sendSelectedDisk() {
        // The broadcast carries only its action name, with no extras describing the chosen disk.
        Intent intent = new Intent("CHANGED_DISK");
        mMainActivity.sendBroadcast(intent);
    }
}

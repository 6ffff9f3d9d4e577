/*
 * Shows an update message and, on yes, opens a link to get the new version. newInstance stores the
 * message and link in the arguments under "msg" and "link". init, called from onCreateView, puts
 * the message into the TextView and keeps the link in mLink. Yes starts an ACTION_VIEW intent for
 * that link and falls back to a fixed search URL when no activity can handle it. No dismisses the
 * dialog.
 */
package com.obvitra.karaoke.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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

public class UpdateVersionDiaglogFragment extends DialogFragment implements View.OnClickListener {

    @BindView(R.id.text_view_msg)
    TextView mTextViewMsg;

    /**
     * Set in init from the "link" argument and read only when yes is clicked.
     */
    String mLink;

    public UpdateVersionDiaglogFragment() {

    }

    public static UpdateVersionDiaglogFragment newInstance(String msg, String link) {
        UpdateVersionDiaglogFragment fragment = new UpdateVersionDiaglogFragment();
        Bundle args = new Bundle();
        args.putString("msg", msg);
        args.putString("link", link);
        fragment.setArguments(args);
        return fragment;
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
        getDialog().setCanceledOnTouchOutside(false);
        View view = inflater.inflate(R.layout.dialog_update_song_favorite, null);
        ButterKnife.bind(this, view);

        init();

        return view;
    }

    private void init() {
        mTextViewMsg.setText(getArguments().getString("msg"));
        mLink = getArguments().getString("link");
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

        // Yes does not dismiss the dialog, so it stays in place after the link is opened.
        Context context = view.getContext();
        Intent intent = null;
        try {
            // ACTION_VIEW hands the URI to whichever app can open it. If there is none,
            // startActivity throws ActivityNotFoundException, which leads to the fallback below.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mLink));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            // The fallback opens a fixed search URL in place of the given link.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=pub:examplestudio"));
            context.startActivity(intent);
        }
    }

    @OnClick(R.id.text_view_no)
    public void onActionNo(View view) {
        dismiss();
    }


}

/*
 * Shows songs in a RecyclerView, one row per SongEntity with name, song id, one-line lyric and a
 * favorite checkbox. The list is held by reference, so positions and count always follow the
 * caller's current list contents. Each holder binds its views through ButterKnife and registers
 * itself as click handler for both the row and the favorite area. Clicks go to the shared listener
 * with the adapter position and a view; a favorite-area click first flips the checkbox and reports
 * the checkbox instead.
 */
package com.obvitra.karaoke.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.event.RecyclerViewOnListener;
import com.obvitra.karaoke.model.SongEntity;

import java.util.List;

public class AriangAdapter extends RecyclerView.Adapter<AriangAdapter.CategoryHolder> {

    /**
     * Not copied: getItemCount and onBindViewHolder read this same list, so edits to it must be
     * followed by a notify call on the adapter.
     */
    private List<SongEntity> mSongEntityList = null;
    private RecyclerViewOnListener mRecyclerViewOnListener;

    public AriangAdapter(List<SongEntity> songEntityList, RecyclerViewOnListener recyclerViewOnListener) {
        mSongEntityList = songEntityList;
        this.mRecyclerViewOnListener = recyclerViewOnListener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_arirang_item, viewGroup, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder categoryHolder, int i) {

        SongEntity songEntity = mSongEntityList.get(i);

        categoryHolder.mTextViewName.setText(songEntity.getName());
        categoryHolder.mTextViewNumber.setText(songEntity.getSongid());
        categoryHolder.mTextViewLyric.setText(songEntity.getLyricSingleLine());
        // The checkbox is reset from the entity on every bind, so a recycled holder never shows
        // the previous row's checked state.
        categoryHolder.mCheckBox.setChecked(songEntity.isFavorite());

    }

    @Override
    public int getItemViewType(int position) {
        // A single view type means every row shares one layout and one holder class.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mSongEntityList.size();
    }

    class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        @BindView(R.id.text_view_name)
        TextView mTextViewName;

        @BindView(R.id.text_view_number)
        TextView mTextViewNumber;

        @BindView(R.id.text_view_lyric)
        TextView mTextViewLyric;

        @BindView(R.id.relative_layout_favorite)
        RelativeLayout mRelativeLayoutFavorite;

        @BindView(R.id.checkbox_favorite)
        CheckBox mCheckBox;

        public CategoryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The favorite area and the whole row share one onClick, which tells them apart by the
            // clicked view's type.
            mRelativeLayoutFavorite.setOnClickListener(this);
            itemView.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {

            if (mRecyclerViewOnListener != null) {
                // A click on a RelativeLayout, such as the favorite area, toggles the checkbox on
                // screen and passes the checkbox on, so the listener can read the new state from
                // it; the SongEntity is not changed here.
                if (view instanceof RelativeLayout) {
                    mCheckBox.setChecked(!mCheckBox.isChecked());
                    view = mCheckBox;
                }
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the row is being
                // removed or data is pending layout, and the listener receives that value
                // unchanged.
                mRecyclerViewOnListener.onItemClicked(getAdapterPosition(), view);
            }

        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        }
    }
}

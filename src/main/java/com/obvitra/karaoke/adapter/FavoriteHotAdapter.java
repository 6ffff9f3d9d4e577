/*
 * Shows songs in a RecyclerView with name, song id, one-line lyric and a disk label derived from
 * each song's category code. The adapter reads the caller's list directly for count and rows.
 * Holders bind views via ButterKnife and send clicks on the row or on the favorite area to the
 * shared listener with the adapter position and the clicked view. No view state is changed on
 * click, so the listener decides what a favorite click does.
 */
package com.obvitra.karaoke.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvitra.karaoke.MainActivity;
import com.obvitra.karaoke.R;
import com.obvitra.karaoke.event.RecyclerViewOnListener;
import com.obvitra.karaoke.model.SongEntity;

import java.util.List;

public class FavoriteHotAdapter extends RecyclerView.Adapter<FavoriteHotAdapter.CategoryHolder> {

    private List<SongEntity> mSongEntityList = null;
    private RecyclerViewOnListener mRecyclerViewOnListener;

    public FavoriteHotAdapter(List<SongEntity> songEntityList, RecyclerViewOnListener recyclerViewOnListener) {
        mSongEntityList = songEntityList;
        this.mRecyclerViewOnListener = recyclerViewOnListener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_favorite_hot_item, viewGroup, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder categoryHolder, int i) {

        SongEntity songEntity = mSongEntityList.get(i);


        categoryHolder.mTextViewName.setText(songEntity.getName());
        categoryHolder.mTextViewNumber.setText(songEntity.getSongid());
        categoryHolder.mTextViewLyric.setText(songEntity.getLyricSingleLine());
        // The label comes from MainActivity's static converter applied to the category code;
        // getCategory() must be non-null for every entity, or binding the row throws a
        // NullPointerException.
        categoryHolder.mTextViewDisk.setText(MainActivity.convertIdCategoryToNameDisk(songEntity.getCategory().getCode()));

    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type, so all rows use view_favorite_hot_item.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mSongEntityList.size();
    }

    class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.text_view_name)
        TextView mTextViewName;

        @BindView(R.id.text_view_number)
        TextView mTextViewNumber;

        @BindView(R.id.text_view_lyric)
        TextView mTextViewLyric;

        @BindView(R.id.text_view_disk)
        TextView mTextViewDisk;

        @BindView(R.id.relative_layout_favorite)
        RelativeLayout mRelativeLayoutFavorite;

        public CategoryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Unlike AriangAdapter there is no checkbox to toggle, so the listener tells a
            // favorite-area click from a row click only by the view it receives.
            mRelativeLayoutFavorite.setOnClickListener(this);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            if (mRecyclerViewOnListener != null) {
                // The position may be RecyclerView.NO_POSITION (-1) if the row is being removed;
                // it is forwarded as is.
                mRecyclerViewOnListener.onItemClicked(getAdapterPosition(), view);
            }

        }
    }
}

/*
 * Displays karaoke entries in a RecyclerView, each row showing an image loaded with Picasso, a
 * name and a description. The list given to the constructor is read directly for item count and
 * binding. Each holder binds its views through ButterKnife and forwards taps on the whole row to
 * the shared listener with the adapter position and the row view.
 */
package com.obvitra.karaoke.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.event.RecyclerViewOnListener;
import com.obvitra.karaoke.model.KaraokeEntity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class KaraokeAdapter extends RecyclerView.Adapter<KaraokeAdapter.CategoryHolder> {

    /**
     * Held by reference; positions map one-to-one to its indices.
     */
    private List<KaraokeEntity> mKaraokeEntityList = null;
    private RecyclerViewOnListener mRecyclerViewOnListener;

    public KaraokeAdapter(List<KaraokeEntity> karaokeEntityList, RecyclerViewOnListener recyclerViewOnListener) {
        mKaraokeEntityList = karaokeEntityList;
        this.mRecyclerViewOnListener = recyclerViewOnListener;
    }

    @Override
    public CategoryHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_karaoke_item, viewGroup, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryHolder categoryHolder, int i) {

        KaraokeEntity karaokeEntity = mKaraokeEntityList.get(i);

        // Picasso rejects an empty path string, so null or empty image values are turned into
        // null, which makes Picasso cancel any pending load into this recycled ImageView instead
        // of throwing. Passing the ImageView as target also cancels an older request for the same
        // view.
        Picasso.with(categoryHolder.itemView.getContext())
                .load(TextUtils.isEmpty(karaokeEntity.getImage()) ? null : karaokeEntity.getImage())
                .into(categoryHolder.mImageView);

        categoryHolder.mTextViewName.setText(karaokeEntity.getName());
        // The description is shown in the view named for lyrics.
        categoryHolder.mTextViewLyric.setText(karaokeEntity.getDescription());

    }

    @Override
    public int getItemViewType(int position) {
        // Single view type, so one layout and holder for every row.
        return 0;
    }

    @Override
    public int getItemCount() {
        return mKaraokeEntityList.size();
    }

    class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.text_view_name)
        TextView mTextViewName;

        @BindView(R.id.text_view_lyric)
        TextView mTextViewLyric;

        @BindView(R.id.image_view)
        ImageView mImageView;

        public CategoryHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Only the row itself is clickable here; the image and text views report through the
            // row click.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            if (mRecyclerViewOnListener != null) {
                // getAdapterPosition may be RecyclerView.NO_POSITION (-1) during removal and is
                // passed through unchanged.
                mRecyclerViewOnListener.onItemClicked(getAdapterPosition(), view);
            }

        }
    }
}

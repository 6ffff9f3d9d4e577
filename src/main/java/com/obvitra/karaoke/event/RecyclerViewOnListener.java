/*
 * Callback contract for item taps and for requests to load a given page number.
 */
package com.obvitra.karaoke.event;

import android.view.View;

public interface RecyclerViewOnListener {

    void onItemClicked(int position, View view);

    void onLoadMore(int page);
}

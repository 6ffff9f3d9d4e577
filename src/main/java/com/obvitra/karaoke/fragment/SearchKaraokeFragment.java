/*
 * Shows a paged list of karaoke videos that match a search key, and lets the user start new
 * searches. The key comes from the fragment arguments or from the search box's IME search action.
 * loadVideos uses the current list size as the offset and appends the results, and the scroll
 * listener calls onLoadMore as the user scrolls. The list, adapter and scroll listener are created
 * once and kept when the view is rebuilt, so a returning user sees the earlier results without a
 * refetch. A new search clears the list before loading, which restarts paging from offset zero.
 */
package com.obvitra.karaoke.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.adapter.KaraokeAdapter;
import com.obvitra.karaoke.api.APIBuilder;
import com.obvitra.karaoke.api.KaraokeAPI;
import com.obvitra.karaoke.api.RequestMultiAPI;
import com.obvitra.karaoke.event.RecycleViewOnScrollListener;
import com.obvitra.karaoke.event.RecyclerViewOnListener;
import com.obvitra.karaoke.model.KaraokeEntity;
import com.obvitra.karaoke.utils.ContentManager;
import com.obvitra.karaoke.utils.GaUtils;
import com.obvitra.karaoke.utils.LogUtil;
import com.obvitra.karaoke.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchKaraokeFragment extends BaseFragment
        implements RecyclerViewOnListener, TextView.OnEditorActionListener {

    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private LinearLayoutManager mLinearLayoutManager;

    /**
     * Backing list shared with the adapter. Its size doubles as the offset for the next request,
     * and an empty list means no page has loaded yet.
     */
    private List<KaraokeEntity> mKaraokeEntityList;

    private KaraokeAdapter mKaraokeAdapter;

    private RecycleViewOnScrollListener mRecycleViewOnScrollListener;

    @BindView(R.id.text_view_title)
    TextView mTextViewTitle;
    @BindView(R.id.edit_text_search)
    EditText mEditTextSearch;
    @BindView(R.id.image_view_back)
    ImageView mImageViewBack;
    @BindView(R.id.relative_layout_search)
    RelativeLayout mRelativeLayoutSearch;

    /**
     * Current search key. When the fragment opens without a key, the empty string is sent to the
     * API as it is.
     */
    private String mKeySearch;

    /**
     * Creates the fragment with no arguments, which executeBase treats as the home tab: an empty
     * key, a hidden back icon and a fixed title.
     */
    public static SearchKaraokeFragment newInstanceTabHome() {
        return new SearchKaraokeFragment();
    }

    /**
     * A null or empty key opens the screen with the search box visible. Any other key is shown as
     * the title and searched directly.
     */
    public static SearchKaraokeFragment newInstance(String keySearch) {
        SearchKaraokeFragment searchKaraokeFragment = new SearchKaraokeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_KEY_SEARCH", keySearch);
        searchKaraokeFragment.setArguments(bundle);
        return searchKaraokeFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_karaoke, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GaUtils.pushScreen(mMainActivity, R.string.ga_karaoke);
    }

    @Override
    protected void initBase(View view) {
        super.initBase(view);
        // The null check keeps the list, adapter and scroll listener from an earlier view, so
        // results survive a rebuilt view. Only the layout manager is recreated each time and
        // handed to the scroll listener.
        if (mKaraokeAdapter == null) {
            mRecycleViewOnScrollListener = new RecycleViewOnScrollListener(this);
            mKaraokeEntityList = new ArrayList<>();
            mKaraokeAdapter = new KaraokeAdapter(mKaraokeEntityList, this);
        }
        mLinearLayoutManager = new LinearLayoutManager(mMainActivity);
        mRecycleViewOnScrollListener.setLinearLayoutManager(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(mRecycleViewOnScrollListener);
        mEditTextSearch.setOnEditorActionListener(this);
    }

    @Override
    protected void executeBase() {
        super.executeBase();
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mKaraokeAdapter);
        // An argument holding the key chooses between the search bar and a title. No such argument
        // means the home tab.
        if (getArguments() != null && getArguments().containsKey("BUNDLE_KEY_SEARCH")) {
            mKeySearch = getArguments().getString("BUNDLE_KEY_SEARCH");
            if (TextUtils.isEmpty(mKeySearch)) {
                showLayoutSearch();
            } else {
                hideLayoutSearch();
            }
        } else {
            mKeySearch = "";
            mImageViewBack.setVisibility(View.INVISIBLE);
            mTextViewTitle.setText(mMainActivity.getString(R.string.title_Karaoke));
        }
        // Loads only when nothing is held yet, so a restored fragment keeps its results. Without a
        // network the list stays empty and no notice appears, because loadVideos is skipped here.
        if(mKaraokeEntityList.size()==0 && NetworkUtil.isNetworkAvailable(mMainActivity)){
            loadVideos();
        }
    }

    private void hideLayoutSearch() {
        mTextViewTitle.setVisibility(View.VISIBLE);
        mTextViewTitle.setText(mKeySearch);
        mRelativeLayoutSearch.setVisibility(View.GONE);
    }

    private void showLayoutSearch() {
        mTextViewTitle.setVisibility(View.GONE);
        mRelativeLayoutSearch.setVisibility(View.VISIBLE);
        mEditTextSearch.requestFocus();
    }

    @Override
    public void onLoadMore(int page) {
        // Ignores load-more until a first page has arrived, since that page comes from executeBase
        // or search. The page number is only logged, because the offset comes from the list size.
        if (mKaraokeEntityList.size() == 0) {
            return;
        }
        LogUtil.d(getClass().getSimpleName(), "onLoadMore : " + page);
        loadVideos();
    }

    @Override
    public void onItemClicked(int position, View view) {
        KaraokeEntity karaokeEntity = mKaraokeEntityList.get(position);

        mMainActivity.replaceFragment(KaraokeDetailFragment.newInstance(karaokeEntity));
    }

    private void loadVideos() {
        LogUtil.d(getClass().getSimpleName(), "loadVideos");
        // Without a network the request is abandoned after the no-internet notice, and the list is
        // left unchanged.
        if (!NetworkUtil.isNetworkAvailable(mMainActivity)) {
            showNoInternet();
            return;
        }
        mProgressDialog.show();
        KaraokeAPI karaokeAPI = APIBuilder.getInstance().createService(KaraokeAPI.class);
        RequestMultiAPI requestMultiAPI = RequestMultiAPI.newInstance();
        // The offset equals the number of items already held. With 20 loaded, the next call asks
        // for results starting at 20; after a search clears the list, it asks from 0.
        requestMultiAPI.add(karaokeAPI.getVideos(mKeySearch, mKaraokeEntityList.size()));
        requestMultiAPI.setCallback(new RequestMultiAPI.ResultCallBack() {
            @Override
            public void onCallBack(List<?> listResult) {
                // Index 0 holds the result of the single request added above.
                List<KaraokeEntity> karaoke = (List<KaraokeEntity>) listResult.get(0);
                if (karaoke.size() > 0) {
                    // An empty list means this is the first page for the current key, so the
                    // scroll listener's page count restarts. For example, 10 results arriving into
                    // an empty list reset paging and leave 10 items.
                    if (mKaraokeEntityList.size() == 0) {
                        mRecycleViewOnScrollListener.resetPage();
                    }
                    mKaraokeEntityList.addAll(karaoke);
                    mKaraokeAdapter.notifyDataSetChanged();
                }
                // The dialog is dismissed whether or not results came back. An empty page adds
                // nothing.
                mProgressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                // On error the list stays as it was and no message is shown.
                mProgressDialog.dismiss();
            }
        });
        requestMultiAPI.request(mCompositeDisposable);
    }

    @OnClick(R.id.image_view_back)
    public void onBack(View view) {
        mMainActivity.onBackPressed();
    }

    @OnClick(R.id.image_view_remove)
    public void onClick(View view) {
        // Only clears the typed text. The current key and results stay until a new search runs.
        mEditTextSearch.setText("");
    }

    /**
     * Reopens the search bar with an empty field and raises the keyboard, without touching the
     * current results.
     */
    @OnClick(R.id.image_view_right)
    public void onSearch(View view) {
        mTextViewTitle.setVisibility(View.GONE);
        mRelativeLayoutSearch.setVisibility(View.VISIBLE);
        mEditTextSearch.setText("");
        mEditTextSearch.requestFocus();
        ContentManager.getInstance().showKeyboard(mMainActivity, mEditTextSearch);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the search action is consumed. Returning false for other actions leaves them to the
        // text view's default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search(v.getText().toString());
            ContentManager.getInstance().hideKeyBoard(mMainActivity, mEditTextSearch);
            return true;
        }
        return false;
    }

    /**
     * Any text is accepted, even empty text, which then becomes both the title and the key.
     * Clearing the list before loadVideos makes the request start at offset 0 and lets the first
     * page reset paging.
     */
    private void search(String keySearch) {
        GaUtils.pushActionEvent(mMainActivity, R.string.ga_karaoke, R.string.ga_click, R.string.ga_action_search_karaoke);
        mKeySearch = keySearch;
        hideLayoutSearch();
        mKaraokeEntityList.clear();
        mKaraokeAdapter.notifyDataSetChanged();
        loadVideos();
    }
}

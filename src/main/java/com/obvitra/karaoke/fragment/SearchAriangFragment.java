/*
 * Lists the songs of the selected category and filters them as the user types, either from the
 * local Realm database or from the server when the query starts with "@" or "#". Typing schedules
 * a local search 400 ms later. actionSearch builds a sorted RealmResults and copies its first 20
 * rows into mSongEntityList, the list behind the adapter. Scrolling calls onLoadMore, which copies
 * the next slice or asks the server for rows offset by the list size. The spinner picks a category
 * of the selected disk, and a "CHANGED_DISK" broadcast rebuilds it. Favorite toggles are written
 * to Realm and passed to sendFavorite.
 */
package com.obvitra.karaoke.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obvitra.karaoke.R;
import com.obvitra.karaoke.adapter.AriangAdapter;
import com.obvitra.karaoke.adapter.MySpinnerAdapter;
import com.obvitra.karaoke.api.APIBuilder;
import com.obvitra.karaoke.api.KaraokeAPI;
import com.obvitra.karaoke.api.RequestMultiAPI;
import com.obvitra.karaoke.event.RecycleViewOnScrollListener;
import com.obvitra.karaoke.event.RecyclerViewOnListener;
import com.obvitra.karaoke.model.Category;
import com.obvitra.karaoke.model.SongEntity;
import com.obvitra.karaoke.utils.ContentManager;
import com.obvitra.karaoke.utils.GaUtils;
import com.obvitra.karaoke.utils.LogUtil;
import com.obvitra.karaoke.utils.NetworkUtil;
import com.obvitra.karaoke.utils.SettingsApp;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class SearchAriangFragment extends BaseFavoriteFragment implements RecyclerViewOnListener, TextWatcher, TextView.OnEditorActionListener, AdapterView.OnItemSelectedListener {
    /**
     * Page size; current_page * LIMIT is the end index of the rows shown after that page loads.
     */
    public static final int LIMIT = 20;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.edit_text_search)
    EditText mEditText;
    @BindView(R.id.text_view_msg_search_online)
    TextView mTextViewMsgSearchOnline;
    private LinearLayoutManager mLinearLayoutManager;
    private RecycleViewOnScrollListener mRecycleViewOnScrollListener;
    /**
     * Runs a local search on the text as it is when the delay ends, not as it was when the
     * runnable was posted.
     */
    private Runnable mTextPressFind;
    private Handler mHandler;
    /**
     * Live query result; mSongEntityList holds detached copies of a prefix of it.
     */
    private RealmResults<SongEntity> mSongEntityRealmResult;
    /**
     * Last text handled by onTextChanged; isSearchOnline also reads it to choose between local and
     * server paging.
     */
    private String mOldKey = "";
    @BindView(R.id.app_compat_spinner)
    AppCompatSpinner mAppCompatSpinner;
    private MySpinnerAdapter mSpinnerAdapter;
    private Category mCategory;
    /**
     * Kept across view recreation so the spinner gets back its previous selection.
     */
    private int mPositionSpinner;


    public static SearchAriangFragment newInstance() {
        return new SearchAriangFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_arirang_search, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GaUtils.pushScreen(mMainActivity, R.string.ga_search);
    }

    @Override
    protected void initBase(View view) {

        super.initBase(view);
        // Setup in this block happens once per fragment instance; when only the view is recreated,
        // the list, adapter and handler are reused and only the view wiring below is repeated.
        if (mSongEntityList == null) {
            mSongEntityList = new ArrayList<>();
            mHandler = new Handler();
            mTextPressFind = new Runnable() {
                @Override
                public void run() {
                    actionSearch(mEditText.getText().toString());
                }
            };
            mAriangAdapter = new AriangAdapter(mSongEntityList, this);
            mRecycleViewOnScrollListener = new RecycleViewOnScrollListener(this);
            mPositionSpinner = 0;
        }

        if (mRecycleViewOnScrollListener == null) {
            mRecycleViewOnScrollListener = new RecycleViewOnScrollListener(this);
        }

        createValueSpiner();
        mRecyclerView.setHasFixedSize(true);
        // A new layout manager is made for each new view and handed to the scroll listener, which
        // needs it to detect the end of the list.
        mLinearLayoutManager = new LinearLayoutManager(mMainActivity);
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecycleViewOnScrollListener.setLinearLayoutManager(mLinearLayoutManager);
        mRecyclerView.addOnScrollListener(mRecycleViewOnScrollListener);
        mEditText.setOnEditorActionListener(this);
        mAppCompatSpinner.setOnItemSelectedListener(this);
        mEditText.addTextChangedListener(this);
        mRecyclerView.setAdapter(mAriangAdapter);
    }

    @Override
    protected void executeBase() {
        super.executeBase();
    }

    /**
     * The category adapter is built once per disk: categories of the selected disk, leaving out
     * the listed codes. onReceive nulls it to force a rebuild.
     */
    private void createValueSpiner() {
        if (mSpinnerAdapter == null) {
            String[] listExcept = {"ar5vi50", "ar5vi51", "ar5vi52", "ar5vi53", "ar5vi54", "ar5vi55", "ar5vi56", "ar5vi57"};
            RealmResults<Category> categoryRealmResults = mRealm.where(Category.class).equalTo("disk.id", SettingsApp.getInstance().getDiskSelected().getId()).not().in("code", listExcept).findAll();
            mSpinnerAdapter = new MySpinnerAdapter(mMainActivity, categoryRealmResults);
        }

        mAppCompatSpinner.setAdapter(mSpinnerAdapter);
        // Selection is restored only when there is at least one category; otherwise mCategory
        // stays null, and both search paths check for that.
        if (mSpinnerAdapter.getCount() > 0) {
            mAppCompatSpinner.setSelection(mPositionSpinner);
        }
    }

    @Override
    public synchronized void onLoadMore(int current_page) {
        LogUtil.d(getClass().getSimpleName(), "onLoadMore page: " + current_page);
        // An empty list means nothing has been found or shown yet, so there is nothing to extend.
        if (mSongEntityList.size() == 0) return;
        LogUtil.d(getClass().getSimpleName(), "onLoadMore start load: " + current_page);
        if (isSearchOnline()) {
            loadSearchOnline();
        } else {
            // The Realm instance is reopened if it has been closed, since the copy below reads
            // through it.
            if (mRealm.isClosed()) {
                mRealm = Realm.getDefaultInstance();
            }


            // Stops once every result is already copied into the list.
            if (mSongEntityList.size() <= 0 || mSongEntityRealmResult.size() <= mSongEntityList.size())
                return;
            final int sizeEnd = mSongEntityRealmResult.size();
            final int sizeStart = mSongEntityList.size();
            LogUtil.d("onLoadMore", "RealmResult : " + sizeEnd + " --- mSongEntityList : " + mSongEntityList.size() + " --- limit : " + current_page * LIMIT);
            // Example with 45 results and 20 shown: page 2 copies indices 20 to 39; page 3 finds
            // 45 not above 60 and copies indices 40 to 44.
            if (mSongEntityRealmResult.size() > current_page * LIMIT) {
                mSongEntityList.addAll(mRealm.copyFromRealm(mSongEntityRealmResult.subList(mSongEntityList.size(), current_page * LIMIT)));
            } else {
                mSongEntityList.addAll(mRealm.copyFromRealm(mSongEntityRealmResult.subList(mSongEntityList.size(), mSongEntityRealmResult.size())));
            }
            final int sizeAdded = mSongEntityList.size() - sizeStart;
            // The notification is posted so the adapter is updated outside the scroll callback
            // that led here, as RecyclerView does not allow that during a scroll callback.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mAriangAdapter.notifyItemRangeInserted(sizeStart, sizeAdded);
                }
            });
        }
    }

    // Keys starting with "@" or "#" are searched on the server instead of the local database
    private boolean isSearchOnline() {
        return mOldKey.startsWith("@") || mOldKey.startsWith("#");
    }

    /**
     * Rows from the server are not stored objects, so a local row with the same song code and
     * category code is looked up. If found, both rows are updated and a detached copy is returned;
     * if not, the entity comes back with its flag unchanged and nothing is saved. A local-list
     * entity is a detached copy, and copyToRealmOrUpdate writes it back by primary key.
     */
    private SongEntity updateFavorite(SongEntity entity, boolean favorite) {
        if (isSearchOnline()) {
            SongEntity songEntity = mRealm.where(SongEntity.class).equalTo("song_code", entity.getSongid()).contains("category.code", entity.getCategory().getCode()).findFirst();
            if (songEntity != null) {
                mRealm.beginTransaction();
                songEntity.setFavorite(favorite);
                entity.setFavorite(favorite);
                mRealm.copyToRealmOrUpdate(songEntity);
                mRealm.commitTransaction();
                return mRealm.copyFromRealm(songEntity);
            }
        } else {
            mRealm.beginTransaction();
            entity.setFavorite(favorite);
            mRealm.copyToRealmOrUpdate(entity);
            mRealm.commitTransaction();
        }
        return entity;
    }

    @Override
    public void onItemClicked(int position, View view) {
        // Ignores positions that no longer fit the list, such as a click arriving after the list
        // was cleared.
        if (position < 0 || position >= mSongEntityList.size()) return;
        // The checkbox toggles the favorite; any other view in the row opens the detail screen.
        if (view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            LogUtil.e(getClass().getSimpleName(), "check Like : " + checkBox.isChecked() + " position :" + position);
            sendFavorite(updateFavorite(mSongEntityList.get(position), checkBox.isChecked()));
        } else {
            SongEntity songEntity = mSongEntityList.get(position);
            mMainActivity.replaceFragment(AriangDetailFragment.newInstance(songEntity));
        }
    }

    @OnClick(R.id.image_view_remove)
    public void onClick(View view) {
        mEditText.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        LogUtil.d(getClass().getSimpleName(), "onTextChanged ariang :" + s.toString());
        String key = s.toString();
        // Unchanged text is ignored, for example when the clear button is pressed on an empty
        // field.
        if (key.equals(mOldKey)) return;
        mOldKey = key;
        // For an online key, no local search is scheduled; the list is cleared once, when the hint
        // first appears, and the server search waits for the keyboard search action.
        if (key.startsWith("@") || key.startsWith("#")) {

            if (mTextViewMsgSearchOnline.getVisibility() == View.GONE) {
                mTextViewMsgSearchOnline.setVisibility(View.VISIBLE);
                mSongEntityList.clear();
                mAriangAdapter.notifyDataSetChanged();
            }
        } else {
            // Each keystroke cancels the pending search and schedules a new one, so quickly typing
            // "abc" runs a single search for "abc".
            mHandler.removeCallbacks(mTextPressFind);
            mHandler.postDelayed(mTextPressFind, 400);
            if (mTextViewMsgSearchOnline.getVisibility() == View.VISIBLE)
                mTextViewMsgSearchOnline.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private synchronized void actionSearch(String key) {
        LogUtil.d(getClass().getSimpleName(), "actionSearch");
        // No category is chosen while the disk has none to list.
        if (mRecycleViewOnScrollListener == null || mCategory == null) return;
        // Paging starts over because a new result replaces the list.
        mRecycleViewOnScrollListener.resetPage();
        if (TextUtils.isEmpty(key)) {
            // The category code "ar5vi" takes in every category whose code begins with it, not
            // only the one chosen.
            if (mCategory.getCode().equals("ar5vi")) {
                mSongEntityRealmResult = mRealm.where(SongEntity.class).beginsWith("category.code", "ar5vi").findAllSorted("name", Sort.ASCENDING);
            } else {
                mSongEntityRealmResult = mRealm.where(SongEntity.class).equalTo("category.id", mCategory.getId()).findAllSorted("name", Sort.ASCENDING);
            }
        } else {
            // Wildcard pattern matching the key's characters in order, with anything in between
            StringBuilder pattern = new StringBuilder("*");
            for (char c : key.toCharArray()) {
                pattern.append(c);
                pattern.append("*");
            }
            // With key "abc" the pattern is "*a*b*c*", which matches an unsigned value holding a,
            // b and c in that order, such as "xaybzc". Results are sorted by nameLength so shorter
            // names come first.
            if (mCategory.getCode().equals("ar5vi")) {
                mSongEntityRealmResult = mRealm.where(SongEntity.class).like("unsigned", pattern.toString(), Case.INSENSITIVE).beginsWith("category.code", "ar5vi").findAllSorted("nameLength", Sort.ASCENDING);
            } else {
                mSongEntityRealmResult = mRealm.where(SongEntity.class).like("unsigned", pattern.toString(), Case.INSENSITIVE).equalTo("category.id", mCategory.getId()).findAllSorted("nameLength", Sort.ASCENDING);
            }

        }
        mSongEntityList.clear();
        // Only the first page is copied: 7 results give 7 rows, 35 results give 20.
        mSongEntityList.addAll(mRealm.copyFromRealm(mSongEntityRealmResult.subList(0, mSongEntityRealmResult.size() > LIMIT ? LIMIT : mSongEntityRealmResult.size())));
        // Posted to the RecyclerView so the refresh and the jump to the top happen together after
        // the list changes.
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                mAriangAdapter.notifyDataSetChanged();
                mRecyclerView.scrollToPosition(0);
            }
        });

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean result = false;
        // Only the search action is consumed; other actions return false so the default handling
        // still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String key = mEditText.getText().toString();
            if (key.startsWith("@") || key.startsWith("#")) {
                // The offset sent is the current list size, so repeating the search action with
                // the same key appends the next page.
                loadSearchOnline();
                mTextViewMsgSearchOnline.setVisibility(View.GONE);
            }
            ContentManager.getInstance().hideKeyBoard(mMainActivity, mEditText);
            GaUtils.pushActionEvent(mMainActivity, R.string.ga_search,
                    R.string.ga_click, R.string.ga_action_search_ariang);
            result = true;
        }
        return result;
    }

    /**
     * Serves both the first online search and load-more: with 20 rows shown, the request asks for
     * rows from offset 20.
     */
    private void loadSearchOnline() {
        LogUtil.d(getClass().getSimpleName(), "loadSearchOnline");
        if (!NetworkUtil.isNetworkAvailable(mMainActivity)) {
            showNoInternet();
            return;
        }
        // As in actionSearch, there is nothing to search without a category.
        if (mCategory == null) return;
        mProgressDialog.show();
        KaraokeAPI karaokeAPI = APIBuilder.getInstance().createService(KaraokeAPI.class);
        RequestMultiAPI multiAPI = RequestMultiAPI.newInstance();
        multiAPI.add(karaokeAPI.search(mEditText.getText().toString(), mCategory.getCode(), mSongEntityList.size()));
        multiAPI.setCallback(new RequestMultiAPI.ResultCallBack() {
            @Override
            public void onCallBack(List<?> list) {
                List<SongEntity> songEntityList = (List<SongEntity>) list.get(0);
                // An empty list means this is a fresh result, so paging is reset to match.
                if (mSongEntityList.size() == 0) mRecycleViewOnScrollListener.resetPage();
                if (songEntityList.size() > 0) {
                    // Favorite flags are copied from matching local rows before the rows are
                    // shown.
                    updateFavoriteSearchOnline(songEntityList);
                    mSongEntityList.addAll(songEntityList);
                    mAriangAdapter.notifyDataSetChanged();

                }
                mProgressDialog.dismiss();
            }

            @Override
            public void onError(String error) {
                // A failed request only closes the dialog; the list stays as it was.
                mProgressDialog.dismiss();
            }
        });
        multiAPI.request(mCompositeDisposable);
    }

    /**
     * Rows are matched by song code and category code; rows with no local match keep the favorite
     * value the server sent.
     */
    private void updateFavoriteSearchOnline(List<SongEntity> songEntityList) {
        for (SongEntity songEntity : songEntityList) {
            SongEntity songEntityRealm = mRealm.where(SongEntity.class).equalTo("song_code", songEntity.getSongid()).contains("category.code", songEntity.getCategory().getCode()).findFirst();
            if (songEntityRealm != null) {
                songEntity.setFavorite(songEntityRealm.isFavorite());
            }
        }
    }

    @Override
    protected void handlerCheckedFavorite(SongEntity songEntity) {
        int index = findIndexSongEntity(songEntity);
        LogUtil.e(getClass().getSimpleName(), "check Like : " + songEntity.isFavorite() + " index :" + index);
        // A negative index means the song is not in the current list, so nothing is updated.
        if (index >= 0) {
            mSongEntityList.get(index).setFavorite(songEntity.isFavorite());
            mAriangAdapter.notifyItemChanged(index);
            mAriangAdapter.notifyItemRangeChanged(index, mSongEntityList.size());
        }
    }

    @Override
    String getNameClass() {
        return getClass().getSimpleName();
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Category category = mSpinnerAdapter.getItem(position);
        // The search is skipped when the same category is selected again and the text has not
        // changed since onTextChanged last ran, such as when the selection is restored after the
        // view is recreated.
        if (mCategory != null && category.getId().equals(mCategory.getId()) && mEditText.getText().toString().equals(mOldKey))
            return;
        mCategory = mSpinnerAdapter.getItem(position);
        mPositionSpinner = position;
        // A new category reruns the local search with the current text.
        actionSearch(mEditText.getText().toString());
        LogUtil.d("ariang onItemSelected", "Disk id : " + mCategory.getName());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void onReceive(Context context, Intent intent) {
        if ("CHANGED_DISK".equals(intent.getAction())) {
            // Dropping the adapter and resetting the position makes createValueSpiner query the
            // categories of the newly selected disk and select the first.
            mSpinnerAdapter = null;
            mPositionSpinner = 0;
            createValueSpiner();
        }
    }

    @Override
    protected void updateIntentFilterBroadcast(IntentFilter intentFilter) {
        // Adds the disk-change action to the filter passed in, so onReceive gets it.
        intentFilter.addAction("CHANGED_DISK");
    }
}

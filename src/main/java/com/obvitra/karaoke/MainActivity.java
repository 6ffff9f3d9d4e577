/*
 * Hosts the karaoke screens and, on first launch, fills the Realm database with disks, categories
 * and songs before showing the home fragment. onCreate opens the default Realm and caches package
 * version data in ContentManager. It then checks whether the stored "cfen" songs match their XML
 * source and wipes songs, disks and categories if they do not. When no song exists, it writes
 * disks and categories on the UI thread, and CreateDatabaseProgressTask inserts each category's
 * songs from XML in the background behind a progress dialog. It also asks the server for a newer
 * version and may show an update dialog.
 */
package com.obvitra.karaoke;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;
import com.obvitra.karaoke.api.APIBuilder;
import com.obvitra.karaoke.api.KaraokeAPI;
import com.obvitra.karaoke.api.RequestMultiAPI;
import com.obvitra.karaoke.fragment.BaseFragment;
import com.obvitra.karaoke.fragment.HomeFragment;
import com.obvitra.karaoke.model.Category;
import com.obvitra.karaoke.model.Disk;
import com.obvitra.karaoke.model.SongEntity;
import com.obvitra.karaoke.model.UpdateEntity;
import com.obvitra.karaoke.utils.ContentManager;
import com.obvitra.karaoke.utils.FragmentUtil;
import com.obvitra.karaoke.utils.GaUtils;
import com.obvitra.karaoke.utils.KeyboardUtil;
import com.obvitra.karaoke.utils.LogUtil;
import com.obvitra.karaoke.utils.ManagerMessager;
import com.obvitra.karaoke.utils.NetworkUtil;
import com.obvitra.karaoke.utils.SettingsApp;
import com.obvitra.karaoke.utils.TypefaceUtil;
import com.obvitra.karaoke.utils.XmlSong;

import io.reactivex.disposables.CompositeDisposable;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class MainActivity extends AppCompatActivity {
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Time in milliseconds of the last back press on the home screen. It is static, so it is
     * shared across activity instances.
     */
    private static long back_pressed;
    private Realm mRealm;
    protected ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ManagerMessager.setup(this);
        // If the default Realm cannot be opened, the configuration is installed again and the open
        // is retried once; a second failure propagates.
        try {
            mRealm = Realm.getDefaultInstance();
        } catch (Exception e) {
            ((KaraokeApplication) getApplication()).initRealmBuilder();
            mRealm = Realm.getDefaultInstance();
        }
        SettingsApp.loadInstance(this);

        mCompositeDisposable = new CompositeDisposable();
        TypefaceUtil.overrideFont(getApplicationContext(), "SERIF", "Roboto-Light.ttf");

        MobileAds.initialize(this, BuildConfig.MOBILE_ADS_ID);

        try {
            // These values feed checkVersion, which compares the server's version code against
            // VERSION_CODE.
            ContentManager.getInstance().PACKAGE_NAME = getApplicationContext().getPackageName();
            ContentManager.getInstance().VERSION_NAME = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            ContentManager.getInstance().VERSION_CODE = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //Init loading dialog
        mProgressDialog = new ProgressDialog(this);
        // Non-cancelable and indeterminate, so the user cannot dismiss it while the database
        // install runs.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setTitle("");

        setContentView(R.layout.activity_main);

        // The install counts as incomplete when "cfen" songs are missing or their count differs
        // from the XML source. Clearing then leaves no SongEntity, which forces the full reinstall
        // below.
        if (!hasInstalledSuccessDatabase()) {
            clearDatabase();
        }
        SongEntity songEntity = mRealm.where(SongEntity.class).findFirst();
        //create database first time use app
        if (songEntity == null) {
            GaUtils.pushActionEvent(this, R.string.ga_main, R.string.ga_auto, R.string.ga_action_create_database);
            LogUtil.d(getClass().getSimpleName(), "insert database");

            SettingsApp.getInstance().setUserEntity(null);
            SettingsApp.saveInstance(this);

            // Disks and categories must be written before the category list is read. copyFromRealm
            // detaches them so the background task can use them, because managed Realm objects are
            // tied to the thread that read them.
            createdFirstData();
            List<Category> listCategory = mRealm.copyFromRealm(mRealm.where(Category.class).findAll());
            new CreateDatabaseProgressTask().execute(listCategory);

        } else {
            LogUtil.d(getClass().getSimpleName(), " khong insert database");
            replaceFragment(HomeFragment.newInstance());
        }
        // Runs on both the install path and the normal path.
        checkVersion();
    }

    /**
     * Takes the category of the first matching song, re-reads that category's songs from XML and
     * returns true only when the counts match. For example, 120 stored and 120 parsed gives true,
     * while 119 stored gives false. An empty query, a parse failure or an IO failure all give
     * false.
     */
    private boolean hasInstalledSuccessDatabase() {
        boolean flag = false;
        RealmResults<SongEntity> listSongEntity = mRealm.where(SongEntity.class)
                .contains("category.code", "cfen").findAll();
        if (listSongEntity.size() > 0) {
            XmlSong xmlSong = new XmlSong(this);
            try {
                ArrayList<SongEntity> listEntity = xmlSong.readSong("cfen"
                        , listSongEntity.get(0).getCategory());
                if (listSongEntity.size() == listEntity.size()) {
                    flag = true;
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return flag;
    }

    private void clearDatabase() {
        // All three tables are cleared inside one transaction.
        mRealm.beginTransaction();
        //Remove before insert
        mRealm.delete(SongEntity.class);
        mRealm.delete(Disk.class);
        mRealm.delete(Category.class);
        mRealm.commitTransaction();
    }

    public void replaceFragment(Fragment fragment) {
        FragmentUtil.getInstance().switchFragment(fragment, this, R.id.fragment_container);
    }

    private void insertData(List<SongEntity> data) {
        //Use to insert in background thread and safe for multithreading.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        //when insert data if don't exist song in database then insert into entity and otherwise update
        realm.copyToRealmOrUpdate(data);
        realm.commitTransaction();
    }

    class CreateDatabaseProgressTask extends AsyncTask<List<Category>, String, Void> {

        @Override
        public void onPreExecute() {
            String data = getString(R.string.msg_progress_installation);
            // The message resource takes a percentage through String.format, starting at 0.
            mProgressDialog.setMessage(String.format(data, 0));
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(List<Category>... params) {
            String data = getString(R.string.msg_progress_installation);
            List<Category> listCategory = params[0];
            LogUtil.e(getClass().getSimpleName(), String.valueOf(listCategory.size()));
            ArrayList<SongEntity> songs;
            XmlSong xmlSong = new XmlSong(MainActivity.this);
            try {
                int index = 1;
                for (Category category : listCategory) {
                    // Progress is published before each category is read, so 4 categories give 25,
                    // 50, 75 and 100 percent. Integer division truncates, so 3 categories give 33,
                    // 66 and 100. An empty list never enters the loop, so there is no division by
                    // zero.
                    publishProgress(String.format(data, (index * 100 / listCategory.size())));
                    songs = xmlSong.readSong(category.getCode(), category);
                    //insert data in to database
                    insertData(songs);
                    index++;
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            mProgressDialog.setMessage(String.valueOf(values[0]));
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Skips all UI work if the activity is already closing when the install finishes.
            if (isFinishing()) {
                return;
            }
            try {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                replaceFragment(HomeFragment.newInstance());
            } catch (Exception ignored) {
            } finally {
                // The dialog is dropped after this single use.
                mProgressDialog = null;
            }
        }
    }

    /**
     * Maps a disk's position in array_disk to its category array. Positions 0 to 3 each have their
     * own array, and every later position uses array_ktv.
     */
    private int getIdArrayCategoryFromDisk(int index) {
        if (index == 0) {
            return R.array.array_arirang5;
        } else if (index == 1) {
            return R.array.array_arirang7;
        } else if (index == 2) {
            return R.array.array_musiccore;
        } else if (index == 3) {
            return R.array.array_california;
        } else {
            return R.array.array_ktv;
        }
    }

    private void createdFirstData() {
        createdDiskAndCategory();
        // The first stored disk becomes the initially selected one, and SettingsApp receives a
        // detached copy to persist.
        SettingsApp.getInstance().setDiskSelected(mRealm.copyFromRealm(mRealm.where(Disk.class).findFirst()));
        SettingsApp.saveInstance(this);
    }

    private void createdDiskAndCategory() {
        String[] listDisk = getResources().getStringArray(R.array.array_disk);
        mRealm.beginTransaction();
        // Each disk is stored through its categories, because copyToRealm also copies the disk
        // each category references.
        for (int i = 0; i < listDisk.length; i++) {
            Disk disk = new Disk(listDisk[i]);
            int idCategory = getIdArrayCategoryFromDisk(i);

            mRealm.copyToRealm(readCategories(idCategory, disk));
        }
        mRealm.commitTransaction();
    }

    /**
     * The code is parsed as an integer, so a non-numeric string throws NumberFormatException. "0",
     * "1" and "2" get their own prefixes, and every other number, such as "3" or "7", maps to
     * "cf".
     */
    public static String convertIdDiskToHashString(String codeCategory) {
        int value = Integer.valueOf(codeCategory);
        if (value == 0) {
            return "ar5";
        } else if (value == 1) {
            return "ar7";
        } else if (value == 2) {
            return "mcvi";
        }
        return "cf";
    }

    /**
     * Reverses the prefix mapping by substring tests checked in order. For example, "ar7_pop"
     * resolves to index 1 and looks up Disk id "1", and a code with no known prefix falls to index
     * 3. An empty string is returned when no disk has that id.
     */
    public static String convertIdCategoryToNameDisk(String codeCategory) {
        int index;
        if (codeCategory.contains("ar5")) {
            index = 0;
        } else if (codeCategory.contains("ar7")) {
            index = 1;
        } else if (codeCategory.contains("mcvi")) {
            index = 2;
        } else {
            index = 3;
        }
        Disk disk = Realm.getDefaultInstance().where(Disk.class).equalTo("id", String.valueOf(index)).findFirst();
        if (disk != null) {
            return disk.getName();
        }
        return "";
    }

    /**
     * Reads the categories of a disk from a string array resource.
     */
    private RealmList<Category> readCategories(int id, Disk disk) {
        String[] listCategory = getResources().getStringArray(id);
        RealmList<Category> categories = new RealmList<>();
        // The array holds pairs read two at a time. For ["x","y"] the entry is built as new
        // Category("y","x"), so an odd-length array throws on its last element.
        for (int i = 0; i < listCategory.length; i = i + 2) {
            Category entity = new Category(listCategory[i + 1], listCategory[i]);
            entity.setDisk(disk);
            categories.add(entity);
        }
        return categories;
    }

    @Override
    public void onBackPressed() {
        Log.e(getClass().getSimpleName(), "onBackPressed");
        KeyboardUtil.hideSoftKeyboard(this);
        // The cast assumes every fragment placed in the container extends BaseFragment.
        BaseFragment currentFragment = (BaseFragment) FragmentUtil.getInstance().getLastFragment(this);
        if (currentFragment instanceof HomeFragment) {
            // A second press within 2000 ms of the previous one exits the process. Presses at
            // 10000 and 11500 exit, but a press at 12500 after one at 10000 only shows the toast
            // again.
            if (back_pressed + 2000L > System.currentTimeMillis()) {
                System.exit(0);
            } else {
                ManagerMessager.showToastShort(R.string.closeapp);
            }
            back_pressed = System.currentTimeMillis();
        } else {
            // The fragment decides whether back is consumed, and only a true return lets the
            // activity run its default back navigation.
            if (currentFragment.onBackPressed()) {
                super.onBackPressed();
            }
        }
    }

    private static boolean mShowingUpdate;

    private void checkVersion() {
        // Without a network the update check is skipped silently.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return;
        }
        KaraokeAPI karaokeApi = APIBuilder.getInstance().createService(KaraokeAPI.class);
        RequestMultiAPI requestMultiAPI = RequestMultiAPI.newInstance();

        // Only one request is queued, so the first item in the callback's list is the
        // UpdateEntity.
        requestMultiAPI.add(karaokeApi.checkUpdateVersion());
        requestMultiAPI.setCallback(new RequestMultiAPI.ResultCallBack() {
            @Override
            public void onCallBack(List<?> data) {
                LogUtil.e(getClass().getSimpleName(), " onCallBack ");
                //Check update version
                if (data.size() > 0) {
                    UpdateEntity updateEntity = (UpdateEntity) data.get(0);
                    // For example, a server version code of 22 against an installed 21 shows the
                    // dialog, while an equal or lower code shows nothing.
                    if (updateEntity.getVersion_code() > ContentManager.getInstance().VERSION_CODE) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this)
                                .setCancelable(false)
                                .setTitle(updateEntity.getTitle())
                                .setMessage(updateEntity.getMsg())
                                .setPositiveButton(updateEntity.getButton1(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("" + updateEntity.getLink())));
                                        // The dialog is cancelled here only for an optional
                                        // update. A forced update gets no negative button, and the
                                        // dialog is built non-cancelable.
                                        if (!updateEntity.getNeed_update()) {
                                            dialog.cancel();
                                        }
                                    }
                                });
                        // The second button is offered only when the update is optional.
                        if (!updateEntity.getNeed_update()) {
                            builder.setNegativeButton(updateEntity.getButton2(), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                        }
                        builder.show();
                    }
                }
            }

            @Override
            public void onError(String error) {
                LogUtil.e(getClass().getSimpleName(), " onError ");
            }
        });
        // The request is registered with mCompositeDisposable so onDestroy can clear it.
        requestMultiAPI.request(mCompositeDisposable);
    }

    protected CompositeDisposable mCompositeDisposable;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear disposes every disposable added to the container and leaves the container
        // reusable.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.clear();
        }
    }
}

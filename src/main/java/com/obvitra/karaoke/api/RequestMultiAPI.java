/*
 * Runs a batch of RxJava Observables side by side and reports once, through a callback, after the
 * expected number of items has arrived. Callers add observables and set a callback, then call
 * request with a CompositeDisposable that owns every subscription. Each source is subscribed on
 * the io scheduler and delivers on the Android main thread. Emitted items are appended to a shared
 * list and counted. When the count reaches the number of added observables, the whole list goes to
 * onCallBack; any error goes to onError instead.
 */
package com.obvitra.karaoke.api;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class RequestMultiAPI<T> {

    private List<Observable> mObservableList = new ArrayList<>();
    private ResultCallBack mResultCallBack;
    private List<T> mResult= new ArrayList<>();
    /**
     * Counts emitted items, not finished observables. It is compared with the number of added
     * observables to decide when the batch is complete.
     */
    private Integer mCount = 0;

    public static RequestMultiAPI newInstance() {
        return new RequestMultiAPI();
    }

    public RequestMultiAPI() {
    }

    public void add(Observable observable) {
        mObservableList.add(observable);
    }

    public void setCallback(ResultCallBack callback) {
        mResultCallBack = callback;
    }

    public void request(CompositeDisposable compositeDisposable) {
        // Both are reset so that a second request on the same instance starts counting and
        // collecting from empty.
        mCount = 0;
        mResult = new ArrayList<>();
        for (Observable observable : mObservableList) {
            // Items are added in arrival order, which need not match the order in which the
            // observables were added.
            compositeDisposable.add(observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Consumer<T>() {
                @Override
                public synchronized void accept(T object) throws Exception {
                    mCount++;
                    Gson gson = new Gson();
                    String result = gson.toJson(object);
                    Log.e("handleResponse", "Count : " + mCount+" ---- Object "+object.getClass().getSimpleName());
                    Log.e("handleResponse", "JSON : " + result);
                    mResult.add(object);
                    // The callback fires only when the count exactly equals the list size. Errors
                    // never increment the count, so after a failure onCallBack is not reached for
                    // that request.
                    if (mCount == mObservableList.size())
                        if (mResultCallBack != null)
                            mResultCallBack.onCallBack(mResult);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Falls back to toString when a throwable has no message, so onError still
                    // receives descriptive text.
                    String errMsg;
                    if (throwable.getMessage() == null) {
                        errMsg = throwable.toString();
                    } else {
                        errMsg = throwable.getMessage();
                    }
                    Log.e("Throwable", "Count : " + mCount + errMsg);
                    if (mResultCallBack != null)
                        mResultCallBack.onError(errMsg);
                }
            }));
        }
    }

    public interface ResultCallBack {
        void onCallBack(List<?> result);

        void onError(String errMsg);
    }
}

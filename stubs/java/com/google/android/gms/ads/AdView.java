// Stand-in for Google Mobile Ads' AdView (not served here): a thin box saying "Ad" that records the last request.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private AdRequest mLastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
    }

    public void loadAd(AdRequest request) {
        mLastRequest = request;
    }

    public AdRequest getLastRequest() {
        return mLastRequest;
    }
}

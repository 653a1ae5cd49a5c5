/*
 * Stand-in for the ad service's view, so that the app builds and runs without the ad SDK. It is
 * inflated from XML like the real one and requests nothing from any server: a fresh ad is only a
 * placeholder text.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the placeholder where the real view would load a new ad. */
    public void requestFreshAd() {
        setText("Ad");
    }
}

/*
 * Stand-in for an ad network's banner view. No served SDK has a class of this name, and no ad
 * network is reached here: it is a plain FrameLayout that the layouts place at ad_container.
 */
package com.google.android.gms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

/*
 * Stand-in for the ads SDK's banner view, which no registry here serves. No ad network is
 * reached: it is a plain FrameLayout that the layouts place at ad_container.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    /**
     * The real AdView reads its ad size and unit from attrs; this stub passes them only to
     * FrameLayout.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

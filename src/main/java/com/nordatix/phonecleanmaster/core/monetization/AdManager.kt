/*
 * Gives screens one place to ask for ads. showBanner sets the banner's visibility from
 * BillingHelper's state at the moment of the call, and showInterstitial calls the screen straight
 * back. init and load do no work, so the order they are called in does not matter.
 */
package com.nordatix.phonecleanmaster.core.monetization

import android.content.Context
import android.view.View
import com.google.android.gms.ads.AdView

/**
 * The app's ads: the banner at ad_container and the full-screen ad a screen shows before it goes
 * on. No ad network is linked into this build, so no full-screen ad can load: showInterstitial
 * hands straight on to the screen's AdCallback, as it does once ads are removed.
 */
object AdManager {
    /** Readies the ad network; with none linked in there is nothing to ready. */
    fun init(context: Context) = Unit

    /** Loads the next full-screen ad; with no ad network there is none to load. */
    fun load() = Unit

    /** The banner shows while ads are not removed. */
    fun showBanner(banner: AdView) {
        // The state is read only here, so a banner shown before a purchase stays visible until
        // showBanner runs again.
        banner.visibility = if (BillingHelper.AdRemovalState.isAdRemoved()) View.GONE else View.VISIBLE
    }

    fun showInterstitial(callback: AdCallback) = callback.finishActivity()
}

/*
 * Feeds BillingHelper store answers directly, calling its listener methods as the billing client
 * would. It then checks what NoAdsActivity, MainActivity and SplashActivity do with them. Products
 * and purchases are built from JSON strings that the billing library parses. Recreated controllers
 * keep the old instance, so each test can show that a destroyed screen no longer gets updates.
 */
package com.nordatix.phonecleanmaster

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.nordatix.phonecleanmaster.core.monetization.BillingHelper
import com.nordatix.phonecleanmaster.ui.MainActivity
import com.nordatix.phonecleanmaster.ui.noads.NoAdsActivity
import com.nordatix.phonecleanmaster.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoAdsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val billing = BillingHelper.AdRemovalState

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).build()

    /**
     * price_amount_micros is the price times a million, so 4_990_000 stands for $4.99.
     */
    private fun product(sku: String, price: String, micros: Long) = SkuDetails(
        """{"productId":"$sku","type":"subs","price":"$price","price_amount_micros":$micros,
           "price_currency_code":"USD","title":"$sku","description":""}""")

    /**
     * Only purchaseState varies between calls. The product is always noads_year and acknowledged
     * is false, so any purchase that counts is also acknowledged.
     */
    private fun purchase(state: Int) = Purchase(
        """{"orderId":"1","packageName":"${app.packageName}","productId":"noads_year","purchaseTime":1,
           "purchaseState":$state,"purchaseToken":"token","acknowledged":false}""", "signature")

    private fun text(screen: android.app.Activity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun offerWatchLeadsToTheMainScreenAndSubscribeLeavesTheAppUnpaid() {
        val offer = Robolectric.buildActivity(NoAdsActivity::class.java).setup().get()
        // With no product list loaded yet, subscribe neither removes ads nor opens another screen.
        offer.findViewById<View>(R.id.btn_subscribe).performClick()
        assertFalse(billing.isAdRemoved())
        assertNull(shadowOf(offer).nextStartedActivity)

        // Watch leads on to the main screen with the banner and all six pages.
        offer.findViewById<View>(R.id.btn_watch).performClick()
        val main = opened(offer, MainActivity::class.java)
        assertTrue(offer.isFinishing)
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ad_container).visibility)
        assertEquals(6, main.findViewById<ViewPager>(R.id.vp_navigation).adapter!!.count)
    }

    @Test
    fun reportedProductsShowTheirPricesInTheOfferAndTheNoAdsPage() {
        val offerController = Robolectric.buildActivity(NoAdsActivity::class.java).setup()
        val destroyedOffer = offerController.get()
        // recreate leaves destroyedOffer as the old instance, which is used below to show that it
        // no longer listens.
        val offer = offerController.recreate().get()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The store lists them in any order; the no-ads page reads the month first, then the year.
        billing.onSkuDetailsResponse(result(BillingResponseCode.OK), mutableListOf(
            product("noads_30_new", "$4.99", 4_990_000),
            product("noads_year", "$29.99", 29_990_000),
            product("noads_month", "$1.99", 1_990_000)))
        idle()

        // The offer text uses the price of noads_30_new, the product that getPurchase looks up.
        assertEquals(app.getString(R.string.subscription_information_second, "$4.99"), text(offer, R.id.txt_information))
        // The no-ads page takes the month product's price for monthly_price and the year product's
        // price for price_with_cut.
        assertEquals("$1.99 per week", text(main, R.id.monthly_price))
        assertEquals("$29.99", text(main, R.id.price_with_cut))
        assertEquals("37 USD", text(main, R.id.price_without_cut))
        assertTrue(main.findViewById<TextView>(R.id.price_without_cut).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("2 USD per month", text(main, R.id.txt_monthly_per_year))
        // A screen destroyed before the list came no longer gets it.
        assertEquals("", text(destroyedOffer, R.id.txt_information))

        // A screen opened later gets the list at once. With no store, buying still buys nothing.
        val later = Robolectric.buildActivity(NoAdsActivity::class.java).setup().get()
        // The later screen shows the same text at once, because addListener replays the stored
        // list.
        assertEquals(text(offer, R.id.txt_information), text(later, R.id.txt_information))
        later.findViewById<View>(R.id.btn_subscribe).performClick()
        main.findViewById<View>(R.id.monthly).performClick()
        idle()
        // No store sends a purchase back to onPurchasesUpdated, so isAdRemoved stays false.
        assertFalse(billing.isAdRemoved())
    }

    @Test
    fun onlyACompletedPurchaseRemovesAds() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val destroyed = controller.get()
        val main = controller.recreate().get()
        // A non-OK result is dropped at the first check, whatever the purchases hold.
        billing.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), mutableListOf(purchase(0)))
        // State 4 is not counted as PURCHASED, so an OK result holding only that purchase removes
        // nothing.
        billing.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase(4)))
        assertFalse(billing.isAdRemoved())

        // State 0 counts as a completed purchase: adRemoved flips, and change listeners update the
        // live screen.
        billing.onPurchasesUpdated(result(BillingResponseCode.OK), mutableListOf(purchase(0)))
        idle()
        assertTrue(billing.isAdRemoved())
        assertEquals(View.GONE, main.findViewById<View>(R.id.ad_container).visibility)
        // Five pages once ads are removed, against six before; the destroyed screen keeps six
        // because it no longer listens.
        assertEquals(5, main.findViewById<ViewPager>(R.id.vp_navigation).adapter!!.count)
        assertEquals(6, destroyed.findViewById<ViewPager>(R.id.vp_navigation).adapter!!.count)

        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // The splash waits in real time, so the test sleeps before running the looper. With ads
        // removed, the splash opens MainActivity instead of the offer.
        Thread.sleep(3_500)
        idle()
        opened(splash, MainActivity::class.java)
    }
}

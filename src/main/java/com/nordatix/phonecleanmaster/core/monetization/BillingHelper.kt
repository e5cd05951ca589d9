/*
 * Connects to the store's billing client, and once setup succeeds asks for the subscriptions
 * already owned and for the three products' details. The answers come back through the listener
 * methods this object implements itself. Details are kept sorted and handed to product listeners.
 * A completed purchase sets adRemoved once and tells change listeners. init must run before any
 * other call, because client is lateinit, and screens remove the listeners they add.
 */
package com.nordatix.phonecleanmaster.core.monetization

import android.app.Activity
import android.app.Application
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener

/**
 * The app's purchases, on the store's billing client: ads are removed while a no-ads product is
 * owned. Java and Kotlin alike reach the one instance as BillingHelper.AdRemovalState.
 */
object BillingHelper : BillingClientStateListener, PurchasesUpdatedListener, SkuDetailsResponseListener {
    @JvmField
    val AdRemovalState = this

    /** The products, in the order the no-ads page reads them: month, year, then the offer's. */
    private val skus = listOf("noads_month", "noads_year", "noads_30_new")

    private lateinit var client: BillingClient
    private var adRemoved = false
    private var products: List<SkuDetails>? = null
    /**
     * Listeners are held strongly, so a screen that does not remove its own keeps getting calls
     * after it is gone.
     */
    private val changeListeners = mutableListOf<() -> Unit>()
    private val productListeners = mutableListOf<(List<SkuDetails>) -> Unit>()

    /** Starts from nothing bought or loaded and connects; the store's answers fill both in. */
    fun init(application: Application) {
        adRemoved = false
        products = null
        changeListeners.clear()
        productListeners.clear()
        // The helper is its own PurchasesUpdatedListener, so purchases started by launchPurchase
        // arrive in onPurchasesUpdated; the billing library requires enablePendingPurchases before
        // build.
        client = BillingClient.newBuilder(application).setListener(this).enablePendingPurchases().build()
        client.startConnection(this)
    }

    override fun onBillingSetupFinished(result: BillingResult) {
        if (result.responseCode != BillingResponseCode.OK) return
        // Owned subscriptions go through the same onPurchasesUpdated as new purchases, so a
        // subscription bought earlier removes ads again on every start.
        client.queryPurchasesAsync(BillingClient.SkuType.SUBS, ::onPurchasesUpdated)
        client.querySkuDetailsAsync(
            SkuDetailsParams.newBuilder().setSkusList(skus).setType(BillingClient.SkuType.SUBS).build(), this)
    }

    override fun onBillingServiceDisconnected() = Unit

    override fun onSkuDetailsResponse(result: BillingResult, details: MutableList<SkuDetails>?) {
        if (result.responseCode != BillingResponseCode.OK || details == null) return
        // indexOf gives each product's place in skus, so a store answer of offer, year, month
        // comes out as month, year, offer; an id not in skus gets -1 and sorts first.
        val loaded = details.sortedBy { skus.indexOf(it.sku) }
        products = loaded
        productListeners.forEach { it(loaded) }
    }

    /** Owned and newly bought products alike: each is acknowledged once, and any removes ads. */
    override fun onPurchasesUpdated(result: BillingResult, purchases: MutableList<Purchase>?) {
        if (result.responseCode != BillingResponseCode.OK) return
        // Only purchases in the PURCHASED state count; purchases in any other state are neither
        // acknowledged nor allowed to remove ads.
        val bought = purchases.orEmpty().filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        // Only unacknowledged purchases are sent, so a purchase that is already acknowledged is
        // not sent again when it comes back on a later start; the acknowledge result is ignored.
        bought.filterNot { it.isAcknowledged }.forEach {
            client.acknowledgePurchase(
                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(it.purchaseToken).build()) {}
        }
        // The !adRemoved check makes change listeners run only once, even when both the startup
        // query and a new purchase report a product. Only init sets adRemoved back to false.
        if (bought.isNotEmpty() && !adRemoved) {
            adRemoved = true
            changeListeners.forEach { it() }
        }
    }

    fun isAdRemoved() = adRemoved

    fun addOnChangeListener(listener: () -> Unit) {
        changeListeners += listener
    }

    fun removeOnChangeListener(listener: () -> Unit) {
        changeListeners -= listener
    }

    /** The listener gets the product list once it is loaded, at once if it already is. */
    fun addListener(listener: (List<SkuDetails>) -> Unit) {
        productListeners += listener
        // The listener is added before the stored list is replayed, so a screen opened after the
        // answer fills in just as one opened before it does.
        products?.let(listener)
    }

    fun removeListener(listener: (List<SkuDetails>) -> Unit) {
        productListeners -= listener
    }

    /**
     * The offer product. This is null until the details arrive, or when the store did not list
     * that product.
     */
    fun getPurchase(): SkuDetails? = products?.find { it.sku == "noads_30_new" }

    /** Opens the store's purchase of [sku]; a product the store has not listed can't be bought. */
    fun launchPurchase(activity: Activity, sku: String) {
        // Only products from the last successful details answer can be bought; before that answer
        // arrives, the call does nothing.
        val details = products?.find { it.sku == sku } ?: return
        client.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build())
    }
}

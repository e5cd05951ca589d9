/*
 * Offers two ways to drop ads: watching an interstitial ad or buying the "noads_30_new" product
 * through BillingHelper. onCreate starts an ad load, wires both buttons and registers a billing
 * listener; onDestroy removes that same listener instance from BillingHelper. Each time the
 * listener fires, the information text is rebuilt from BillingHelper's current purchase details
 * rather than from the list it receives. As the AdCallback, finishActivity opens MainActivity and
 * closes this screen.
 */
package com.nordatix.phonecleanmaster.ui.noads;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.SkuDetails;
import com.nordatix.phonecleanmaster.ResourceIds;
import com.nordatix.phonecleanmaster.core.monetization.AdCallback;
import com.nordatix.phonecleanmaster.core.monetization.AdManager;
import com.nordatix.phonecleanmaster.core.monetization.BillingHelper;
import com.nordatix.phonecleanmaster.ui.MainActivity;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class NoAdsActivity extends AppCompatActivity implements AdCallback {

    private HashMap viewCache;
    private Function1 billingListener;

    public NoAdsActivity() {
        super(com.nordatix.phonecleanmaster.R.layout.activity_no_ads_second);
    }

    /**
     * Static bridge so the local listener class can reach the private showSubscriptionInfo.
     */
    public static final void refreshSubscriptionInfo(NoAdsActivity activity) {
        activity.showSubscriptionInfo();
    }

    private final void showSubscriptionInfo() {
        SkuDetails purchase = BillingHelper.AdRemovalState.getPurchase();
        // When BillingHelper has no details, the text keeps whatever the layout gives it.
        if (purchase != null) {
            TextView txt_information = (TextView) findCachedView(ResourceIds.Id.txt_information);
            txt_information.setText(getString(com.nordatix.phonecleanmaster.R.string.subscription_information_second, purchase.getPrice()));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Starts loading an ad before the watch button can be tapped.
        AdManager.INSTANCE.load();
        TextView btn_watch = (TextView) findCachedView(ResourceIds.Id.btn_watch);
        btn_watch.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The activity itself is passed, and it also implements AdCallback.
                AdManager.INSTANCE.showInterstitial(NoAdsActivity.this);
            }
        });
        // The Object overload is the one called through Function1; it casts to List, delegates,
        // and returns Unit in place of void.
        final class onBillingInitialized extends Lambda implements Function1 {
            onBillingInitialized() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                invoke((List) obj);
                return Unit.INSTANCE;
            }

            public final void invoke(List<? extends SkuDetails> it) {
                NoAdsActivity.refreshSubscriptionInfo(NoAdsActivity.this);
            }
        }
        // Kept in a field because removal in onDestroy needs this exact instance; a new Lambda
        // object is a different instance under default identity equality.
        billingListener = new onBillingInitialized();
        BillingHelper.AdRemovalState.addListener(billingListener);
        Button btn_subscribe = (Button) findCachedView(ResourceIds.Id.btn_subscribe);
        btn_subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                BillingHelper.AdRemovalState.launchPurchase(NoAdsActivity.this, "noads_30_new");
            }
        });
    }

    @Override
    protected void onDestroy() {
        BillingHelper.AdRemovalState.removeListener(billingListener);
        super.onDestroy();
    }

    @Override
    public void finishActivity() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Looks each id up once and keeps the result in a map keyed by the boxed id. A null result is
     * stored too, but it reads back as null, so a missing id is searched again on every call.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }
}

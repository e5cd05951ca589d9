/*
 * Menu-page fragment selling yearly and monthly ad removal, with its title and icon supplied
 * through MenuItemProvider. onActivityCreated wires the two purchase buttons, registers a billing
 * listener that fills the price labels, and strikes through the undiscounted label. The listener
 * reads the product list by position: item 0 feeds the per_week label, and item 1's price feeds
 * the yearly, derived monthly and undiscounted labels. onDestroyView unregisters the listener and
 * empties the view cache, because cached views belong to the destroyed hierarchy.
 */
package com.nordatix.phonecleanmaster.ui.noads;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.billingclient.api.SkuDetails;
import com.nordatix.phonecleanmaster.ResourceIds;
import com.nordatix.phonecleanmaster.utils.MenuItemProvider;
import com.nordatix.phonecleanmaster.core.monetization.BillingHelper;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NoAdsFragment extends Fragment implements MenuItemProvider {

    private HashMap viewCache;
    private Function1 billingListener;

    public NoAdsFragment() {
        super(com.nordatix.phonecleanmaster.R.layout.fragment_buy_consume);
    }

    @Override
    public int getTitleRes() {
        return com.nordatix.phonecleanmaster.R.string.no_ads_title;
    }

    @Override
    public int getIconRes() {
        return com.nordatix.phonecleanmaster.R.drawable.menu_ads_selector;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ((ConstraintLayout) findCachedView(ResourceIds.Id.btn_pay)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FragmentActivity activity = getActivity();
                // getActivity is null once the fragment is detached; throwNpe then raises a
                // NullPointerException and no purchase starts.
                if (activity == null) {
                    Intrinsics.throwNpe();
                }
                // The btn_pay view buys the yearly product; the monthly view below buys
                // "noads_month".
                BillingHelper.AdRemovalState.launchPurchase(activity, "noads_year");
            }
        });
        ((ConstraintLayout) findCachedView(ResourceIds.Id.monthly)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    Intrinsics.throwNpe();
                }
                BillingHelper.AdRemovalState.launchPurchase(activity, "noads_month");
            }
        });
        final class onBillingInitialized extends Lambda implements Function1 {
            onBillingInitialized() {
                super(1);
            }

            @Override
            public Object invoke(Object obj) {
                invoke((List) obj);
                return Unit.INSTANCE;
            }

            /**
             * Any exception, such as a list with fewer than two items, a null entry or a missing
             * view, is swallowed, and labels already set keep their new text.
             */
            public final void invoke(List<? extends SkuDetails> list) {
                try {
                    TextView monthly_price = (TextView) findCachedView(ResourceIds.Id.monthly_price);
                    SkuDetails purchaseDetail = list.get(0);
                    monthly_price.setText(getString(com.nordatix.phonecleanmaster.R.string.per_week, purchaseDetail != null ? purchaseDetail.getPrice() : null));
                    TextView price_with_cut = (TextView) findCachedView(ResourceIds.Id.price_with_cut);
                    SkuDetails purchaseDetail2 = list.get(1);
                    price_with_cut.setText(purchaseDetail2 != null ? purchaseDetail2.getPrice() : null);
                    if (purchaseDetail2 == null) {
                        Intrinsics.throwNpe();
                    }
                    // Micros become whole units by integer division, truncating each step:
                    // 59,990,000 micros gives 59, so the monthly figure is 4 and the undiscounted
                    // one is 59 * 130 / 100 = 76.
                    long price = purchaseDetail2.getPriceAmountMicros() / 1000000;
                    long pricePerMonth = price / 12;
                    // Shown struck through as the undiscounted price: 30% above the actual one
                    long priceWithoutDiscount = price * 130 / 100;
                    TextView price_without_cut = (TextView) findCachedView(ResourceIds.Id.price_without_cut);
                    price_without_cut.setText(priceWithoutDiscount + " " + purchaseDetail2.getPriceCurrencyCode());
                    TextView txt_monthly_per_year = (TextView) findCachedView(ResourceIds.Id.txt_monthly_per_year);
                    // This check comes after item 0 was already used above, where a null entry
                    // only produced a null price argument.
                    if (purchaseDetail == null) {
                        Intrinsics.throwNpe();
                    }
                    // The monthly figure comes from item 1's price, but it is labelled with item
                    // 0's currency code.
                    txt_monthly_per_year.setText(getString(com.nordatix.phonecleanmaster.R.string.per_month, pricePerMonth + " " + purchaseDetail.getPriceCurrencyCode()));
                } catch (Exception e) {
                }
            }
        }
        billingListener = new onBillingInitialized();
        // Registered after the view exists, since the listener writes into views through
        // findCachedView.
        BillingHelper.AdRemovalState.addListener(billingListener);
        // OR-ing the flag keeps the view's other paint flags.
        TextView price_without_cut = (TextView) findCachedView(ResourceIds.Id.price_without_cut);
        price_without_cut.setPaintFlags(price_without_cut.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener once the view is gone, so later billing updates do not reach views
        // that have been torn down.
        BillingHelper.AdRemovalState.removeListener(billingListener);
        clearViewCache();
    }

    /**
     * Returns null without caching while getView is null, which is before the view is created or
     * after it is destroyed. Callers that then use the result throw; inside the listener the catch
     * absorbs it.
     */
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i));
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(i);
            this.viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public void clearViewCache() {
        // The map is kept and only emptied, so the next view hierarchy fills it afresh.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }
}

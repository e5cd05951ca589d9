/*
 * Shows the CPU cooler screen: a temperature label, plus a button whose text and click action
 * depend on whether BatteryModeManager reports the CPU as cooled. A BATTERY_CHANGED receiver is
 * registered in onActivityCreated and unregistered in onPause. On each broadcast it converts and
 * stores the battery temperature, then redraws the label and button. In the cooled state the
 * button shows a toast; otherwise it opens CpuScannerActivity. onResume redraws only the cooled
 * state, from the last stored temperature.
 */
package com.nordatix.phonecleanmaster.ui.cpucooler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.nordatix.phonecleanmaster.R;
import com.nordatix.phonecleanmaster.ResourceIds.Id;
import com.nordatix.phonecleanmaster.utils.BatteryModeManager;
import com.nordatix.phonecleanmaster.utils.MenuItemProvider;
import com.nordatix.phonecleanmaster.utils.Toaster;
import com.nordatix.phonecleanmaster.ui.cpuscanner.CpuScannerActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class CpuCoolerFragment extends Fragment implements MenuItemProvider {
    /**
     * Observed from onActivityCreated; each drawable id posted to it is set on the iv_octo image.
     */
    private final MutableLiveData<Integer> iconResource = new MutableLiveData<>();
    /**
     * Degrees Celsius from the latest battery broadcast; it stays 0.0 until the first broadcast
     * arrives.
     */
    private float temperature;
    private HashMap viewCache;
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(intent, "intent");
            // The battery reports its temperature in tenths of a degree Celsius
            CpuCoolerFragment.this.setTemperature((float)intent.getIntExtra("temperature", 0) / 10.0F);
            // An extra of 315 stores 31.5, and a broadcast without the extra stores 0.0. The
            // cooled flag is then read fresh on each broadcast, so the screen can switch state
            // without re-registering.
            if (BatteryModeManager.INSTANCE.isCpuCooled()) {
                CpuCoolerFragment.updateCooledView(CpuCoolerFragment.this);
            } else {
                CpuCoolerFragment.updateCoolDownView(CpuCoolerFragment.this);
            }

        }
    };

    public CpuCoolerFragment() {
        super(R.layout.fragment_cpu_cooler);
    }

    /**
     * These static bridges let the anonymous receiver reach the private show methods.
     */
    public static final void updateCooledView(CpuCoolerFragment fragment) {
        fragment.showCooledState();
    }

    private final void showCooledState() {
        TextView view = (TextView)this.getCachedView(Id.tv_tamp);
        Intrinsics.checkExpressionValueIsNotNull(view, "tv_tamp");
        // Shows the stored reading as is, for example "31.5°C".
        view.setText(this.temperature + "°C");
        ((Button)this.getCachedView(Id.coolbutton)).setText(R.string.cooled);
        ((Button)this.getCachedView(Id.coolbutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                String message = CpuCoolerFragment.this.getString(R.string.cpu_temperature_is_already_normal);
                Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.cpu_t…rature_is_already_normal)");
                Toaster.show(message);
            }
        });
    }

    public static final void updateCoolDownView(CpuCoolerFragment fragment) {
        fragment.showCoolDownState();
    }

    private final void showCoolDownState() {
        TextView view = (TextView)this.getCachedView(Id.tv_tamp);
        Intrinsics.checkExpressionValueIsNotNull(view, "tv_tamp");
        // The float addition runs before string concatenation, so a stored 31.5 displays as
        // "39.5°C", always 8 above the reading.
        view.setText(this.temperature + 8 + "°C");
        ((Button)this.getCachedView(Id.coolbutton)).setText(R.string.cool_down);
        ((Button)this.getCachedView(Id.coolbutton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Intent intent = new Intent(CpuCoolerFragment.this.getActivity(), CpuScannerActivity.class);
                CpuCoolerFragment.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the cooled state is redrawn here; the cool-down state is drawn when the receiver
        // gets a broadcast.
        if (BatteryModeManager.INSTANCE.isCpuCooled()) {
            this.showCooledState();
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The empty catch swallows that, and it also swallows the throwNpe for a missing activity.
        try {
            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                Intrinsics.throwNpe();
            }

            activity.unregisterReceiver(this.batteryReceiver);
        } catch (Exception ignored) {
        }

    }

    @Override
    public int getTitleRes() {
        return R.string.cpu_cooler_title;
    }

    public final void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    @Override
    public int getIconRes() {
        return R.drawable.menu_temperature_selector;
    }

    /**
     * Lazy id-to-view lookup that returns null while the fragment has no view. A missing id is
     * stored as null and searched again on the next call.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            view = this.getView();
            if (view == null) {
                return null;
            }

            view = view.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        // BATTERY_CHANGED is sticky, so the receiver fires right after registering and fills in
        // the temperature and button state straight away.
        activity.registerReceiver(this.batteryReceiver, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        iconResource.observe(this, new Observer<Integer>() {

            @Override
            public final void onChanged(Integer it) {
                ImageView view = (ImageView)CpuCoolerFragment.this.getCachedView(Id.iv_octo);
                // Throws on a null Integer before it is unboxed for setImageResource.
                Intrinsics.checkExpressionValueIsNotNull(it, "it");
                view.setImageResource(it);
            }
        });
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops views of the destroyed hierarchy, so lookups after recreation search the new view.
        this.clearViewCache();
    }
}

/*
 * Shows the battery saver screen, with three mode buttons and a remaining-time label. Each
 * button's background reflects the mode stored in BatteryModeManager, and each button opens its
 * own saver activity. The status holder is registered for BATTERY_CHANGED broadcasts between
 * onResume and onPause. Its remaining-time LiveData is observed from onActivityCreated and fills
 * the label. All view access goes through the lazy getCachedView lookup, whose cache is emptied in
 * onDestroyView so lookups start over on a new view hierarchy.
 */
package com.nordatix.phonecleanmaster.ui.batterysaver;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.nordatix.phonecleanmaster.R;
import com.nordatix.phonecleanmaster.ResourceIds.Id;
import com.nordatix.phonecleanmaster.data.model.RemainingTime;
import com.nordatix.phonecleanmaster.utils.BatteryModeManager;
import com.nordatix.phonecleanmaster.utils.BatteryStatusHolder;
import com.nordatix.phonecleanmaster.utils.MenuItemProvider;
import com.nordatix.phonecleanmaster.ui.powersaving.ExtremeSaverActivity;
import com.nordatix.phonecleanmaster.ui.powersaving.UltraSaverActivity;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class BatterySaverFragment extends Fragment implements MenuItemProvider {
    /**
     * The same object must be passed to registerReceiver and unregisterReceiver, because Android
     * matches the registration by receiver instance.
     */
    private final BatteryStatusHolder batteryHolder = BatteryStatusHolder.Companion.getInstance();
    /**
     * Maps view ids to the views found for them; it is created on first lookup and cleared when
     * the view is destroyed.
     */
    private HashMap viewCache;

    public BatterySaverFragment() {
        // Passing the layout id lets Fragment inflate fragment_battery_saver itself, so no
        // onCreateView override is needed.
        super(R.layout.fragment_battery_saver);
    }

    /**
     * Highlights exactly one of the three buttons. EXTRA and ULTRA count only while
     * BatteryModeManager reports that mode active. Every other outcome ends in the normal
     * highlight and stores NORMAL as the mode.
     */
    private final void updateModeButtons() {
        String mode = BatteryModeManager.INSTANCE.getBatteryMode();
        if (mode != null) {
            // The switch picks a case by hash, and each case confirms with equals. A failed equals
            // falls through to the next case's check, and a failure in the last case leaves the
            // switch, so any other string reaches the fallback.
            switch(mode.hashCode()) {
                case -1986416409:
                    if (mode.equals("NORMAL")) {
                        ((Button)this.getCachedView(Id.normal)).setBackgroundResource(R.drawable.ic_battery_mode_normal_on);
                        ((Button)this.getCachedView(Id.ultra)).setBackgroundResource(R.drawable.ic_battery_mode_ultra_off);
                        ((Button)this.getCachedView(Id.extra)).setBackgroundResource(R.drawable.ic_battery_mode_extra_off);
                        return;
                    }
                case 66427888:
                    if (mode.equals("EXTRA")) {
                        if (BatteryModeManager.INSTANCE.isExtraModeActive()) {
                            ((Button)this.getCachedView(Id.normal)).setBackgroundResource(R.drawable.ic_battery_mode_normal_off);
                            ((Button)this.getCachedView(Id.ultra)).setBackgroundResource(R.drawable.ic_battery_mode_ultra_off);
                            ((Button)this.getCachedView(Id.extra)).setBackgroundResource(R.drawable.ic_battery_mode_extra_on);
                            return;
                        }
                        // The mode is EXTRA but no longer active, so break skips the ULTRA check
                        // and goes straight to the fallback.
                        break;
                    }
                case 80846732:
                    if (mode.equals("ULTRA")) {
                        if (BatteryModeManager.INSTANCE.isUltraModeActive()) {
                            ((Button)this.getCachedView(Id.normal)).setBackgroundResource(R.drawable.ic_battery_mode_normal_off);
                            ((Button)this.getCachedView(Id.ultra)).setBackgroundResource(R.drawable.ic_battery_mode_ultra_on);
                            ((Button)this.getCachedView(Id.extra)).setBackgroundResource(R.drawable.ic_battery_mode_extra_off);
                            return;
                        }
                        break;
                    }
            }
        }

        // Unknown or no longer active mode: fall back to the normal mode
        ((Button)this.getCachedView(Id.normal)).setBackgroundResource(R.drawable.ic_battery_mode_normal_on);
        ((Button)this.getCachedView(Id.ultra)).setBackgroundResource(R.drawable.ic_battery_mode_ultra_off);
        ((Button)this.getCachedView(Id.extra)).setBackgroundResource(R.drawable.ic_battery_mode_extra_off);
        // Writing NORMAL back resets the stored mode once. For example, EXTRA with
        // isExtraModeActive() false is saved as NORMAL and is shown that way on every later
        // resume.
        BatteryModeManager.INSTANCE.setBatteryMode("NORMAL");
    }

    @Override
    public void onResume() {
        super.onResume();
        FragmentActivity activity = this.getActivity();
        // getActivity() is null while the fragment is detached, and throwNpe throws before the
        // registration is attempted.
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        // BATTERY_CHANGED is a sticky broadcast, so the holder receives the current battery state
        // right after registering instead of waiting for the next change.
        activity.registerReceiver(this.batteryHolder, new IntentFilter("android.intent.action.BATTERY_CHANGED"));
        // Runs on every resume, so a mode changed while another screen was in front shows up when
        // this one returns.
        this.updateModeButtons();
    }

    @Override
    public void onPause() {
        super.onPause();
        FragmentActivity activity = this.getActivity();
        if (activity == null) {
            Intrinsics.throwNpe();
        }

        // This pairs with the registration in onResume(), so each pause undoes one registration.
        activity.unregisterReceiver(this.batteryHolder);
    }

    @Override
    public int getTitleRes() {
        return R.string.battery_saver_title;
    }

    @Override
    public int getIconRes() {
        return R.drawable.menu_battery_selector;
    }

    /**
     * Returns null while the fragment has no view. A lookup that finds nothing stores null, which
     * is treated as a miss, so the search is repeated on the next call.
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
        try {
            ((Button)this.getCachedView(Id.normal)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Intent intent = new Intent(BatterySaverFragment.this.getActivity(), DefaultSaverActivity.class);
                    BatterySaverFragment.this.startActivity(intent);
                }
            });
            ((Button)this.getCachedView(Id.ultra)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Intent intent = new Intent(BatterySaverFragment.this.getActivity(), UltraSaverActivity.class);
                    BatterySaverFragment.this.startActivity(intent);
                }
            });
            ((Button)this.getCachedView(Id.extra)).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Intent intent = new Intent(BatterySaverFragment.this.getActivity(), ExtremeSaverActivity.class);
                    BatterySaverFragment.this.startActivity(intent);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // With the fragment as lifecycle owner, updates are delivered only while it is started,
        // and the observer is removed when it is destroyed.
        this.batteryHolder.getRemainingTimeData().observe(this, new Observer<RemainingTime>() {
            @Override
            public final void onChanged(RemainingTime it) {
                if (it != null) {
                    TextView view = (TextView)BatterySaverFragment.this.getCachedView(Id.tv_remainig_time);
                    Intrinsics.checkExpressionValueIsNotNull(view, "tv_remainig_time");
                    // Hours 3 and minutes 5 display as "3h 5m", because minutes are not
                    // zero-padded.
                    view.setText( it.getHours() + "h " + it.getMinutes() + "m");
                }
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
        // Emptying the cache drops views of the destroyed hierarchy, so a recreated view gets
        // fresh lookups instead of stale ones.
        this.clearViewCache();
    }


}

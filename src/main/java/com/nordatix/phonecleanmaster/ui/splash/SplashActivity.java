/*
 * Splash screen that initializes and loads ads, shows an underlined privacy-policy link and a
 * version label, then moves on. A worker thread sleeps three seconds and posts true to a LiveData
 * observed with this activity as lifecycle owner. The observer then opens MainActivity when ads
 * are already removed and NoAdsActivity otherwise, and finishes the splash. When started with the
 * "is_from_settings" extra set to true, no timer runs and the version label is made visible, so
 * the screen stays. Static helpers let the anonymous classes reach private members.
 */
package com.nordatix.phonecleanmaster.ui.splash;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.nordatix.phonecleanmaster.R;
import com.nordatix.phonecleanmaster.ResourceIds;
import com.nordatix.phonecleanmaster.core.monetization.AdManager;
import com.nordatix.phonecleanmaster.core.monetization.BillingHelper;
import com.nordatix.phonecleanmaster.ui.MainActivity;
import com.nordatix.phonecleanmaster.ui.noads.NoAdsActivity;
import com.nordatix.phonecleanmaster.ui.policy.PrivacyPoliceActivity;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SplashActivity extends AppCompatActivity {

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private HashMap viewCache;
    private boolean privacyClicked;
    private Button privacyPoliceButton;
    /**
     * Its class declares only constructors.
     */
    public static final Companion Companion = new Companion(null);

    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    public static final void launchNextScreen(SplashActivity activity) {
        activity.openNextScreen();
    }

    public static final void setPrivacyClicked(SplashActivity activity, boolean privacyClicked) {
        activity.privacyClicked = privacyClicked;
    }

    private final void openNextScreen() {
        Intent intent;
        if (BillingHelper.AdRemovalState.isAdRemoved()) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, NoAdsActivity.class);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            final MutableLiveData<Boolean> acceptedLiveData = new MutableLiveData<>();
            AdManager.INSTANCE.init(this);
            AdManager.INSTANCE.load();

            privacyClicked = false;
            privacyPoliceButton = findViewById(R.id.privacyPoliceBtn);
            // The string resource is inserted into the markup as-is, so any HTML in it is parsed
            // along with the underline tags.
            Spanned content = Html.fromHtml("<u>" + getString(R.string.privacy_police) + "</u>");
            // findViewById returns null if the layout lacks this id; throwNpe then fails onCreate
            // through the outer catch.
            if (privacyPoliceButton == null) {
                Intrinsics.throwNpe();
            }
            privacyPoliceButton.setText(content);
            if (privacyPoliceButton == null) {
                Intrinsics.throwNpe();
            }
            privacyPoliceButton.setOnClickListener((new Button.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SplashActivity.setPrivacyClicked(SplashActivity.this, true);
                    SplashActivity.this.startActivity(new Intent(SplashActivity.this, PrivacyPoliceActivity.class));
                }
            }));

            TextView tv_version = (TextView) findCachedView(ResourceIds.Id.tv_version);
            // getPackageInfo declares a checked NameNotFoundException; the surrounding catch
            // passes it on through rethrow.
            String string = getString(R.string.v_holder, getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            // String.format with no arguments still parses the text, so a lone '%' in it would
            // throw.
            tv_version.setText(String.format(string));
            acceptedLiveData.observe(this, new Observer<Boolean>() {
                @Override
                public final void onChanged(Boolean it) {
                    // The code here posts only true, but the check keeps a false value from
                    // navigating.
                    if (it.booleanValue()) {
                        SplashActivity.launchNextScreen(SplashActivity.this);
                    }
                }
            });
            // The version label is shown only when coming from settings, and in that case no timer
            // starts.
            if (getIntent().getBooleanExtra("is_from_settings", false)) {
                tv_version.setVisibility(View.VISIBLE);
            } else {
                // After 3 seconds the value is posted. While the activity is stopped, for example
                // when the privacy screen is in front, it is delivered once the activity starts again.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            // An interruption raises InterruptedException, which is rethrown
                            // unchecked on the worker thread, ending it without posting.
                            TimeUnit.SECONDS.sleep(3);
                            acceptedLiveData.postValue(true);
                        } catch (Throwable th) {
                            throw rethrow(th);
                        }
                    }
                }).start();
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    @Override
    protected void onResume() {
        // Reset on every resume, including the return from the privacy screen.
        privacyClicked = false;
        super.onResume();
    }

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

    // Rethrows any throwable, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so any throwable, checked ones included, passes
        // through as is. Callers write "throw rethrow(th)" so the compiler sees that branch end;
        // the method never returns.
        throw (T) thrown;
    }
}

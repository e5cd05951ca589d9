/*
 * Runs once when the app process starts. It sets up billing, Firebase with messaging auto-init,
 * Yandex Metrica analytics with activity tracking, and OneSignal push. It also keeps the
 * application object in a static field, which the companion's getInstance returns.
 */
package com.nordatix.phonecleanmaster;

import android.app.Application;

import com.nordatix.phonecleanmaster.core.monetization.BillingHelper;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.onesignal.OneSignal;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

@SuppressWarnings("WeakerAccess")
public final class AppClass extends Application {

    private static AppClass sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is assigned before any other setup, so getInstance returns this object to code run
        // later in onCreate and after it. Before onCreate runs, the field is null.
        sInstance = this;

        BillingHelper.INSTANCE.init(this);

        // The default Firebase app is created here, before FirebaseMessaging.getInstance is called
        // on the next line, because that call needs it.
        FirebaseApp.initializeApp(this);

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(getString(R.string.appmetrics_key)).build();
        YandexMetrica.activate(getApplicationContext(), config);
        YandexMetrica.enableActivityAutoTracking(this);

        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
    }

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public final AppClass getInstance() {
            return AppClass.sInstance;
        }
    }

}

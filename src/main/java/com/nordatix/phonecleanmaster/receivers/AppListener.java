package com.nordatix.phonecleanmaster.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.jvm.internal.Intrinsics;

public final class AppListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null data URI is handed to Intrinsics.throwNpe() before the call below dereferences it.
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(intent, "intent");

        Uri uri = intent.getData();
        if (uri == null) {
            Intrinsics.throwNpe();
        }
        uri.getEncodedSchemeSpecificPart();
    }
}

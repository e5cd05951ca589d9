package com.nordatix.phonecleanmaster.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import kotlin.f.b.i;

public final class AppListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null data URI is handed to i.a() before the call below dereferences it.
        i.b(context, "context");
        i.b(intent, "arg1");

        Uri uri = intent.getData();
        if (uri == null) {
            i.a();
        }
        uri.getEncodedSchemeSpecificPart();
    }
}

/*
 * Shows the privacy policy layout with an OK button. Both OK and the system Back action open
 * MainActivity and close this screen, so the two exits behave the same.
 */
package com.nordatix.phonecleanmaster.ui.policy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.nordatix.phonecleanmaster.R;
import com.nordatix.phonecleanmaster.ResourceIds;
import com.nordatix.phonecleanmaster.ui.MainActivity;

import java.util.HashMap;

public final class PrivacyPoliceActivity extends AppCompatActivity {

    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_privacy_police);

        Button okBtn = (Button) findCachedView(ResourceIds.Id.okBtn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Routes OK through onBackPressed so both exits share one path.
                PrivacyPoliceActivity.this.onBackPressed();
            }
        });
    }

    /**
     * Starts MainActivity and finishes, so Back on the main screen does not lead here again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Caches each id's view in a map on first lookup; null results are stored but looked up again
     * on each call.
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

/*
 * Shows a screen whose close image becomes visible only after three seconds. Tapping the close
 * image shows an interstitial ad. The AdCallback hook finishActivity then starts MainActivity and
 * closes this screen.
 */
package com.nordatix.phonecleanmaster.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.nordatix.phonecleanmaster.R
import com.nordatix.phonecleanmaster.ResourceIds
import com.nordatix.phonecleanmaster.core.monetization.AdCallback
import com.nordatix.phonecleanmaster.core.monetization.AdManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class PaywallActivity : AppCompatActivity(R.layout.activity_paywall), AdCallback {
    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        // Finishing right after starting MainActivity removes this screen from the back stack, so
        // pressing back does not return here.
        finish()
    }

    override fun finishActivity() { openMainActivity() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The delay runs in a coroutine that is not tied to this activity's lifecycle, and only
        // the view change is moved to the main thread.
        GlobalScope.launch {
            delay(3_000)
            launch(Dispatchers.Main) {
                findViewById<ImageView>(ResourceIds.Id.iv_close).visibility = View.VISIBLE
            }
        }

        findViewById<ImageView>(ResourceIds.Id.iv_close).setOnClickListener {
            // This passes the activity, which also implements AdCallback.
            AdManager.showInterstitial(this)
        }
    }
}

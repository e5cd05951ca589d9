/*
 * Inflates the booster layout and hands the boost to BoostActivity. The activity is started from
 * the fragment for a result, so the fragment's own onActivityResult receives it.
 */
package com.nordatix.phonecleanmaster.ui.booster

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import com.nordatix.phonecleanmaster.R
import com.nordatix.phonecleanmaster.ui.MainActivity
import com.nordatix.phonecleanmaster.utils.MenuItemProvider

/**
 * The booster page: its button runs BoostActivity, and a boost that ends with RESULT_OK unlocks
 * the main screen's pager.
 */
class BoosterFragment : Fragment(R.layout.fragment_booster), MenuItemProvider {
    override fun getTitleRes() = R.string.booster_title

    override fun getIconRes() = R.drawable.menu_booster_selector

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.mainbutton).setOnClickListener {
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(Intent(requireContext(), BoostActivity::class.java), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result, such as backing out of the boost, leaves the pager locked; nothing
        // here ever locks it again.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) MainActivity.setPagerEnabled(true)
    }
}

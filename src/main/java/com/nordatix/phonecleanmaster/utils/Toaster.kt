/*
 * Shows short toasts through the application context, so callers need no Activity; @JvmStatic lets
 * Java call Toaster.show.
 */
package com.nordatix.phonecleanmaster.utils

import android.widget.Toast
import com.nordatix.phonecleanmaster.AppClass

object Toaster {
    /** Shows [text] in a short toast, through the application. */
    @JvmStatic
    fun show(text: String) = Toast.makeText(AppClass.companion.instance, text, Toast.LENGTH_SHORT).show()
}

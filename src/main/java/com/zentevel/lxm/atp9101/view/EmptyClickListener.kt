/*
 * A single shared click listener that does nothing when a view is clicked.
 */
package com.zentevel.lxm.atp9101.view

import android.view.View

object EmptyClickListener : View.OnClickListener
{
    override fun onClick(v: View?) {
        // Clicks are ignored.
    }
}

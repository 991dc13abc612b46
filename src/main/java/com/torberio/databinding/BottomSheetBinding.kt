/*
 * Wraps the bottom sheet layout. Its root is itself the LinearLayout, so both fields hold the same
 * view.
 */
package com.torberio.databinding

import android.view.View
import android.widget.LinearLayout

/** The binding view binding generates for layout/bottom_sheet.xml; its root is bottomSheetLayout. */
class BottomSheetBinding private constructor(
    val root: LinearLayout,
    val bottomSheetLayout: LinearLayout
) {

    companion object {
        @JvmStatic
        fun bind(rootView: View): BottomSheetBinding {
            // The cast throws ClassCastException when the root view is not a LinearLayout.
            val bottomSheetLayout = rootView as LinearLayout
            return BottomSheetBinding(bottomSheetLayout, bottomSheetLayout)
        }
    }
}

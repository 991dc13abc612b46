/*
 * Wraps the search bottom sheet layout. Its root is itself the LinearLayout, so both fields refer
 * to one and the same view.
 */
package com.torberio.databinding

import android.view.View
import android.widget.LinearLayout

/** The binding view binding generates for layout/search_bottom_sheet.xml; its root is searchBottomSheetLayout. */
class SearchBottomSheetBinding private constructor(
    val root: LinearLayout,
    val searchBottomSheetLayout: LinearLayout
) {

    companion object {
        @JvmStatic
        fun bind(rootView: View): SearchBottomSheetBinding {
            // The cast throws ClassCastException when the root view is not a LinearLayout.
            val searchBottomSheetLayout = rootView as LinearLayout
            return SearchBottomSheetBinding(searchBottomSheetLayout, searchBottomSheetLayout)
        }
    }
}

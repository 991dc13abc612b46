/*
 * Gives the reader layout's views typed fields. inflate builds the view tree without attaching it
 * to a parent, and bind looks up the app bar and the two bottom sheet roots by id, wrapping each
 * sheet in its own binding.
 */
package com.torberio.databinding

import android.view.LayoutInflater
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.torberio.R

/** The binding view binding generates for layout/activity_reader.xml. */
class ActivityReaderBinding private constructor(
    val root: CoordinatorLayout,
    val appBarLayout: AppBarLayout,
    val bottomSheet: BottomSheetBinding,
    val searchBottomSheet: SearchBottomSheetBinding
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityReaderBinding =
            bind(inflater.inflate(R.layout.activity_reader, null, false))

        @JvmStatic
        fun bind(rootView: View): ActivityReaderBinding {
            // The root must be a CoordinatorLayout and every id must be present; otherwise the
            // cast throws ClassCastException or !! throws NullPointerException.
            return ActivityReaderBinding(
                rootView as CoordinatorLayout,
                rootView.findViewById<AppBarLayout>(R.id.appBarLayout)!!,
                BottomSheetBinding.bind(rootView.findViewById<View>(R.id.bottomSheet)!!),
                SearchBottomSheetBinding.bind(rootView.findViewById<View>(R.id.searchBottomSheet)!!)
            )
        }
    }
}

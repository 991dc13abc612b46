/*
 * Holds one helper that changes only a bottom sheet behavior's state.
 */
package com.torberio

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

object BottomSheetUtils {

    /** Hiding a sheet collapses its behavior; the caller hides the sheet's view. */
    fun hide(behavior: BottomSheetBehavior<View>) {
        // STATE_COLLAPSED leaves the sheet showing its peek height; the view's visibility is not
        // touched here.
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
    }
}

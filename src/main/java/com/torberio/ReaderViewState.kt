/*
 * Immutable UI state for the reader screen; every field has a default, so ReaderViewState() is the
 * empty starting state.
 */
package com.torberio

data class ReaderViewState(
    val currentPageLabel:String = "",
    val numberOfPages:Int = 0,
    val currentPageNumber:Int = 0,
    val annotationButtonEnabled: Boolean = false,
    val selectedNavigationItems:List<Int> = emptyList(),
    val hasSyncMedia:Boolean = false,
    val isPlayingMedia:Boolean = false
)

package com.telnetro.readingsystem.base

/*
 * The options of the five renderers the reader view offers. showAdvancedSettings shows the
 * renderer's advanced settings (meant for reflowable publications).
 */

/** A paginated renderer showing one page at a time. */
data class SinglePageRendererOptions(val showAdvancedSettings: Boolean)

/** A paginated renderer showing two pages side by side. */
data class DoublePageRendererOptions(val showAdvancedSettings: Boolean)

/** A renderer that scrolls the documents vertically. */
data class VerticalScrollRendererOptions(val showAdvancedSettings: Boolean)

/** A renderer that scrolls the documents horizontally. */
data class HorizontalScrollRendererOptions(val showAdvancedSettings: Boolean)

/** A paginated renderer showing one page, or two side by side when the view is wide enough. */
data class AutoPageRendererOptions(val showAdvancedSettings: Boolean)

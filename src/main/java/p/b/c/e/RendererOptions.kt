package p.b.c.e

/*
 * The options of the five renderers the reader view offers. showAdvancedSettings shows the
 * renderer's advanced settings (meant for reflowable publications).
 */

/** A paginated renderer showing one page at a time. */
data class a(val showAdvancedSettings: Boolean)

/** A paginated renderer showing two pages side by side. */
data class b(val showAdvancedSettings: Boolean)

/** A renderer that scrolls the documents vertically. */
data class c(val showAdvancedSettings: Boolean)

/** A renderer that scrolls the documents horizontally. */
data class d(val showAdvancedSettings: Boolean)

/** A paginated renderer showing one page, or two side by side when the view is wide enough. */
data class e(val showAdvancedSettings: Boolean)

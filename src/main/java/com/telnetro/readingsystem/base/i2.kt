package com.telnetro.readingsystem.base

/**
 * A renderer of the reader view, made from one of the renderer options; rendererType is the name
 * the engine knows it by.
 */
sealed class i2(val rendererType: String, val showAdvancedSettings: Boolean) {
    class a(options: p.b.c.e.a) : i2("SINGLE_PAGE", options.showAdvancedSettings)

    class b(options: p.b.c.e.b) : i2("DOUBLE_PAGE", options.showAdvancedSettings)

    class c(options: p.b.c.e.c) : i2("VERTICAL_SCROLL", options.showAdvancedSettings)

    class d(options: p.b.c.e.d) : i2("HORIZONTAL_SCROLL", options.showAdvancedSettings)

    class e(options: p.b.c.e.e) : i2("AUTO_PAGE", options.showAdvancedSettings)
}

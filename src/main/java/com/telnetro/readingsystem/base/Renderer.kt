/*
 * Turns each renderer options type into a Renderer subclass that fixes its type name. The name can
 * therefore only be one of five constants, and showAdvancedSettings is copied from the options at
 * construction.
 */
package com.telnetro.readingsystem.base

/**
 * A renderer of the reader view, made from one of the renderer options; rendererType is the name
 * the engine knows it by.
 */
sealed class Renderer(val rendererType: String, val showAdvancedSettings: Boolean) {
    class SinglePage(options: SinglePageRendererOptions) : Renderer("SINGLE_PAGE", options.showAdvancedSettings)

    class DoublePage(options: DoublePageRendererOptions) : Renderer("DOUBLE_PAGE", options.showAdvancedSettings)

    class VerticalScroll(options: VerticalScrollRendererOptions) : Renderer("VERTICAL_SCROLL", options.showAdvancedSettings)

    class HorizontalScroll(options: HorizontalScrollRendererOptions) : Renderer("HORIZONTAL_SCROLL", options.showAdvancedSettings)

    /**
     * Because Renderer is sealed, a when over it can cover these five subclasses without an else
     * branch.
     */
    class AutoPage(options: AutoPageRendererOptions) : Renderer("AUTO_PAGE", options.showAdvancedSettings)
}

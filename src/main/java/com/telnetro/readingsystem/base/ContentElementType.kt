/*
 * Classifies the element an event targets: "img" or "image" in any case gives IMAGE, and anything
 * else, null included, gives OTHER.
 */
package com.telnetro.readingsystem.base

/**
 * The kind of a content element that an event targets.
 */
enum class ContentElementType {
    IMAGE,
    OTHER;

    companion object {
        /** An img or svg image element is an IMAGE, anything else OTHER. */
        fun fromElementName(name: String?): ContentElementType =
            if (name.equals("img", true) || name.equals("image", true)) IMAGE else OTHER
    }
}

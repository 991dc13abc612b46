/*
 * Persists one locator per publication. saveLocator writes the locator's fields as a single JSON
 * object string and overwrites any earlier entry under the same identifier. getSavedLocator parses
 * that string back into a SimpleLocator.
 */
package com.torberio.preferences

import android.content.Context
import com.fasterxml.jackson.core.JsonFactory
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ObjectNode
import shared.core.model.locator.SimpleLocator
import java.io.StringWriter

/**
 * Keeps the last locator of each publication in SharedPreferences, as the locator's JSON under
 * the identifier of its publication.
 */
class PreferencesManager(context: Context) {

    private val preferences = context.getSharedPreferences("locators", Context.MODE_PRIVATE)

    fun saveLocator(locator: SimpleLocator) {
        val writer = StringWriter()
        // use closes the generator, which flushes it into the writer before toString reads it.
        // locator.writeTo writes fields only, so the start and end object calls wrap them.
        JsonFactory().createGenerator(writer).use { generator ->
            generator.writeStartObject()
            locator.writeTo(generator)
            generator.writeEndObject()
        }
        // apply commits in the background, so this returns before the value reaches disk.
        preferences.edit().putString(locator.publicationIdentifier, writer.toString()).apply()
    }

    /** Null when nothing was saved for the publication. */
    fun getSavedLocator(identifier: String): SimpleLocator? {
        val json = preferences.getString(identifier, null) ?: return null
        // The cast expects a JSON object, which is what saveLocator always stores.
        return SimpleLocator.parse(ObjectMapper().readTree(json) as ObjectNode)
    }
}

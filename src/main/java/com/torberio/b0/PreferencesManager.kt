package com.torberio.b0

/** ReaderModule's name for the app's PreferencesManager. */
typealias PreferencesManager = com.torberio.preferences.PreferencesManager

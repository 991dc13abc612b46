/*
 * Koin bindings: each ReaderViewModel gets its constructor argument from get(), and
 * PreferencesManager is one shared instance built from the Android context.
 */
package com.torberio

import com.torberio.preferences.PreferencesManager
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object ReaderModule {

    val readerModule = module {
        viewModel { ReaderViewModel(get()) }
        single { PreferencesManager(androidContext()) }
    }

}

/*
 * Runs the reader screen. onCreate inflates the layout, gives the view model a new engine and the
 * bound views, observes the UI state and error LiveData, and only then opens the intent's Uri.
 * That order keeps the engine and views in place before openPublication runs. Opening reads the
 * Uri through the content resolver and passes the file descriptor, wrapped in ParcelFileReader,
 * together with the format derived from the intent.
 */
package com.torberio

import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import com.torberio.databinding.ActivityReaderBinding
import org.koin.android.ext.android.get
import reading.engine.ReadingSystemEngineFactory
import standin.StandInEngine

/**
 * The reader screen: creates the engine on the stand-in, binds the views to ReaderViewModel and
 * opens the book its intent's Uri names. The action bar shows the book's file name and the page
 * label; error messages show as toasts.
 */
class ReaderActivity : AppCompatActivity() {

    /** Made by Koin for this activity, like its engine. */
    val viewModel: ReaderViewModel by lazy { get<ReaderViewModel>() }

    /** The stand-in of the reading engine, which renders the book (a web view in the real engine). */
    val standIn = StandInEngine()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityReaderBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs on every onCreate, including a re-creation, so each activity instance sets a newly
        // created engine on the view model.
        viewModel.readingSystemEngine = ReadingSystemEngineFactory.create(standIn)
        viewModel.bindViews(binding)
        // A navigation event focuses the reading position only while the screen is started.
        viewModel.setCanNavigate { lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED) }

        // Observing with this activity as owner ties updates to its lifecycle, so they stop once
        // it is destroyed.
        viewModel.getUiState().observe(this, Observer { state -> supportActionBar?.subtitle = state.currentPageLabel })
        // A null message shows no toast.
        viewModel.getErrorMessages().observe(this, Observer { message ->
            if (message != null) Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        })

        // Runs on every onCreate, so a re-created activity opens the book again. Without a data
        // Uri nothing opens.
        intent.data?.let { openBook(it) }
    }

    private fun openBook(uri: Uri) {
        // The title is set before the format check, so an unsupported file still shows its name.
        title = uri.lastPathSegment
        // An unsupported format or a null descriptor returns quietly, with no toast.
        val format = formatOf(uri) ?: return
        val descriptor = contentResolver.openFileDescriptor(uri, "r") ?: return
        viewModel.openPublication(ParcelFileReader(descriptor), format, null)
    }

    /** By the intent's type, else by the file extension; null for anything else. */
    private fun formatOf(uri: Uri): PublicationFormat? {
        // For example, "Book.EPUB" gives "epub", and a name without a dot gives the empty string.
        val extension = uri.lastPathSegment.orEmpty().substringAfterLast('.', "").lowercase()
        // A set intent type takes precedence over the extension, so a file ending in .epub sent
        // with type "text/plain" gives null.
        return when (intent.type ?: extension) {
            "application/epub+zip", "epub" -> PublicationFormat.EPUB
            "application/pdf", "pdf" -> PublicationFormat.PDF
            else -> null
        }
    }
}

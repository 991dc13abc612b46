/*
 * Keeps the engine's live objects in maps keyed by integer ids.
 */
package reading.engine

import app.zip.DataSource
import app.zip.ResourceProvider
import com.telnetro.readingsystem.base.EncryptionMethod

/**
 * What the engine keeps by id: data sources and resource providers (one counter for both), the
 * encryption methods of data sources loaded directly, publications and players.
 */
class EngineStorage {
    /**
     * Incremented before use, so the first id is 1 and 0 is never issued.
     */
    var idCounter = 0
    val dataSources = HashMap<Int, DataSource>()
    val resourceProviders = HashMap<Int, ResourceProvider>()
    val encryptionMethods = HashMap<Int, List<EncryptionMethod>>()
    /**
     * Keeps insertion order; adding an id again replaces its value but keeps its original place.
     */
    val publicationMap = LinkedHashMap<Int, Publication>()
    val players = HashMap<Int, TimelinePlayerImpl>()

    fun addDataSource(dataSource: DataSource): Int {
        dataSources[++idCounter] = dataSource
        return idCounter
    }

    fun removeDataSource(id: Int) {
        // Also drops the id's encryption methods, because both maps are keyed by the same id.
        dataSources.remove(id)
        encryptionMethods.remove(id)
    }

    fun addPublication(publication: Publication) {
        // Keyed by the publication's own id, not by idCounter.
        publicationMap[publication.id] = publication
    }
}

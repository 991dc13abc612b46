/*
 * Holds the tuning numbers for chunk caching and chunk sizing and converts them from and to JSON.
 * Every property is optional when parsing.
 */
package app.zip.archive

import p.c.a.b.g
import p.c.a.c.o0.q_2
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.c.A
import p.c.a.c.r

/**
 * Defaults: a 16,000,000 cache limit, a 400,000 maximum chunk and a 100,000 preferred chunk.
 */
data class ZipResourceProviderOptions(
    /**
     * The size limit of the chunk cache.
     */
    val chunkCacheSize: Int = 16_000_000,

    /**
     * The maximum size of a chunk.
     */
    val maxChunkSize: Int = 400_000,

    /**
     * The preferred size of a chunk.
     */
    val preferredChunkSize: Int = 100_000,
) {
    companion object Parser {
        fun parse(node: q_2): ZipResourceProviderOptions {
            // A null lookup falls back to the constructor's default, so an empty node yields
            // ZipResourceProviderOptions() and nothing here throws.
            val jsonChunkCacheSize = node.A("chunkCacheSize")
            val chunkCacheSize = jsonChunkCacheSize?.r() ?: 16_000_000

            val jsonMaxChunkSize = node.A("maxChunkSize")
            val maxChunkSize = jsonMaxChunkSize?.r() ?: 400_000

            val jsonPreferredChunkSize = node.A("preferredChunkSize")
            val preferredChunkSize = jsonPreferredChunkSize?.r() ?: 100_000

            return ZipResourceProviderOptions(
                chunkCacheSize = chunkCacheSize,
                maxChunkSize = maxChunkSize,
                preferredChunkSize = preferredChunkSize,
            )
        }
    }

    /**
     * All three values are always written, defaults included.
     */
    fun writeJson(generator: g) {
        with(generator) {
            H0("chunkCacheSize")
            M0(chunkCacheSize)
            H0("maxChunkSize")
            M0(maxChunkSize)
            H0("preferredChunkSize")
            M0(preferredChunkSize)
        }
    }
}

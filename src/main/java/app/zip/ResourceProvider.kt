/*
 * Declares access to a package's resources by path: openResource yields a whole Resource, and
 * getResourceInfo yields only its metadata, both under the given ReadOptions.
 */
package app.zip

import app.zip.model.ResourceMetadata

/**
 * Serves the resources of a publication package by path.
 */
interface ResourceProvider {
    /**
     * The resources this provider knows, or null when it cannot list them.
     */
    val resources: List<ResourceMetadata>?

    fun openResource(path: String, options: ReadOptions): Resource

    fun getResourceInfo(path: String, options: ReadOptions): ResourceMetadata
}

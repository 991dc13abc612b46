/*
 * Makes the model's ResourceMetadata usable under the app.zip.resource package by alias.
 */
package app.zip.resource

typealias ResourceMetadata = app.zip.model.ResourceMetadata

/*
 * Sealed set of resource-serving errors, each building a fixed message in its constructor;
 * ZipResourceProvider throws NotFoundException for unknown paths.
 */
package app.zip

/**
 * Exceptions related to serving resources.
 */
sealed class ResourceException(message: String) : Exception(message) {
  class EncryptionMethodNotFoundException(algorithmName: String) : ResourceException(
    "No EncryptionMethod implementation found for algorithmName: $algorithmName."
  )

  class RangeNotSupportedException :
    ResourceException("Range not supported for encrypted content.")

  class NotFoundException : ResourceException("Resource was not found")
}

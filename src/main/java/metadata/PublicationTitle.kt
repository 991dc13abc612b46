package metadata

/**
 * The title of a publication, kept with its metadata items.
 */
class PublicationTitle(val title: String)

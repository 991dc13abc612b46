package p.b.a.d

/** A position or range in a publication; b() names the publication it belongs to. */
typealias a = shared.core.model.locator.SimpleLocator

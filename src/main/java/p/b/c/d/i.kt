package p.b.c.d

typealias i = app.core.api.license.LicenseListener

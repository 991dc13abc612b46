package p.b.c.b

typealias a = app.error.ReadException

package p.b.c.c.a

typealias u_2 = app.reader.epub.EpubReaderPublicationOptions

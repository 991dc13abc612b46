package p.b.c.c.b

typealias b = app.reader.pdf.PdfReaderPublicationOptions

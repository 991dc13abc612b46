package p.b.a.e.c

typealias c = app.pdf.publication.PdfPublicationOptions

package p.b.a.a

typealias d = app.document.node.Length
typealias j = app.document.node.RectMargins

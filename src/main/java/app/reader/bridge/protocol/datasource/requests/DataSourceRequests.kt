/*
 * Defines a bridge request carrying a data source id and two Long offsets, start and end, written
 * after the superclass fields and parsed back from a q_2 node.
 */
package app.reader.bridge.protocol.datasource.requests

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2
import java.io.IOException
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.N0
import p.c.a.c.A
import p.c.a.c.r
import p.c.a.c.u

class RandomAccessDataSourceFetchRequest(val dataSourceId: Int, val start: Long, val end: Long) : NativeBridgeMessage("IRandomAccessDataSourceFetchRequest") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("dataSourceId")
        generator.M0(dataSourceId)
        generator.H0("start")
        // Unlike the Int id, start and end are Long, written through N0 here and read through u()
        // in parse.
        generator.N0(start)
        generator.H0("end")
        generator.N0(end)
    }

    companion object {
        fun parse(node: q_2): RandomAccessDataSourceFetchRequest {
            val dataSourceId = node.A("dataSourceId") ?: throw IOException("JsonParser: Property missing when parsing RandomAccessDataSourceFetch: 'dataSourceId'")
            // No relation between start and end is checked, so any pair is accepted as given.
            val start = node.A("start") ?: throw IOException("JsonParser: Property missing when parsing RandomAccessDataSourceFetch: 'start'")
            val end = node.A("end") ?: throw IOException("JsonParser: Property missing when parsing RandomAccessDataSourceFetch: 'end'")
            return RandomAccessDataSourceFetchRequest(dataSourceId.r(), start.u(), end.u())
        }
    }
}

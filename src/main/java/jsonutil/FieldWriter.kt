/*
 * Writes a number field's value and then starts the object of the next field.
 */
package jsonutil

import p.c.a.b.g
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.g1

object FieldWriter {
    /**
     * Writes the number of the field already named, then names the next field and opens its object;
     * the caller writes the object's fields and closes it.
     */
    fun writeNumberAndObjectField(generator: g, number: Int, fieldName: String) {
        // The number's field name must already be written; otherwise Jackson's generator throws
        // because a value appears where a name is expected.
        generator.M0(number)
        generator.H0(fieldName)
        generator.g1()
    }
}

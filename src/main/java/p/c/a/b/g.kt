/*
 * Gives JsonGenerator calls the short names used by the serialization code. Each extension
 * forwards straight to one generator method.
 */
package p.c.a.b

/** Jackson's JsonGenerator under its short name, with the short members the protocol code calls. */
typealias g = com.fasterxml.jackson.core.JsonGenerator

fun g.H0(name: String) = writeFieldName(name)
fun g.M0(value: Int) = writeNumber(value)
fun g.N0(value: Long) = writeNumber(value)
fun g.K0(value: Double) = writeNumber(value)
/**
 * A null string is written as JSON null, as Jackson's writeString does.
 */
fun g.k1(value: String?) = writeString(value)
fun g.B0(value: Boolean) = writeBoolean(value)
/**
 * Writes the field name and a null value in one call.
 */
fun g.J0(name: String) = writeNullField(name)
fun g.g1() = writeStartObject()
fun g.E0() = writeEndObject()
fun g.c1() = writeStartArray()
fun g.D0() = writeEndArray()

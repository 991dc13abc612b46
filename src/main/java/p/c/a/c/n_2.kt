/*
 * Gives JsonNode reads short names. A returns null for an absent key, and the parse methods turn
 * that null into IOException.
 */
package p.c.a.c

/** Jackson's JsonNode under its short name, with the short members the protocol code calls. */
typealias n_2 = com.fasterxml.jackson.databind.JsonNode

fun n_2.A(name: String): n_2? = get(name)
fun n_2.E(): Boolean = isNull
fun n_2.j(): Boolean = asBoolean()
fun n_2.r(): Int = asInt()
fun n_2.u(): Long = asLong()
fun n_2.l(): Double = asDouble()
fun n_2.w(): String = asText()

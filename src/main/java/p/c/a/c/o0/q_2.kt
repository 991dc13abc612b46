/*
 * Names ObjectNode twice, so q and q_2 are the same type.
 */
package p.c.a.c.o0

/** Jackson's ObjectNode under its short names. */
typealias q_2 = com.fasterxml.jackson.databind.node.ObjectNode
typealias q = q_2

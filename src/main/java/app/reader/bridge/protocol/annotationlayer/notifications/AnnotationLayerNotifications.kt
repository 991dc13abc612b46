/*
 * Defines the annotation-layer notifications as NativeBridgeMessage subclasses, each passing a
 * fixed type string to the superclass. Every writeFields lets the superclass write first and then
 * adds its own fields, framing each nested locator or options value between g1 and E0 around that
 * type's writeTo. Every companion parse rebuilds the message from a q_2 node, requiring each
 * property and checking that nested values are q_2 before handing them to their own parser. The
 * messages without fields ignore the node and never fail to parse.
 */
package app.reader.bridge.protocol.annotationlayer.notifications

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2
import com.telnetro.readingsystem.base.AnnotationLayerOptions
import com.telnetro.readingsystem.base.ViewAnnotationOptions
import java.io.IOException
import p.c.a.b.E0
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.g1
import p.c.a.c.A
import p.c.a.c.r
import shared.core.model.locator.SimpleLocator

/**
 * Carries two Int ids and a SimpleLocator; the only message here with a nested locator.
 */
class AnnotationLayerCreateViewAnnotationsNotification(val layerId: Int, val viewAnnotationId: Int, val locator: SimpleLocator) : NativeBridgeMessage("IAnnotationLayerCreateViewAnnotationsNotification") {
    override fun writeFields(generator: g) {
        // Superclass fields are written before this message's own; every class here keeps that
        // order.
        super.writeFields(generator)
        generator.H0("layerId")
        generator.M0(layerId)
        generator.H0("viewAnnotationId")
        generator.M0(viewAnnotationId)
        // The locator sits under its own key, with g1 and E0 bracketing whatever
        // SimpleLocator.writeTo emits.
        generator.H0("locator")
        generator.g1()
        locator.writeTo(generator)
        generator.E0()
    }

    companion object {
        fun parse(node: q_2): AnnotationLayerCreateViewAnnotationsNotification {
            // Properties are fetched in field order, so with layerId and locator both absent the
            // error names layerId.
            val layerId = node.A("layerId") ?: throw IOException("JsonParser: Property missing when parsing AnnotationLayerCreateViewAnnotations: 'layerId'")
            val viewAnnotationId = node.A("viewAnnotationId") ?: throw IOException("JsonParser: Property missing when parsing AnnotationLayerCreateViewAnnotations: 'viewAnnotationId'")
            val locator = node.A("locator") ?: throw IOException("JsonParser: Property missing when parsing AnnotationLayerCreateViewAnnotations: 'locator'")
            // A locator that is present but is a string or number fails here, before
            // SimpleLocator.parse is reached.
            if (locator !is q_2) throw IOException("JsonParser: Expected an object when parsing SimpleLocatorData. Actual: $locator")
            return AnnotationLayerCreateViewAnnotationsNotification(layerId.r(), viewAnnotationId.r(), SimpleLocator.parse(locator))
        }
    }
}

/**
 * Has no fields: writeFields adds nothing to the superclass output and parse ignores its node.
 */
class AnnotationLayerDestroyAllViewAnnotationsNotification : NativeBridgeMessage("IAnnotationLayerDestroyAllViewAnnotationsNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        /**
         * Never throws; any content in the node is discarded.
         */
        fun parse(node: q_2): AnnotationLayerDestroyAllViewAnnotationsNotification = AnnotationLayerDestroyAllViewAnnotationsNotification()
    }
}

/**
 * Names one view annotation by its layer id and view annotation id, with no options or locator.
 */
class AnnotationLayerDestroyViewAnnotationNotification(val layerId: Int, val viewAnnotationId: Int) : NativeBridgeMessage("IAnnotationLayerDestroyViewAnnotationNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("layerId")
        generator.M0(layerId)
        generator.H0("viewAnnotationId")
        generator.M0(viewAnnotationId)
    }

    companion object {
        /**
         * Both ids are required and converted with r(); there is no nested value to type-check.
         */
        fun parse(node: q_2): AnnotationLayerDestroyViewAnnotationNotification {
            val layerId = node.A("layerId") ?: throw IOException("JsonParser: Property missing when parsing AnnotationLayerDestroyViewAnnotation: 'layerId'")
            val viewAnnotationId = node.A("viewAnnotationId") ?: throw IOException("JsonParser: Property missing when parsing AnnotationLayerDestroyViewAnnotation: 'viewAnnotationId'")
            return AnnotationLayerDestroyViewAnnotationNotification(layerId.r(), viewAnnotationId.r())
        }
    }
}

/**
 * Like the per-annotation options message below, minus viewAnnotationId.
 */
class AnnotationLayerSetDefaultViewAnnotationOptionsNotification(val layerId: Int, val options: ViewAnnotationOptions) : NativeBridgeMessage("IAnnotationLayerSetDefaultViewAnnotationOptionsNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("layerId")
        generator.M0(layerId)
        generator.H0("options")
        generator.g1()
        // ViewAnnotationOptions.writeTo fills the span framed by g1 and E0.
        options.writeTo(generator)
        generator.E0()
    }

    companion object {
        fun parse(node: q_2): AnnotationLayerSetDefaultViewAnnotationOptionsNotification {
            val layerId = node.A("layerId") ?: throw IOException("JsonParser: Property missing when parsing AnnotationLayerSetDefaultViewAnnotationOptions: 'layerId'")
            val options = node.A("options") ?: throw IOException("JsonParser: Property missing when parsing AnnotationLayerSetDefaultViewAnnotationOptions: 'options'")
            // A present options value that is not a q_2 is rejected here instead of reaching
            // ViewAnnotationOptions.parse.
            if (options !is q_2) throw IOException("JsonParser: Expected an object when parsing ViewAnnotationOptions. Actual: $options")
            return AnnotationLayerSetDefaultViewAnnotationOptionsNotification(layerId.r(), ViewAnnotationOptions.parse(options))
        }
    }
}

/**
 * Same shape as the default-options message but with AnnotationLayerOptions, whose own writeTo and
 * parse handle the nested value.
 */
class AnnotationLayerSetLayerOptionsNotification(val layerId: Int, val options: AnnotationLayerOptions) : NativeBridgeMessage("IAnnotationLayerSetLayerOptionsNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("layerId")
        generator.M0(layerId)
        generator.H0("options")
        generator.g1()
        options.writeTo(generator)
        generator.E0()
    }

    companion object {
        fun parse(node: q_2): AnnotationLayerSetLayerOptionsNotification {
            val layerId = node.A("layerId") ?: throw IOException("JsonParser: Property missing when parsing AnnotationLayerSetLayerOptions: 'layerId'")
            val options = node.A("options") ?: throw IOException("JsonParser: Property missing when parsing AnnotationLayerSetLayerOptions: 'options'")
            // Reports the AnnotationLayerOptions type when options is present but not a q_2.
            if (options !is q_2) throw IOException("JsonParser: Expected an object when parsing AnnotationLayerOptions. Actual: $options")
            return AnnotationLayerSetLayerOptionsNotification(layerId.r(), AnnotationLayerOptions.parse(options))
        }
    }
}

/**
 * The only message here with all three: layer id, view annotation id and ViewAnnotationOptions.
 */
class AnnotationLayerSetViewAnnotationOptionsNotification(val layerId: Int, val viewAnnotationId: Int, val options: ViewAnnotationOptions) : NativeBridgeMessage("IAnnotationLayerSetViewAnnotationOptionsNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("layerId")
        generator.M0(layerId)
        generator.H0("viewAnnotationId")
        generator.M0(viewAnnotationId)
        generator.H0("options")
        generator.g1()
        options.writeTo(generator)
        generator.E0()
    }

    companion object {
        fun parse(node: q_2): AnnotationLayerSetViewAnnotationOptionsNotification {
            // Both ids are looked up before options, so a message lacking an id fails on the id
            // even if options is malformed.
            val layerId = node.A("layerId") ?: throw IOException("JsonParser: Property missing when parsing AnnotationLayerSetViewAnnotationOptions: 'layerId'")
            val viewAnnotationId = node.A("viewAnnotationId") ?: throw IOException("JsonParser: Property missing when parsing AnnotationLayerSetViewAnnotationOptions: 'viewAnnotationId'")
            val options = node.A("options") ?: throw IOException("JsonParser: Property missing when parsing AnnotationLayerSetViewAnnotationOptions: 'options'")
            if (options !is q_2) throw IOException("JsonParser: Expected an object when parsing ViewAnnotationOptions. Actual: $options")
            return AnnotationLayerSetViewAnnotationOptionsNotification(layerId.r(), viewAnnotationId.r(), ViewAnnotationOptions.parse(options))
        }
    }
}

/**
 * Carries no visibility value; writing and parsing follow the same empty pattern as the
 * destroy-all message.
 */
class AnnotationLayerSetVisibleNotification : NativeBridgeMessage("IAnnotationLayerSetVisibleNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        /**
         * Returns a fresh instance whatever the node holds.
         */
        fun parse(node: q_2): AnnotationLayerSetVisibleNotification = AnnotationLayerSetVisibleNotification()
    }
}

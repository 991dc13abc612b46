/*
 * Notifications that drive the view: renderers, annotation layers, documents, view options,
 * responsiveness and media-player sync, plus many field-less commands. Every class passes its
 * I-prefixed name to NativeBridgeMessage. writeFields always calls the base first, then for each
 * property calls H0 with the key, followed by one value call chosen by type: M0 for Int, k1 for
 * String, B0 for Boolean, and a writeTo bracketed by g1 and E0 for nested objects. Each companion
 * parse reverses this: it looks up every key with A, throws IOException when A yields null, and
 * converts the results. Field-less classes skip all of that and accept any node.
 */
package app.reader.bridge.protocol.view.notifications

import app.bridge.envelope.NativeBridgeMessage
import p.c.a.b.g
import p.c.a.c.o0.q_2
import com.telnetro.readingsystem.base.ReaderDocument
import com.telnetro.readingsystem.base.ReaderViewOptions
import java.io.IOException
import p.c.a.b.B0
import p.c.a.b.D0
import p.c.a.b.E0
import p.c.a.b.H0
import p.c.a.b.J0
import p.c.a.b.M0
import p.c.a.b.c1
import p.c.a.b.g1
import p.c.a.b.k1
import p.c.a.c.A
import p.c.a.c.E
import p.c.a.c.j
import p.c.a.c.r
import p.c.a.c.w

class ViewAddCustomCssNotification : NativeBridgeMessage("IViewAddCustomCssNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewAddCustomCssNotification = ViewAddCustomCssNotification()
    }
}

/**
 * Carries three required values, and the constructor order rendererId, rendererType,
 * showAdvancedSettings is also the order in which writeFields passes them and parse looks them up.
 */
class ViewAddRendererNotification(val rendererId: Int, val rendererType: String, val showAdvancedSettings: Boolean) : NativeBridgeMessage("IViewAddRendererNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        // Each H0 call takes the property name exactly as parse looks it up with A, so renaming a
        // key on one side only makes parse throw the missing-property error.
        generator.H0("rendererId")
        generator.M0(rendererId)
        generator.H0("rendererType")
        generator.k1(rendererType)
        generator.H0("showAdvancedSettings")
        generator.B0(showAdvancedSettings)
    }

    companion object {
        fun parse(node: q_2): ViewAddRendererNotification {
            // All three lookups run before any conversion, so the first absent key in this order
            // is the one reported: a node holding only rendererId fails with the message naming
            // 'rendererType', even though 'showAdvancedSettings' is absent too.
            val rendererId = node.A("rendererId") ?: throw IOException("JsonParser: Property missing when parsing ViewAddRenderer: 'rendererId'")
            val rendererType = node.A("rendererType") ?: throw IOException("JsonParser: Property missing when parsing ViewAddRenderer: 'rendererType'")
            val showAdvancedSettings = node.A("showAdvancedSettings") ?: throw IOException("JsonParser: Property missing when parsing ViewAddRenderer: 'showAdvancedSettings'")
            // Conversion happens only after every key was found; r, w and j are applied to the
            // found values, and their results must be the Int, String and Boolean the constructor
            // takes.
            return ViewAddRendererNotification(rendererId.r(), rendererType.w(), showAdvancedSettings.j())
        }
    }
}

class ViewClearContentSelectionNotification : NativeBridgeMessage("IViewClearContentSelectionNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewClearContentSelectionNotification = ViewClearContentSelectionNotification()
    }
}

/**
 * Holds one required layerId; writeFields and parse mirror each other on that single key, and the
 * destroy notification below uses the identical layout.
 */
class ViewCreateAnnotationLayerNotification(val layerId: Int) : NativeBridgeMessage("IViewCreateAnnotationLayerNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("layerId")
        generator.M0(layerId)
    }

    companion object {
        fun parse(node: q_2): ViewCreateAnnotationLayerNotification {
            // A node without layerId fails here before r is applied, so no instance with a default
            // id is ever built.
            val layerId = node.A("layerId") ?: throw IOException("JsonParser: Property missing when parsing ViewCreateAnnotationLayer: 'layerId'")
            return ViewCreateAnnotationLayerNotification(layerId.r())
        }
    }
}

class ViewDestroyAnnotationLayerNotification(val layerId: Int) : NativeBridgeMessage("IViewDestroyAnnotationLayerNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("layerId")
        generator.M0(layerId)
    }

    companion object {
        fun parse(node: q_2): ViewDestroyAnnotationLayerNotification {
            val layerId = node.A("layerId") ?: throw IOException("JsonParser: Property missing when parsing ViewDestroyAnnotationLayer: 'layerId'")
            return ViewDestroyAnnotationLayerNotification(layerId.r())
        }
    }
}

class ViewRefreshNotification : NativeBridgeMessage("IViewRefreshNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewRefreshNotification = ViewRefreshNotification()
    }
}

/**
 * Unlike ViewAddRendererNotification it declares no rendererId, so parse needs no key and never
 * throws.
 */
class ViewRemoveRendererNotification : NativeBridgeMessage("IViewRemoveRendererNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewRemoveRendererNotification = ViewRemoveRendererNotification()
    }
}

/**
 * Uses the same single-Int layout as the layer notifications, keyed 'rendererId' like the add
 * notification.
 */
class ViewSetActiveRendererNotification(val rendererId: Int) : NativeBridgeMessage("IViewSetActiveRendererNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("rendererId")
        generator.M0(rendererId)
    }

    companion object {
        fun parse(node: q_2): ViewSetActiveRendererNotification {
            val rendererId = node.A("rendererId") ?: throw IOException("JsonParser: Property missing when parsing ViewSetActiveRenderer: 'rendererId'")
            return ViewSetActiveRendererNotification(rendererId.r())
        }
    }
}

class ViewSetAllowedGestureTypesNotification : NativeBridgeMessage("IViewSetAllowedGestureTypesNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewSetAllowedGestureTypesNotification = ViewSetAllowedGestureTypesNotification()
    }
}

class ViewSetContentDocumentEventHandlersEnabledNotification : NativeBridgeMessage("IViewSetContentDocumentEventHandlersEnabledNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewSetContentDocumentEventHandlersEnabledNotification = ViewSetContentDocumentEventHandlersEnabledNotification()
    }
}

class ViewSetContentOnActiveRendererMissingNotification : NativeBridgeMessage("IViewSetContentOnActiveRendererMissingNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewSetContentOnActiveRendererMissingNotification = ViewSetContentOnActiveRendererMissingNotification()
    }
}

class ViewSetContentOnEmptyPageNotification : NativeBridgeMessage("IViewSetContentOnEmptyPageNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewSetContentOnEmptyPageNotification = ViewSetContentOnEmptyPageNotification()
    }
}

class ViewSetContentOnLicenseGracePeriodExpiredNotification : NativeBridgeMessage("IViewSetContentOnLicenseGracePeriodExpiredNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewSetContentOnLicenseGracePeriodExpiredNotification = ViewSetContentOnLicenseGracePeriodExpiredNotification()
    }
}

class ViewSetContentOnLoadErrorNotification : NativeBridgeMessage("IViewSetContentOnLoadErrorNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewSetContentOnLoadErrorNotification = ViewSetContentOnLoadErrorNotification()
    }
}

class ViewSetContentOnLoadingNotification : NativeBridgeMessage("IViewSetContentOnLoadingNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewSetContentOnLoadingNotification = ViewSetContentOnLoadingNotification()
    }
}

class ViewSetContentSelectionEnabledNotification : NativeBridgeMessage("IViewSetContentSelectionEnabledNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewSetContentSelectionEnabledNotification = ViewSetContentSelectionEnabledNotification()
    }
}

class ViewSetMarginsNotification : NativeBridgeMessage("IViewSetMarginsNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewSetMarginsNotification = ViewSetMarginsNotification()
    }
}

/**
 * Carries an ordered list of ReaderDocument values; parse keeps the node's element order, and
 * writeFields writes the list in that same order.
 */
class ViewSetReaderDocumentsNotification(val documents: List<ReaderDocument>) : NativeBridgeMessage("IViewSetReaderDocumentsNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("documents")
        // The c1 and D0 calls bracket the loop and run even when documents is empty, so an empty
        // list still produces that pair with nothing between.
        generator.c1()
        for (item in documents) {
            // Each document's writeTo runs between its own g1 and E0 calls, the same wrapping used
            // for single nested values such as options below.
            generator.g1()
            item.writeTo(generator)
            generator.E0()
        }
        generator.D0()
    }

    companion object {
        fun parse(node: q_2): ViewSetReaderDocumentsNotification {
            // A missing documents key throws, while an empty collection passes and yields an empty
            // list.
            val documents = node.A("documents") ?: throw IOException("JsonParser: Property missing when parsing ViewSetReaderDocuments: 'documents'")
            // Every element must be a q_2, and the first one that is not aborts the whole parse
            // with an IOException that prints that element; a list of three documents with a bad
            // second entry yields no instance at all.
            return ViewSetReaderDocumentsNotification(documents.map { if (it is q_2) ReaderDocument.parse(it) else throw IOException("JsonParser: Expected an object when parsing ReaderDocument. Actual: $it") })
        }
    }
}

class ViewSetRefreshOnResizeEnabledNotification : NativeBridgeMessage("IViewSetRefreshOnResizeEnabledNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewSetRefreshOnResizeEnabledNotification = ViewSetRefreshOnResizeEnabledNotification()
    }
}

class ViewSetRendererOptionsNotification : NativeBridgeMessage("IViewSetRendererOptionsNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
    }

    companion object {
        fun parse(node: q_2): ViewSetRendererOptionsNotification = ViewSetRendererOptionsNotification()
    }
}

class ViewSetResponsiveNotification(val enabled: Boolean) : NativeBridgeMessage("IViewSetResponsiveNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("enabled")
        generator.B0(enabled)
    }

    companion object {
        fun parse(node: q_2): ViewSetResponsiveNotification {
            val enabled = node.A("enabled") ?: throw IOException("JsonParser: Property missing when parsing ViewSetResponsive: 'enabled'")
            return ViewSetResponsiveNotification(enabled.j())
        }
    }
}

/**
 * Holds an optional player id, for which null is a valid value.
 */
class ViewSetSyncMediaPlayerNotification(val playerId: Int?) : NativeBridgeMessage("IViewSetSyncMediaPlayerNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        // Both branches hand the key 'playerId' to the generator, through H0 or J0, and the key
        // must always be passed because parse treats its absence as an error rather than as null.
        if (playerId != null) {
            generator.H0("playerId")
            generator.M0(playerId)
        } else generator.J0("playerId")
    }

    companion object {
        fun parse(node: q_2): ViewSetSyncMediaPlayerNotification {
            val playerId = node.A("playerId") ?: throw IOException("JsonParser: Property missing when parsing ViewSetSyncMediaPlayer: 'playerId'")
            // Presence and null are separate checks: an absent key throws above, a found value for
            // which E() is true becomes null, and otherwise r produces the Int.
            return ViewSetSyncMediaPlayerNotification(if (playerId.E()) null else playerId.r())
        }
    }
}

/**
 * Wraps one ReaderViewOptions object, written and read as a nested value under 'options'.
 */
class ViewSetViewOptionsNotification(val options: ReaderViewOptions) : NativeBridgeMessage("IViewSetViewOptionsNotification") {
    override fun writeFields(generator: g) {
        super.writeFields(generator)
        generator.H0("options")
        // The g1 call before options.writeTo and the E0 call after it must stay paired, and parse
        // expects 'options' to hold a q_2.
        generator.g1()
        options.writeTo(generator)
        generator.E0()
    }

    companion object {
        fun parse(node: q_2): ViewSetViewOptionsNotification {
            val options = node.A("options") ?: throw IOException("JsonParser: Property missing when parsing ViewSetViewOptions: 'options'")
            // A present value that is not a q_2 fails with a different message from a missing key;
            // this message names ReaderViewOptions and prints the value found, which keeps the two
            // failures apart.
            if (options !is q_2) throw IOException("JsonParser: Expected an object when parsing ReaderViewOptions. Actual: $options")
            return ViewSetViewOptionsNotification(ReaderViewOptions.parse(options))
        }
    }
}

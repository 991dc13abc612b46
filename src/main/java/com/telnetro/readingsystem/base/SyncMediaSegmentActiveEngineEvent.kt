/*
 * Models a sync media event that reports the active segment, adding a segment index and a target
 * list to the four values passed to `ReaderEvent`. `parse` reads all six values from a `q_2` node
 * and throws an `IOException` at the first required key that is missing. `objectType` is the one
 * exception: it falls back to a fixed constant. `writeTo` calls `super.writeTo` first and then
 * appends `segmentIndex` and `targets`, so the subclass fields follow whatever the base writes.
 */
package com.telnetro.readingsystem.base

import java.io.IOException
import p.c.a.b.g
import p.c.a.c.o0.q_2
import p.c.a.b.H0
import p.c.a.b.M0
import p.c.a.b.g1
import p.c.a.b.E0
import p.c.a.b.c1
import p.c.a.b.D0
import p.c.a.c.A
import p.c.a.c.r

/**
 * `segmentIndex` and `targets` are private, so outside this class they appear only in `writeTo`
 * output. The other four values go straight to the `ReaderEvent` constructor.
 */
public class SyncMediaSegmentActiveEngineEvent(
    objectType: SyncMediaObjectType,
    type: SyncMediaType,
    approximateElapsedTimeMs: Int,
    syncMediaTimelinePosition: SyncMediaTimelinePosition,
    private val segmentIndex: Int,
    private val targets: List<SyncMediaSegmentTarget>,
) : ReaderEvent(objectType, type, approximateElapsedTimeMs, syncMediaTimelinePosition) {
    internal companion object {
        @Throws(IOException::class)
        fun parse(node: q_2): SyncMediaSegmentActiveEngineEvent {
            // `objectType` is the only optional key. When `A` yields null it defaults to
            // `SYNC_MEDIA_SEGMENT_ACTIVE_ENGINE_EVENT`; a present value always goes through
            // `SyncMediaObjectType.parse`, even if it names another event type.
            val objectTypeNode = node.A("objectType")
            val objectType = if (objectTypeNode == null) SyncMediaObjectType.SYNC_MEDIA_SEGMENT_ACTIVE_ENGINE_EVENT else SyncMediaObjectType.parse(objectTypeNode)
            val typeNode = node.A("type")
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'type'")
            val type = SyncMediaType.parse(typeNode)
            val approximateElapsedTimeMsNode = node.A("approximateElapsedTimeMs")
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'approximateElapsedTimeMs'")
            // Numbers are read with `r()` as given, with no range check, so a negative elapsed
            // time or segment index passes through unchanged.
            val approximateElapsedTimeMs = approximateElapsedTimeMsNode.r()
            val syncMediaTimelinePositionNode = node.A("syncMediaTimelinePosition")
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'syncMediaTimelinePosition'")
            // This object has no `E()` branch: the position is non-nullable, so it must be a
            // `q_2`, and anything else throws.
            val syncMediaTimelinePosition = if (syncMediaTimelinePositionNode is q_2) SyncMediaTimelinePosition.parse(syncMediaTimelinePositionNode) else throw IOException("JsonParser: Expected an object when parsing SyncMediaTimelinePositionData. Actual: " + syncMediaTimelinePositionNode)
            val segmentIndexNode = node.A("segmentIndex")
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'segmentIndex'")
            val segmentIndex = segmentIndexNode.r()
            val targetsNode = node.A("targets")
                ?: throw IOException("JsonParser: Property missing when parsing SyncMediaSegmentActiveEngineEventData: 'targets'")
            // Targets keep input order. One non-object element fails the whole parse, so a partial
            // list is never returned.
            val targets = targetsNode.map {
                if (it is q_2) SyncMediaSegmentTarget.parse(it) else throw IOException("JsonParser: Expected an object when parsing SyncMediaSegmentTargetData. Actual: " + it)
            }
            return SyncMediaSegmentActiveEngineEvent(objectType = objectType,
                    type = type,
                    approximateElapsedTimeMs = approximateElapsedTimeMs,
                    syncMediaTimelinePosition = syncMediaTimelinePosition,
                    segmentIndex = segmentIndex,
                    targets = targets)
        }
    }

    /**
     * `super.writeTo` must run first so the base fields come before these two. This method adds no
     * `g1`/`E0` pair around its own fields, leaving that to the caller.
     */
    public override fun writeTo(generator: g): Unit {
        super.writeTo(generator)
        generator.H0("segmentIndex")
        // `M0` receives the `Int` index directly, the counterpart of `r()` in `parse`.
        generator.M0(segmentIndex)
        generator.H0("targets")
        // The target list is always written, so an empty one still produces the `c1`/`D0` pair.
        // Each target is wrapped in its own `g1`/`E0` pair.
        generator.c1()
        for (targetsItem in targets) {
            generator.g1()
            targetsItem.writeTo(generator)
            generator.E0()
        }
        generator.D0()
    }
}

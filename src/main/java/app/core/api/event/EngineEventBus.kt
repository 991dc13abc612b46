package app.core.api.event

/**
 * The engine's bus of events that the engine reported over the bridge.
 */
interface EngineEventBus

package event.server

/**
 * EventBus event: the server at [position] of the list was confirmed on the disconnect screen.
 */
class ChangeServerEvent(@JvmField val position: Int)

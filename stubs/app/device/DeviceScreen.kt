// Stand-in for a Cast device picker's screen and its event stream (renamed).
package app.device

class DeviceEvent(val id: String, val selected: Boolean)

class CastDevice(val id: String)

class DeviceEvents {
    fun emit(event: DeviceEvent) {}
}

class DeviceSession(val events: DeviceEvents?)

class DeviceViewModel(val session: DeviceSession?)

class DeviceScreen<T>(val device: CastDevice, val viewModel: DeviceViewModel?)

// Stand-in for Firebase measurement's runtime and logger.
package measurement

class MeasurementLogger

class MeasurementRuntime {
    @JvmField val logger = MeasurementLogger()
    companion object {
        @JvmStatic fun getInstance(service: android.app.Service, a: Any?, b: Any?) = MeasurementRuntime()
        @JvmStatic fun checkInitialized(logger: Any?) {}
    }
}

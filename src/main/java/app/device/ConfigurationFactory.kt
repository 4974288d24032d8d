/*
 * Builds a new Configuration on each invoke from the app component, the dependencies provider and
 * the measurement provider.
 */
package app.device

internal class ConfigurationFactory(
    private val appComponent: AppComponent,
    private val dependencies: DependenciesProvider,
    private val measurementProvider: OpenMeasurementProvider
) : () -> Configuration {
    /**
     * sdkConfiguration() is called again on every invoke, so each Configuration carries its result
     * at that moment.
     */
    override fun invoke(): Configuration = Configuration(
        context = appComponent.context,
        base64Wrapper = appComponent.base64Wrapper.value,
        identity = dependencies.identity.value,
        sdkConfiguration = dependencies.sdkConfiguration(),
        openMeasurementManager = measurementProvider.manager.value
    )
}

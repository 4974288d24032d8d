/*
 * Assembles an SdkComponent on each invoke, passing the context, identity, storage, logger,
 * network, module core and device context through from their holders.
 */
package app.device

internal class SdkComponentFactory(
    private val appComponent: AppComponent,
    private val dependencies: Dependencies,
    private val moduleProvider: ModuleProvider
) : () -> SdkComponent {
    /**
     * appKey(), sdkConfiguration() and appSettings() are called anew per invoke, so each component
     * gets their results at that moment.
     */
    override fun invoke(): SdkComponent = SdkComponent(
        context = appComponent.context,
        identity = dependencies.identity.value,
        appKey = dependencies.appKey(),
        sdkConfig = dependencies.sdkConfiguration(),
        appSettings = appComponent.appSettings(),
        storage = dependencies.storage.value,
        logger = dependencies.logger.value,
        network = dependencies.network.value,
        moduleCore = moduleProvider.core.value,
        deviceContext = dependencies.deviceContext.value
    )
}

package providers

/** The dispatching injector's map values: the graph's providers under the name DispatchHolder reads. */
typealias InstanceProvider = provider.ValueProvider

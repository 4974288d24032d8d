package tasks

/** The application's lazily built graph values (MainApplication.primaryTaskRunner, secondaryTaskRunner). */
typealias TaskRunner = inject.NavigatorProvider

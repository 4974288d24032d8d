package actions

/** A link handed to a media source's fetch (ConnectivityAwareUseCase.fetch). */
class FetchRequest(val url: String)

/** The link dialog's sign-in row is ActionClickListener's login kind (BooleanRef, controller, activity, URL ref, 2). */
typealias LoginClickListener = app.handlers.ActionClickListener

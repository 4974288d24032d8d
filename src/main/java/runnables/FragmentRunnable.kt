package runnables

/** The More tab's delayed menu build is DispatchRunnable kind 23. */
typealias FragmentRunnable = app.handlers.DispatchRunnable

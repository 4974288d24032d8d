package tasks

/** The billing-error alert posted by the More tab is TaskRunnable kind 11. */
typealias BillingErrorTask = app.task.TaskRunnable

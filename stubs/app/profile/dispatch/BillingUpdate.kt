// Stand-in for Play Billing's query result (billing result with its items).
package app.profile.dispatch

class BillingUpdate(val outcome: billing.BillingOutcome, val items: List<Any>)

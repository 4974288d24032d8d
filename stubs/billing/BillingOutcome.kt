// Stand-in for Play Billing's BillingResult.
package billing

class BillingOutcome(val responseCode: Int, val debugMessage: String)

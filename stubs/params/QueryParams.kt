// Stand-in for Play Billing's QueryPurchasesParams.
package params

class QueryParams(val productType: String?)

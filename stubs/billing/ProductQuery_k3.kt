// Stand-in for Play Billing's QueryProductDetailsParams.Product (renamed).
package billing

class ProductQuery(@JvmField val productId: String, @JvmField val productType: String?)

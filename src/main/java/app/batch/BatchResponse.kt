/*
 * Carries a batch result plus optional id translations, operations and retry delay.
 */
package app.batch

class BatchResponse(
    val result: BatchResult,
    val idTranslations: Map<String, String>? = null,
    val operations: List<BatchOperation>? = null,
    val retryAfterSeconds: Int? = null,
)

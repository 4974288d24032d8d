// Stand-in for a renamed async result type.
package results

open class AsyncResult

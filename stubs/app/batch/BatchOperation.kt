// Stand-in for OneSignal operation-repo batch types.
package app.batch

enum class BatchResult { SUCCESS, FAIL_RETRY, FAIL_NORETRY }

class BatchOperation

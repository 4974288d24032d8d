// Stand-in for a renamed result provider interface (own result, or one resolved from a repository).
package ads.rx

import results.AsyncResult

interface ResultProvider {
    fun getResult(): Any
    fun resolve(repository: Any): AsyncResult
}

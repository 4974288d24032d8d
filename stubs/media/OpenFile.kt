// Stand-ins for a renamed library's file open action and its result.
package media

class FileResult

interface OpenFileAction {
    fun open(code: Int, fetcher: HlsFetcher, result: FileResult)
}

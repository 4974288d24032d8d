// The result pair (ta.ResultPair) under the package name DownloadListListener imports.
package common

typealias ResultPair<A, B> = ta.ResultPair<A, B>

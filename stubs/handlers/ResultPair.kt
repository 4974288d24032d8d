// Stand-in for a renamed pair type: the same as ta.ResultPair.
package handlers

typealias ResultPair<A, B> = ta.ResultPair<A, B>

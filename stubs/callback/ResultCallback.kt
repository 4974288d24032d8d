// Stand-in for the use-case result callback holder (onResult is a (value, error) function).
package callback

class ResultCallback(@JvmField val onResult: Any)

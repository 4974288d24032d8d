// Stand-in for a library marker callback interface.
package common

interface Callback

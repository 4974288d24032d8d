// Stand-in for SDK model types used by KeyHolder and StatusRecord.
package app.model

interface Listener

enum class StatusType

/*
 * Pairs an optional id with a StatusType status.
 */
package app.status

import app.model.StatusType

class StatusRecord(
    val id: String?,
    val status: StatusType
)

/*
 * Reading context before it is assigned throws UninitializedPropertyAccessException.
 */
package storage

import android.content.Context

/** The HLS manager's storage context (the application context). */
class HlsStorage {
    lateinit var context: Context
}

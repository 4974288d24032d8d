/*
 * Groups an Android context, a post-execution thread and data utilities so they can be passed as
 * one value.
 */
package com.code.data.datastore

import android.content.Context
import com.code.data.utils.DataUtils
import executor.PostExecutionThread

class DataStoreParams(
    val context: Context,
    val postExecutionThread: PostExecutionThread,
    val dataUtils: DataUtils
)

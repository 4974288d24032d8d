/*
 * Groups an Android context with its display measurement and device fields.
 */
package app.device

import android.content.Context

internal class DeviceContext(
    val context: Context,
    val displayMeasurement: DisplayMeasurement,
    val deviceFieldsWrapper: DeviceFields
)

/*
 * Context extensions that show a short toast from text or from a string resource id.
 */
package extensions

import android.content.Context
import android.widget.Toast

fun Context.showToast(text: CharSequence) = Toast.makeText(this, text, Toast.LENGTH_SHORT).show()

fun Context.showToastRes(textRes: Int) = Toast.makeText(this, textRes, Toast.LENGTH_SHORT).show()

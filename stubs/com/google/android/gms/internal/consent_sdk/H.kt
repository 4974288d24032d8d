// Stand-in for a UMP consent value built by a provider from its handler.
package com.google.android.gms.internal.consent_sdk

import android.os.Handler

class H(@JvmField val handler: Handler)

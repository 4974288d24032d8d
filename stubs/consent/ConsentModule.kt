// Stand-in for the consent SDK's module that provides its helper.
package consent

class ConsentModule(private val context: android.content.Context) {
    fun provide() = com.google.android.gms.internal.consent_sdk.b_2.b(context)
}

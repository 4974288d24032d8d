// Stand-in for the obfuscated continuation that Retrofit's suspend await resumes.
package retrofit2

open class g_2

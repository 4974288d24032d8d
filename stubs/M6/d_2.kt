// Stand-in for Firebase Crashlytics (M6.d_2): collects and sends nothing.
package M6

class d_2 {
    fun a() {}
}

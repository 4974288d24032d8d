/* Stand-in for the app's native libraries "sa" and "native-lib": an empty shared library that
 * System.loadLibrary can load. It holds no hidden value (the JNI getters go through stubs/nativelib). */
void native_stub(void) {}

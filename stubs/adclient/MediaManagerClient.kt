// Stand-ins for the ads SDK's flag registry (every flag reads its key's default: all off) and client singletons.
package adclient

import java.util.Random

class FlagRegistry {
    @JvmField
    val flags = Flags()

    class Flags {
        fun get(key: Any?): Any? = key
        fun read(flag: com.google.android.gms.internal.ads.U6_2): Any? = flag.defaultValue
    }

    companion object {
        @JvmField
        val instance = FlagRegistry()
    }
}

class ClientSingletons {
    @JvmField
    val random = Random()

    companion object {
        @JvmField
        val instance = ClientSingletons()
    }
}

// Stand-in for OneSignal's obfuscated thread waiter.
package com.onesignal.common.threading

class b_2

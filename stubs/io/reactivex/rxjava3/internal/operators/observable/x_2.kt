// Stand-in for an obfuscated RxJava-package class used as an ad request type (io.reactivex.rxjava3.internal.operators.observable.x_2)
package io.reactivex.rxjava3.internal.operators.observable

class x_2

// Stand-in for Glide's obfuscated InputStream rewinder factory (com.bumptech.glide.load.data.l_2).
package com.bumptech.glide.load.data

/**
 * Only keeps the pool; unlike Glide's InputStream rewinder factory, it has no build method.
 */
class l_2(val pool: Any?)

// Stand-in for a library data-store provider that MultiTypeHolder kind 18 holds.
package com.code.data.datastore

/**
 * An empty interface with no members.
 */
interface DataStoreProvider

// Stand-ins for Okio's Buffer and ByteString under the names MultiTypeHolder uses: the real classes.
package bytes

typealias ByteBuilder = okio.Buffer

typealias ByteChunk = okio.ByteString

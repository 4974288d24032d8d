// Stand-ins for Firebase encoders' ObjectEncoder, ValueEncoder and EncodingException (renamed).
package encoders

interface ValueEncoder {
    fun encode(value: Any, context: Any)
}

interface TypeEncoder : ValueEncoder

class EncoderMissingException(message: String) : RuntimeException(message)

// Stand-in for Firebase encoders' ProtobufDataEncoderContext (renamed).
package protowriter

class ProtoWriterContext(val stream: java.io.OutputStream, val objectEncoders: Map<*, *>, val valueEncoders: Map<*, *>, val fallback: Any?)

// Stand-ins for obfuscated JSON line and time parsers (parsing.JsonResponseParser, parsing.ResponseParser).
package parsing

object JsonResponseParser {
    @JvmStatic fun parseLine(line: String?): Any = org.json.JSONObject(line ?: "{}")
}

class ResponseParser(val kind: Int)

// Stand-in for an obfuscated JSON line parser (parsing.JsonResponseParser)
package parsing

object JsonResponseParser {
    @JvmStatic fun parseLine(line: String?): Any = org.json.JSONObject(line ?: "{}")
}

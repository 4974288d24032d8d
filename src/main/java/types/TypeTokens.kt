package types

import com.code.domain.app.model.ContentPattern
import com.code.domain.app.model.RequireLoginInfo
import com.google.gson.reflect.TypeToken

/** Gson type of a selector's decrypted login info. */
class RequireLoginInfoToken : TypeToken<RequireLoginInfo>()

/** Gson type of a selector's decrypted content pattern. */
class ContentPatternToken : TypeToken<ContentPattern>()

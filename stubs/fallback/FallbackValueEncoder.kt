// Stand-in for Firebase encoders' fallback encoder (renamed).
package fallback

interface FallbackValueEncoder

// Stand-in for Glide's renamed ResourceDecoder type.
package decode

interface ResourceDecoder

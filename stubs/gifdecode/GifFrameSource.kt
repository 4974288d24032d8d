// Stand-in for Glide's renamed GIF decoder type (a registry key).
package gifdecode

class GifFrameSource

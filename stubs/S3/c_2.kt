// Stand-in for ExoPlayer's obfuscated Metadata (S3.c_2)
package S3

class c_2

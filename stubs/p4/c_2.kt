// Stand-in for ExoPlayer's obfuscated CueGroup (p4.c_2)
package p4

class c_2

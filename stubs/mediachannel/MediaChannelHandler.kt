// Stand-in for the Cast SDK's media channel (renamed).
package mediachannel

class MediaChannelHandler

// Stand-in for Cast's message-received callback.
package castmessages

interface MessageCallback

// Stand-in for the listener type of a transfer API that no job reaches.
package app.callbacks

interface TransferListener

// Stand-in for the direction type of a transfer API that no job reaches.
package app.transfer

interface TransferDirection

// Stand-ins for androidx.activity's back-callback holders per API level (renamed).
package backhandling

interface BackHandler

class Api33BackCallback

class Api34BackCallback

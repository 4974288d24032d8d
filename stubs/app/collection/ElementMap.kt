// Stand-in for a renamed collection map (androidx.collection ArrayMap).
package app.collection

class ElementMap

// Stand-in for a renamed fragment type and its lifecycle listener marker.
package fragments

class Fragment

interface FragmentListener

// Stand-in for Play services' Feature (renamed).
package features

class ApiFeature

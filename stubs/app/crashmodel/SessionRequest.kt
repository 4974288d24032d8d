// Stand-in for Crashlytics' session report request.
package app.crashmodel

class SessionRequest

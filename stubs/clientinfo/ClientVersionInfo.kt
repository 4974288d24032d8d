// Stand-in for the ads SDK's client version info.
package clientinfo

class ClientVersionInfo

// Stand-in for the ads SDK's flag registry under a second name: adclient.FlagRegistry (every flag reads its default).
package app.adclient

typealias FlagsHolder = adclient.FlagRegistry

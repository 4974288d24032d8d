// Stand-in for Lottie's renamed network fetcher.
package network

class NetworkFetcher

// Stand-in for the ads SDK's pending load request under another name (the same type as adloading.AdLoadRequest).
package adcontext

typealias AdLoadContext = adloading.AdLoadRequest

// Stand-in for the ad library's app-open show switch (ad SDK piece, no ads are shown here).
package ads

/** The app-open ad's show switch: skipNextShow suppresses the next show (e.g. back from a permission screen). */
class AppOpenAdController {
    @JvmField var skipNextShow = false
}

// Stand-in for the banner library's renamed auto-scroll holder.
package app.banner

class BannerScroller {
    @JvmField var viewPager: Any? = null
}

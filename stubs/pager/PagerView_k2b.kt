// Stand-in for AndroidX's ViewPager: the real class.
package pager

typealias PagerView = androidx.viewpager.widget.ViewPager

// Obfuscated members on real classes that DispatchHolder calls: DrawerLayout (drawer open, lock mode, close), RecyclerView (child detached).
package app.profile.dispatch

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView

fun DrawerLayout.m(child: View?) = child != null && isDrawerOpen(child)
fun DrawerLayout.h(child: View?) = if (child == null) 0 else getDrawerLockMode(child)
fun DrawerLayout.b(child: View?) { if (child != null) closeDrawer(child) }
fun RecyclerView.L(child: View) {}

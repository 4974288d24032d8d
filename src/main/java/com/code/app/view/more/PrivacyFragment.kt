/*
 * Shows a web page under a toolbar whose back arrow finishes the screen. createContentView binds
 * the views, setupViews wires the arrow, and loadData picks and loads the URL.
 */
package com.code.app.view.more

import android.view.View
import android.webkit.WebView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.code.app.R
import com.code.app.view.base.BaseFragment
import com.code.data.utils.AppConfigHolder
import com.google.android.gms.internal.measurement.q1_2
import com.google.android.material.appbar.AppBarLayout
import viewbinding.ViewFinder

class PrivacyFragment : BaseFragment() {

  lateinit var binding: q1_2

  /**
   * id is moved to each view just before its lookup, so the exception names the first of app bar,
   * toolbar or web view that is missing.
   */
  override fun createContentView(): View {
    val view = layoutInflater.inflate(R.layout.fragment_privacy, null, false)
    var id = R.id.privacy_app_bar
    if (ViewFinder.findChildViewById<AppBarLayout>(R.id.privacy_app_bar, view) != null) {
      id = R.id.privacy_toolbar
      val toolbar = ViewFinder.findChildViewById<Toolbar>(R.id.privacy_toolbar, view)
      if (toolbar != null) {
        id = R.id.privacy_web_view
        val webView = ViewFinder.findChildViewById<WebView>(R.id.privacy_web_view, view)
        if (webView != null) {
          val root = view as ConstraintLayout
          binding = q1_2(root, toolbar, webView)
          return root
        }
      }
    }
    throw NullPointerException(
      "Missing required view with ID: " + view.resources.getResourceName(id)
    )
  }

  override fun setupViews() {
    (binding.c as Toolbar).setNavigationIcon(R.drawable.ic_arrow_back)
    (binding.c as Toolbar).setNavigationOnClickListener { _ -> finish() }
  }

  override fun onViewsReady() {}

  override fun loadData() {
    val config = AppConfigHolder.config
    val data = arguments
    // The URL comes from the "url" argument, then config.privacy, then the fixed default. Only
    // null falls through, so an empty string at any step is loaded as it is.
    val url = data?.getString("url") ?: config.privacy ?: "https://www.apps.example/privacy.html"
    (binding.d as WebView).loadUrl(url)
  }
}

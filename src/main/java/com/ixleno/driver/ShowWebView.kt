/*
 * Shows a web page in a WebView, taking the address from the launching Intent's "url" extra. The
 * nested client keeps every navigation inside that WebView. While the device is online, it shows a
 * non-cancelable animated loading dialog each time a page starts and closes it when the page
 * finishes. Load errors are reported with a short toast.
 */
package com.ixleno.driver

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.DrawableImageViewTarget
import com.ixleno.driver.utils.Colorchange
import com.ixleno.driver.utils.NetworkStatus

class ShowWebView : AppCompatActivity() {
    companion object {
        var url: String? = null
    }

    private var mDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.show_web_view)
        val extra = intent.extras
        // A missing extra or absent extras bundle yields an empty string, which is still passed to
        // loadUrl. This local val shadows the companion url field.
        val url = extra?.getString("url") ?: ""
        // The !! throws if the layout has no view with id webView. The client is set before
        // loadUrl so the first page already gets the loading dialog.
        findViewById<WebView>(R.id.webView)!!.apply {
            webViewClient = MyWebViewClient(this@ShowWebView)
        }
        findViewById<WebView>(R.id.webView)!!.loadUrl(url)

    }


    /**
     * There is one instance per WebView, and mDialog holds the dialog for the page currently
     * loading, so start and finish callbacks pair up on it.
     */
    class MyWebViewClient(private val context: Context) : WebViewClient() {
        private var mDialog: Dialog? = null

        /**
         * Both overrides load the target in the same view and return true, so links stay in this
         * activity. This one handles the request-based callback; the one below handles the
         * string-based callback used on older platform versions.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url=request?.url.toString()
            view?.loadUrl(url)
            return true
        }

        override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(webView, url, favicon)
            try {
                    if (NetworkStatus.isOnline(context)) {
                        // Dismissing the previous dialog first means repeated page starts without
                        // a finish in between leave only one dialog showing.
                        if (mDialog != null) {
                            mDialog!!.dismiss()
                        }

                        val customView = View.inflate(context, R.layout.progress_bar, null)
                        mDialog = Dialog(context, R.style.dialogwinddow)
                        // The cast assumes progress_bar's root is a ViewGroup; otherwise the
                        // exception lands in the catch and the new dialog is never shown.
                        Colorchange.ChangeColor(customView as ViewGroup, context)
                        mDialog!!.setContentView(customView)
                        mDialog!!.setCancelable(false)
                        mDialog!!.show()
                        val imageViewTarget = DrawableImageViewTarget(mDialog!!.findViewById(R.id.giff))
                        // Disk caching is off, so the bundled animation is loaded from resources
                        // each time rather than stored on disk.
                        Glide.with(context)
                                .load(R.raw.loading_anim)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(imageViewTarget)
                    }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            webView.loadUrl(url)
            return true
        }
        override fun onReceivedError(view: WebView, req: WebResourceRequest, rerr: WebResourceError) {
            // The message embeds the WebResourceError object's toString, not its description text.
            Toast.makeText(context, "Got Error! $rerr", Toast.LENGTH_SHORT).show()
        }
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            try {
                    // The isShowing check skips a dialog that was never shown or is already
                    // closed.
                    if (mDialog != null) {
                        if (mDialog!!.isShowing)
                            mDialog!!.dismiss()
                    }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }
}

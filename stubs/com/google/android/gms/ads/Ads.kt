// Stand-in for Google Mobile Ads (AdView, AdRequest, InterstitialAd, AdListener), an ad service that
// is not rebuilt here: it fetches and shows nothing, so no ad is ever loaded.
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class AdRequest private constructor() {
    class Builder {
        fun build(): AdRequest = AdRequest()
    }
}

open class AdListener {
    open fun onAdClosed() {}
}

// Stays empty, so it takes no room in its layout.
class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    fun loadAd(request: AdRequest) {}
}

class InterstitialAd(context: Context) {
    var adListener: AdListener? = null
    val isLoaded: Boolean
        get() = false

    fun setAdUnitId(adUnitId: String) {}

    fun loadAd(request: AdRequest) {}

    fun show() {}
}

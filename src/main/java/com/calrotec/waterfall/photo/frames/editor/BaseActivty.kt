package com.calrotec.waterfall.photo.frames.editor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

/**
 * Base of the app's screens: the banner of the current layout and one interstitial ad, loaded when
 * the screen is created and shown between screens.
 */
open class BaseActivty : Activity() {
    private lateinit var baseInterstitialAd: InterstitialAd

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        baseInterstitialAd = InterstitialAd(this)
        baseInterstitialAd.setAdUnitId(getString(R.string.interstitial_id))
        baseInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    fun showBanner() {
        findViewById<AdView>(R.id.adView).loadAd(AdRequest.Builder().build())
    }

    fun showInterstitialAd() {
        if (baseInterstitialAd.isLoaded)
            baseInterstitialAd.show()
    }

    // With an ad loaded, the next screen opens when the ad is closed; without one, at once.
    fun showAdsAndNextActivity(cls: Class<*>) {
        if (baseInterstitialAd.isLoaded) {
            baseInterstitialAd.adListener = object : AdListener() {
                override fun onAdClosed() {
                    startActivity(Intent(this@BaseActivty, cls))
                }
            }
            baseInterstitialAd.show()
        } else {
            startActivity(Intent(this, cls))
        }
    }
}

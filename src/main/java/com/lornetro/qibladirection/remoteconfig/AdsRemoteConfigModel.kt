/*
 * Gson fills each property from the JSON key of the same name. Renaming a property stops its key
 * from matching, and the placement falls back to its default. Each placement starts as a new
 * RemoteAdDetails with show false, priority 0 and time 0.
 */
package com.lornetro.qibladirection.remoteconfig

/**
 * The ad settings parsed with Gson from the remote config JSON. A placement missing from the JSON
 * keeps its default, which does not show.
 */
class AdsRemoteConfigModel {
    var mainInterstitial = RemoteAdDetails()
    var showTimeBaseAds = RemoteAdDetails()
    var splashAppOpen = RemoteAdDetails()
    var appOpenAd = RemoteAdDetails()
    var splashInterstitial = RemoteAdDetails()
    var splashScreenNative = RemoteAdDetails()
    var splashScreenBanner = RemoteAdDetails()
    var quranActivityNative = RemoteAdDetails()
    var greetingNative = RemoteAdDetails()
    var qiblaNative = RemoteAdDetails()
    var moreFeatureNative = RemoteAdDetails()
    var tasbeehNative = RemoteAdDetails()
    var searchQuranNative = RemoteAdDetails()
    var salahNative = RemoteAdDetails()
    var ramazanNative = RemoteAdDetails()
    var notificationNative = RemoteAdDetails()
    var hajjUmeraNative = RemoteAdDetails()
    var duasActivityNative = RemoteAdDetails()
    var dashbordBottomNative = RemoteAdDetails()
    var dashbordBottomBanner = RemoteAdDetails()
    var comunityNative = RemoteAdDetails()
    var ayatulKursiNative = RemoteAdDetails()
    var hijriCalanderNative = RemoteAdDetails()
    var courseDetaileNative = RemoteAdDetails()
    /**
     * These two are nested objects. If they are missing from the JSON, they keep "#FF9800" and
     * showSubscriptionScreen false.
     */
    var adColor = AdColor()
    var premiumScreenData = PremiumScreenData()
}

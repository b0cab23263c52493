/*
 * Coordinates three interstitial slots (profit, common and stock) and one capture banner through a
 * single enum instance. Each slot pairs a lazily built AdInterstitial with a click counter.
 * Callers load an ad, bump the counter on clicks, ask readyAd* whether it may show, then call
 * showAd*, which stamps the view time and resets counters so the other slots wait. Readiness needs
 * a loaded ad, a counter at or above the SP click cycle, and a last view older than the SP minimum
 * seconds.
 */
package com.bravatix.sv.appcommon.ad;

import android.util.Log;
import android.view.ViewGroup;

import com.bravatix.sv.appbase.activity.AppbaseActivity;
import com.bravatix.sv.appbase.application.App;
import com.bravatix.sv.appbase.storage.SP;

import java.util.Map;

/**
 * 広告は以下です。
 * - 利益確定広告 : 「インタースティシャル」
 *
 * @see #clickCountProfit
 * @see #getAdProfit()
 * @see #adProfit
 *
 * - 在庫広告 : 「インタースティシャル」
 *
 * - キャプチャ広告 : 「ラインバナー」／「レクタングル」
 *
 * - その他共通広告 「インタースティシャル」
 *
 * @see #clickCountCommon
 * @see #getAdCommon()
 * @see #adCommon
 *
 */
public enum Ads {

    /**
     * The sole instance; all interstitial and capture state is reached through Ads.instance.
     */
    instance;

    public static final String TARGET_CLASS = "TARGET_CLASS";

    /**
     * Starts at 0, not -1, so the getter does not seed it from SP until destoryAll sets it to -1;
     * until then it must be counted up to the cycle by addClickCountProfit.
     */
    private static int clickCountProfit = 0;
    private static AdInterstitial adProfit;

    // 共通：-1 は未初期化、初回取得時にクリック周期で初期化する
    private static int clickCountCommon = -1;
    private static AdInterstitial adCommon;

    // 在庫
    private static int clickCountStock = -1;
    private static AdInterstitial adStock;

    /**
     * Builds all three interstitial instances if absent, and seeds any uninitialized counters,
     * before attaching the same listener to each.
     */
    public void setAdInterstitialListener(AdInterstitialListener listener) {
        getAdProfit().setAdInterstitialListener(listener);
        getAdCommon().setAdInterstitialListener(listener);
        getAdStock().setAdInterstitialListener(listener);
    }

    // 利益確定

    /**
     * 利益確定広告インスタンス。インスタンス化されてない場合は、インスタンス化する。
     */
    private AdInterstitial getAdProfit() {
        // Seeding the counter with the cycle value makes the count condition in readyAdProfit true
        // at once; for example, a cycle of 5 gives a count of 5, and 5 >= 5.
        if(clickCountProfit < 0) {
            clickCountProfit = SP.instance.getAdInterstitial_ProfitClickCycle(App.getAppContext());
        }

        if(adProfit != null) {
            return adProfit;
        }

        adProfit = new AdInterstitial();

        return adProfit;
    }

    /**
     * 利益確定広告ロード
     */
    public void loadAdProfit() {
        // Skips loading within 3 seconds of the last view, with timestamps in seconds; for
        // example, an ad shown at 1000 and a load at 1002 give 1000 >= 999, so the method returns.
        if(getAdProfit().getViewTimestampLast() >= (System.currentTimeMillis() / 1000L - 3L)) {
            return;
        }

        getAdProfit().loadAds(AdPlaceEnum.PROFIT);
    }

    /**
     * 利益確定広告の表示可否。
     */
    public boolean readyAdProfit() {

        final long CURRENT_SEC = System.currentTimeMillis() / 1000L;

        Log.d("Ads", "readyAdProfit hasAd [" + getAdProfit().hasAd() + "]");
        Log.d("Ads", "readyAdProfit clickCountProfit [" + clickCountProfit + "] [" + SP.instance.getAdInterstitial_ProfitClickCycle(App.getAppContext()) + "]");
        Log.d("Ads", "readyAdProfit getViewTimestampLast [" + getAdProfit().getViewTimestampLast() + "] [" + (CURRENT_SEC - SP.instance.getAdInterstitial_ProfitMinSec(App.getAppContext())) + "]");

        // All three conditions must hold; for example, with minSec 60, a last view at 1000 and now
        // at 1061, 1000 < 1001 gives true, while now at 1060 gives false.
        return getAdProfit().hasAd() &&
                clickCountProfit >= SP.instance.getAdInterstitial_ProfitClickCycle(App.getAppContext()) &&
                getAdProfit().getViewTimestampLast() < (CURRENT_SEC - SP.instance.getAdInterstitial_ProfitMinSec(App.getAppContext()));
    }

    /**
     * 利益確定広告表示。表示時刻を記録し、全インタースティシャルのカウントをクリアする
     */
    public void showAdProfit(Map<String, String> data) {
        // The view time is stamped before showAd, so a loadAdProfit call in the next 3 seconds
        // returns early.
        getAdProfit().setViewTimestampLast(System.currentTimeMillis() / 1000L);

        // その他全部出なくする
        clearCountInterstitial();

        getAdProfit().showAd(AdPlaceEnum.PROFIT, data);
    }

    /**
     * 利益確定広告クリックカウントアップ
     *
     * @see #showAdProfit
     */
    public void addClickCountProfit() {
        // Counts up without limit; only showAdProfit or destoryAll brings it back down.
        ++clickCountProfit;
    }

    /**
     * 利益確定アドインスタンスをクリア。
     */
    public void destoryProfit() {
        // Any exception from destroyAd is printed and swallowed; adProfit then stays set because
        // the null assignment is skipped.
        try {
            if(adProfit != null) {
                adProfit.destroyAd();
                adProfit = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    // 共通

    /**
     * 利益確定を含む全インタースティシャルのカウントをクリアする
     */
    private void clearCountInterstitial() {
        // 利益確定広告Clear
        clickCountProfit = 0;

        // 共通
        final long CURRENT_SEC = System.currentTimeMillis() / 1000L;
        // Zeroing the common and stock counters and stamping their view times with now keeps each
        // slot from being ready until its click cycle is reached again and its minimum seconds
        // have passed.
        clickCountCommon = 0;
        getAdCommon().setViewTimestampLast(CURRENT_SEC);

        // 在庫
        clickCountStock = 0;
        getAdStock().setViewTimestampLast(CURRENT_SEC);
    }


    /**
     * Resets only common and stock, leaving the profit counter and view time alone, so a common or
     * stock show does not hold back the profit ad.
     */
    private void clearCountInterstitialNormal() {
        final long CURRENT_SEC = System.currentTimeMillis() / 1000L;

        // 共通
        clickCountCommon = 0;
        getAdCommon().setViewTimestampLast(CURRENT_SEC);

        // 在庫
        clickCountStock = 0;
        getAdStock().setViewTimestampLast(CURRENT_SEC);
    }

    // 共通インスタンス

    private AdInterstitial getAdCommon() {
        // Any negative value seeds the counter from the normal click cycle, which has the same
        // effect on readiness as in getAdProfit.
        if(clickCountCommon < 0) {
            clickCountCommon = SP.instance.getAdInterstitial_NormalClickCycle(App.getAppContext());
        }

        if(adCommon != null) {
            return adCommon;
        }

        adCommon = new AdInterstitial();
        return adCommon;
    }

    /**
     * 共通広告ロード
     */
    public void loadAdCommon() {
        if(getAdCommon().getViewTimestampLast() >= (System.currentTimeMillis() / 1000L - 3L)) {
            return;
        }

        getAdCommon().loadAds(AdPlaceEnum.COMMON);
    }

    /**
     * 共通広告の表示可否。
     */
    public boolean readyAdCommon() {
        final long CURRENT_SEC = System.currentTimeMillis() / 1000L;
        // Uses the same three conditions as readyAdProfit, with the normal click cycle and normal
        // minimum seconds from SP.
        return (
                getAdCommon().hasAd() &&
                clickCountCommon >= SP.instance.getAdInterstitial_NormalClickCycle(App.getAppContext()) &&
                getAdCommon().getViewTimestampLast() < (CURRENT_SEC - SP.instance.getAdInterstitial_NormalMinSec(App.getAppContext()))
        );
    }

    /**
     * 共通広告表示。共通・在庫のカウントをクリアし、表示時刻を記録する
     */
    public void showAdCommon(Map<String, String> data) {

        // その他全部出なくする
        clearCountInterstitialNormal();

        getAdCommon().setViewTimestampLast(System.currentTimeMillis() / 1000L);
        getAdCommon().showAd(AdPlaceEnum.COMMON, data);
    }

    /**
     * @see #showAdCommon
     */
    public void addClickCountCommon() {
        ++clickCountCommon;
    }

    /**
     * 共通アドインスタンスをクリア。
     */
    public void destoryCommon() {
        try {
            if(adCommon != null) {
                adCommon.destroyAd();
                adCommon = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ストック

    private AdInterstitial getAdStock() {
        // Seeds only on exactly -1, the value used by the field initializer and destoryAll.
        if(clickCountStock == -1) {
            clickCountStock = SP.instance.getAdStockInterstitialTask_clickCycle(App.getAppContext());
        }

        if(adStock != null) {
            return adStock;
        }
        adStock = new AdInterstitial();
        return adStock;
    }

    /**
     * ストック広告ロード
     */
    public void loadAdStock() {
        if(getAdStock().getViewTimestampLast() >= (System.currentTimeMillis() / 1000L - 3L)) {
            return;
        }

        getAdStock().loadAds(AdPlaceEnum.STOCK);
    }

    /**
     * ストック広告の表示可否。
     */
    public boolean readyAdStock() {
        final long CURRENT_SEC = System.currentTimeMillis() / 1000L;
        // Readiness uses the stock-task click cycle and minimum seconds from SP.
        return (
                getAdStock().hasAd() &&
                        clickCountStock >= SP.instance.getAdStockInterstitialTask_clickCycle(App.getAppContext()) &&
                        getAdStock().getViewTimestampLast() < (CURRENT_SEC - SP.instance.getAdStockInterstitialTask_minSec(App.getAppContext()))
        );
    }

    /**
     * ストック広告表示。共通・在庫のカウントをクリアし、表示時刻を記録する
     */
    public void showAdStock(Map<String, String> data) {

        // その他全部出なくする
        clearCountInterstitialNormal();

        getAdStock().setViewTimestampLast(System.currentTimeMillis() / 1000L);
        getAdStock().showAd(AdPlaceEnum.STOCK, data);
    }

    /**
     * @see #showAdStock
     */
    public void addClickCountStock() {
        ++clickCountStock;
    }

    /**
     * ストックアドインスタンスをクリア。
     */
    public void destoryStock() {
        try {
            if(adStock != null) {
                adStock.destroyAd();
                adStock = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Interstitialリジュームする
     */
    public void onResumeAdInterstitial() {
        // Forwards only to instances already built, so lifecycle calls never create an
        // interstitial or seed a counter.
        if (adProfit != null) adProfit.onResume();
        if (adCommon != null) adCommon.onResume();
        if (adStock != null) adStock.onResume();
    }

    public void onStartAdInterstitial() {
        if (adProfit != null) adProfit.onStart();
        if (adCommon != null) adCommon.onStart();
        if (adStock != null) adStock.onStart();
    }

    /**
     * Interstitial一時停止する
     */
    public void onPauseAdInterstitial() {
        if (adProfit != null) adProfit.onPause();
        if (adCommon != null) adCommon.onPause();
        if (adStock != null) adStock.onPause();
    }

    public void onStopAdInterstitial() {
        if (adProfit != null) adProfit.onStop();
        if (adCommon != null) adCommon.onStop();
        if (adStock != null) adStock.onStop();
    }

    /**
     * Destroys every ad instance but keeps the click counters, unlike destoryAll.
     */
    public void destoryAdInterstitial() {
        this.destoryProfit();
        this.destoryCommon();
        this.destoryStock();

        this.destoryAdCapchaRect();
        this.destoryAdCapchaLine();
    }

    // キャプチャ広告

    /** 今表示のキャチャラインバナー */
    private AdLine adCapchaLine;

    /** 今表示のキャチャレクバナー */
    private AdRect adCapchaRect;

    /**
     * Keeps one capture banner live: it destroys both kinds first, then builds a rectangle or a
     * line banner for the given place and type depending on isRect.
     */
    public void loadAdCapcha(AppbaseActivity activity, ViewGroup layout, AdBannerListener listener, AdPlaceEnum adPlace, AdTypeEnum adType, boolean isRect) {

        destoryAdCapcha();

        if (isRect) {
            this.loadAdCapchaRect(activity, layout, listener, adPlace, adType);
        } else {
            this.loadAdCapchaLine(activity, layout, listener, adPlace, adType);
        }
    }

    /**
     * キャプチャ広告クリア
     */
    public void destoryAdCapcha() {
        this.destoryAdCapchaRect();
        this.destoryAdCapchaLine();
    }

    /** @see #loadAdCapcha */
    private void loadAdCapchaRect(AppbaseActivity activity, ViewGroup layout, AdBannerListener listener, AdPlaceEnum adPlace, AdTypeEnum adType) {
        if (adCapchaRect != null) {
            adCapchaRect.destroyAd();
            adCapchaRect = null;
        }

        // Builds a new AdRect on every load, bound to the given activity, layout and listener.
        adCapchaRect = new AdRect(activity, layout, listener);
        adCapchaRect.loadAds(adPlace, adType);
    }

    /** @see #destoryAdCapcha */
    private void destoryAdCapchaRect() {
        if (adCapchaRect != null) {
            adCapchaRect.destroyAd();
            adCapchaRect = null;
        }
    }

    /** @see #loadAdCapcha */
    private void loadAdCapchaLine(AppbaseActivity activity, ViewGroup layout, AdBannerListener listener, AdPlaceEnum adPlace, AdTypeEnum adType) {
        if (adCapchaLine != null) {
            adCapchaLine.destroyAd();
            adCapchaLine = null;
        }

        adCapchaLine = new AdLine(activity, layout, listener);
        adCapchaLine.loadAds(adPlace, adType);
    }

    /** @see #destoryAdCapcha */
    private void destoryAdCapchaLine() {
        if (adCapchaLine != null) {
            adCapchaLine.destroyAd();
            adCapchaLine = null;
        }
    }

    /**
     * 全広告クリア、クリックカウントも未初期化に戻す
     */
    public void destoryAll() {
        this.destoryProfit();
        this.destoryCommon();
        this.destoryStock();

        this.destoryAdCapchaRect();
        this.destoryAdCapchaLine();

        // Resets the counters to -1 so each getter reseeds them from SP on its next call; for
        // profit, this is the only path to seeding.
        clickCountProfit = -1;
        clickCountCommon = -1;
        clickCountStock = -1;
    }

    /**
     * Callbacks for capture banners, each naming the place and the service that served the ad.
     */
    public interface AdBannerListener {
        void onAdLoad(AdPlaceEnum adPlace, AdServiceEnum service);
        void onAdView(AdPlaceEnum adPlace, AdServiceEnum service);
        void onAdClick(AdPlaceEnum adPlace, AdServiceEnum service);
    }

    /**
     * Callbacks for interstitials; setAdInterstitialListener shares one listener across all three
     * slots.
     */
    public interface AdInterstitialListener {
        void onLoadFinish(AdPlaceEnum adPlace, AdServiceEnum service);
        void onAdClose(AdPlaceEnum adPlace, AdServiceEnum service, Map<String, String> data);
        void onAdView(AdPlaceEnum adPlace, AdServiceEnum service);
        void onAdClick(AdPlaceEnum adPlace, AdServiceEnum service);
    }
}

/*
 * Shows a full-screen splash ad and then closes itself. onCreate hides the title and status bars,
 * inflates the layout, builds a TTAdNative from the holder's manager and requests a splash ad
 * whose code id comes from ADSDK.T_SPLASH_ID, with a 5000 ms timeout. A loaded view goes into
 * mSplashContainer; error, timeout, skip, end of countdown or an unusable view all lead to
 * goToMainActivity. onStop sets mForceGoMain so that coming back to the screen after it was
 * hidden, for example by an ad click, also closes it.
 */
package com.cyvidor.xycfiletransfer.ADBase;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.cyvidor.xycfiletransfer.R;
import com.cyvidor.xycfiletransfer.AD.ADSDK;
import com.cyvidor.xycfiletransfer.Util.LogUtil;

/**
 * Full-screen splash screen that loads one Pangle splash ad. It always ends by calling
 * goToMainActivity, which reports to ADSDK.mOnADResultListener and finishes; it never starts another
 * activity itself.
 */
public class BaseAdTTSplashActivity extends Activity {



    private static final String TAG = "BaseAdTTSplashActivity";

    /**
     * 展示负责广告的容器
     */
    private FrameLayout mSplashContainer;

    /**
     * 是否强制跳转到主页面
     */
    private boolean mForceGoMain;

    /**
     * 开屏广告加载发生超时但是SDK没有及时回调结果的时候，做的一层保护。
     */
    private static final int AD_TIME_OUT = 5000;

    /**
     * Bound to this activity in onCreate; loadSplashAd uses it, so it must be created first.
     */
    private TTAdNative mTTAdNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // requestWindowFeature must run before setContentView, or Android throws an
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉状态


        setContentView(R.layout.activity_basead_tsss);
        // Assigned before the ad request starts, since goToMainActivity and onSplashAdLoad both
        // use the container.
        mSplashContainer = findViewById(R.id.splash_container);
        //创建TTAdNative对象
        TTAdManager ttAdManager = BaseTTAdManagerHolder.get();
        mTTAdNative = ttAdManager.createAdNative(this);
        loadSplashAd();
    }

    @Override
    protected void onResume() {
        // The flag is only true after onStop, so the first onResume after onCreate leaves the ad
        // running; a later resume ends the splash at once.
        if (mForceGoMain) {
            goToMainActivity();
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mForceGoMain = true;
    }

    /**
     * 加载开屏广告
     */
    private void loadSplashAd() {


        //创建广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getSpashID())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .build();
        //请求广告，对请求回调的广告作渲染处理
        mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
            @MainThread
            @Override
            public void onError(int code, String message) {

                showToast(message);
                goToMainActivity();
            }

            @MainThread
            @Override
            public void onTimeout() {

                showToast("开屏广告加载超时");

                goToMainActivity();
            }

            @MainThread
            @Override
            public void onSplashAdLoad(TTSplashAd ad) {

                // A null ad returns here without calling goToMainActivity, so no result is
                // reported from this path.
                if (ad == null) {
                    return;
                }

                //获取SplashView
                View view = ad.getSplashView();
                // The isFinishing check keeps a view out of an activity that has already started
                // to finish; if any check fails the splash ends, yet the listener below is still
                // attached to the ad.
                if (view != null && mSplashContainer != null && !BaseAdTTSplashActivity.this.isFinishing()) {
                    mSplashContainer.removeAllViews();
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer.addView(view);
                } else {

                    goToMainActivity();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                        showToast("开屏广告点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        showToast("开屏广告展示");


                    }

                    @Override
                    public void onAdSkip() {

                        showToast("开屏广告跳过");

                        // Skip and countdown end are the two normal exits once the ad is shown;
                        // clicks and shows only call showToast.
                        goToMainActivity();
                    }

                    @Override
                    public void onAdTimeOver() {

                        showToast("开屏广告倒计时结束");

                        goToMainActivity();
                    }
                });
                //下载类广告
                if (ad.getInteractionType() == 4) {
                    // Download progress only reaches showToast, which discards it, so these
                    // callbacks have no visible effect.
                    ad.setDownloadListener(new TTAppDownloadListener() {
                        // Per-listener flag so onDownloadActive passes its message only on the
                        // first progress callback.
                        boolean hasShow = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {

                            if (!hasShow) {
                                showToast("下载中...");
                                hasShow = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            showToast("下载暂停...");

                        }

                        @Override
                        public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            showToast("下载失败...");
                        }

                        @Override
                        public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            showToast("下载完成...");
                        }

                        @Override
                        public void onInstalled(String fileName, String appName) {
                            showToast("安装完成...");
                        }
                    });
                }
            }
        }, AD_TIME_OUT);
    }

    /**
     * Reports true with an empty message whatever the outcome, so the listener cannot tell a shown
     * ad from an error or timeout.
     */
    private void goToMainActivity() {


        if(ADSDK.mOnADResultListener != null){
            ADSDK.mOnADResultListener.result(true,"");
        }

        // Relies on mSplashContainer set in onCreate; removing the ad view before finish detaches
        // it from the layout.
        mSplashContainer.removeAllViews();
        //结束当前Activity
        BaseAdTTSplashActivity.this.finish();
    }

    /**
     * This shows nothing; the messages passed in are discarded.
     */
    private void showToast(String msg) {
    }

    /**
     * Reads ADSDK.T_SPLASH_ID when called, so that field has to be filled before this activity is
     * created; each call also writes a debug log.
     */
    public static String getSpashID(){
        LogUtil.d(TAG,"AD类型———————————TT开屏");
        return ADSDK.T_SPLASH_ID;
    }

    }

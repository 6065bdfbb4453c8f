/*
 * Checks MainActivity under Robolectric by reading what it prints through SDKAgent and through
 * UnityPlayer's UnitySendMessage. Before each test, listen() captures System.out, clears
 * SDKAgent's static state and launches the activity. Each test then calls activity methods and
 * compares the lines from said() with the calls it expects. Billing tests add the
 * PlayServicesReady shadow so that the activity sets up IabHelper; the other tests run without
 * billing. SDKAgent's fields are static, so they must be cleared before the activity starts and
 * hands in its new listeners.
 */
package com.sellevio.virtualcat.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.purchase.iap.IabHelper;
import com.sellevio.TRApplication;
import com.tellelor.sdk.SDKAgent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

/** The jobs of MainActivity, launched from the manifest; Unity's side is read from the printed lines. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Play services that answer SUCCESS, which Robolectric alone does not. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServicesReady {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /**
     * Collects every printed line; said() reads it and then empties it.
     */
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
    /**
     * The real standard output, put back in close().
     */
    private PrintStream console;
    private ActivityController<MainActivity> app;
    private MainActivity activity;

    @Before
    public void listen() {
        console = System.out;
        // Autoflush makes each println reach the buffer at once.
        System.setOut(new PrintStream(printed, true));
        // SDKAgent's fields outlive a test, so readiness and listeners left over from an earlier
        // test are cleared before the activity starts.
        SDKAgent.ready.clear();
        SDKAgent.adListener = null;
        SDKAgent.taskActiveListener = null;
        // Starting last means the start's own SDK lines are captured. Tests that don't check them
        // discard them with a first said().
        start();
    }

    @After
    public void close() {
        // Some tests destroy the activity themselves, and destroying it a second time is avoided.
        if (!activity.isDestroyed()) {
            app.pause().stop().destroy();
        }
        System.setOut(console);
    }

    private void start() {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
    }

    /** The lines printed since the last call, and forgets them. */
    private List<String> said() {
        // Idles first so that work posted to the main thread has printed before the buffer is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = Arrays.asList(printed.toString().split("\n"));
        printed.reset();
        // An empty buffer splits into one empty string, so it is turned into an empty list that
        // equals Arrays.asList().
        return lines.get(0).isEmpty() ? Arrays.<String>asList() : lines;
    }

    private static String unity(String method, String message) {
        // Builds the line printed for a message to the AndroidCallBack object. For example,
        // unity("paycallback", "gem_pack") gives UnitySendMessage(AndroidCallBack, paycallback,
        // "gem_pack").
        return "UnitySendMessage(AndroidCallBack, " + method + ", \"" + message + "\")";
    }

    @Test
    public void startShowsThePlayerAndStartsTheSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TRApplication);
        // The start asks for the home interstitial between the SDK's create and resume.
        assertEquals(Arrays.asList("SDKAgent.onCreate()", "SDKAgent.showInterstitial(home)", "SDKAgent.onResume()"), said());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof CUnityPlayer);
        assertSame(content.getChildAt(0), activity.getUnityPlayer());
        assertNotNull(SDKAgent.adListener);
        assertNotNull(SDKAgent.taskActiveListener);
    }

    @Test
    public void withoutPlayServicesOrKeyThereIsNoBilling() {
        // Without the shadow, play services are reported unavailable, so billing is never set up.
        assertFalse(activity.checkBillEnvironment());
        assertFalse(MainActivity.checkPlayServices());
        assertFalse(MainActivity.hasBillingSetupDone());
        said();
        activity.PayGoogle("gem_pack");
        // With no billing, PayGoogle opens no purchase screen, and the next check shows it sends
        // Unity nothing either.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Arrays.asList(), said());
        // An empty key leaves billing not set up as well.
        activity.InitIap(activity, "");
        assertFalse(MainActivity.hasBillingSetupDone());
    }

    @Test
    @Config(shadows = PlayServicesReady.class)
    public void billingIsSetUpWithPlayServices() {
        assertTrue(activity.checkBillEnvironment());
        assertTrue(MainActivity.checkPlayServices());
        // Setup is already done right after launch, because IabHelper's startSetup calls its
        // listener at once.
        assertTrue(MainActivity.hasBillingSetupDone());
    }

    @Test
    @Config(shadows = PlayServicesReady.class)
    public void lifecycleReachesTheSdkAndDestroyDisposesBilling() {
        assertTrue(MainActivity.hasBillingSetupDone());
        said();
        app.pause().resume().pause().stop().destroy();
        // Stop prints nothing, so the four lines come from the two pauses, the resume and the
        // destroy. Destroy must also dispose of billing.
        assertEquals(Arrays.asList("SDKAgent.onPause()", "SDKAgent.onResume()", "SDKAgent.onPause()", "SDKAgent.onDestroy()"), said());
        assertFalse(MainActivity.hasBillingSetupDone());
    }

    private IntentForResult purchaseScreen(String sku) {
        // Each call removes the intent it returns, so the loop ends once the queue is empty.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // Screens opened earlier, such as by the start's inventory query, are not this one.
        }
        activity.PayGoogle(sku);
        IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        // The request code PayGoogle gives launchPurchaseFlow, which opens the screen with it.
        assertEquals(10001, screen.requestCode);
        return screen;
    }

    @Test
    @Config(shadows = PlayServicesReady.class)
    public void buyingDeliversTheSkuOnlyOncePaid() {
        said();
        // receiveResult reaches onActivityResult. A cancel makes the purchase fail, so Unity hears
        // nothing.
        shadowOf(activity).receiveResult(purchaseScreen("gem_pack").intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(), said());
        // RESULT_OK pays for the pending SKU and reports success, after which the app sends the
        // SKU to Unity through paycallback.
        shadowOf(activity).receiveResult(purchaseScreen("gem_pack").intent, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList(unity("paycallback", "gem_pack")), said());
        // Consumed: a second purchase opens the screen again.
        purchaseScreen("gem_pack");
    }

    @Test
    @Config(shadows = PlayServicesReady.class)
    public void restoreDeliversAnOwnedCopyOfTheLastSku() {
        // Makes gem_pack the last SKU asked for and leaves its screen unanswered.
        purchaseScreen("gem_pack");
        // Paid, but the purchase screen never answered.
        IabHelper.pay(activity, "gem_pack");
        said();
        // restore finds the paid gem_pack in the inventory and delivers it. The second restore
        // must not deliver it again, so the first one has to remove it from the owned set.
        activity.restore();
        assertEquals(Arrays.asList(unity("paycallback", "gem_pack")), said());
        activity.restore();
        assertFalse(said().contains(unity("paycallback", "gem_pack")));
    }

    @Test
    public void interstitialsAreAskedOfTheSdk() {
        said();
        activity.ShowAdInterstitial("pause");
        activity.showSuccessAdBegin();
        activity.showSuccessAdEnd();
        activity.playVideoGift();
        // showSuccessAdBegin and showSuccessAdEnd differ only in position, 1 and 2, on the pause
        // page. playVideoGift asks for the gift on main even though no gift is ready.
        assertEquals(Arrays.asList("SDKAgent.showInterstitial(pause)", "SDKAgent.showInterstitial(true, 1, pause)",
                "SDKAgent.showInterstitial(true, 2, pause)", "SDKAgent.showInterstitialGift(main)"), said());
        assertFalse(activity.canPlayVideoGift());
        // canPlayVideoGift follows SDKAgent.hasInterstitialGift, which reads this set.
        SDKAgent.ready.add("gift");
        assertTrue(activity.canPlayVideoGift());
    }

    @Test
    public void bannerIsShownAtTheBottomAndItsHeightFollowsTheWidth() {
        said();
        activity.showBannerAD();
        activity.hideBannerAD();
        // 80 is Gravity.BOTTOM, the gravity the activity passes to showBanner.
        assertEquals(Arrays.asList("SDKAgent.showBanner(80)", "SDKAgent.hideBanner()"), said());
        // Each pair is a width in dp and the expected banner height: below 468 gives 50, 468 to
        // 727 gives 75, and 728 or more gives 90. Both sides of each boundary are tried.
        int[][] widthToHeight = {{319, 50}, {320, 50}, {467, 50}, {468, 75}, {727, 75}, {728, 90}};
        for (int[] band : widthToHeight) {
            // setQualifiers changes the width of the running configuration without restarting the
            // activity.
            RuntimeEnvironment.setQualifiers("w" + band[0] + "dp");
            assertEquals("width " + band[0], band[1], activity.GetBannerHeight());
        }
    }

    @Test
    public void videoPlaysOnlyWhenReady() {
        said();
        activity.IsHaveVideo("main");
        activity.PlayVideo();
        activity.playRewardVideo();
        // With no video ready, IsHaveVideo answers false, and the two play calls neither reach the
        // SDK nor call Unity back.
        assertEquals(Arrays.asList(unity("IsHaveVideoCallBack", "false")), said());
        SDKAgent.ready.add("video");
        assertTrue(activity.canPlayVideo());
        activity.IsHaveVideo("main");
        activity.PlayVideo();
        activity.playRewardVideo();
        // Once a video is ready, IsHaveVideo echoes the place name. Each play call shows the video
        // on main and then sends false on its own callback.
        assertEquals(Arrays.asList(unity("IsHaveVideoCallBack", "main"),
                "SDKAgent.showVideo(main)", unity("PlayVideoCallBack", "false"),
                "SDKAgent.showVideo(main)", unity("PlayVideoSuspendCallback", "false")), said());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void nativeAdsFillTheirRectangleAndTheBannerCoversAMissingOne() {
        said();
        activity.IsNativeShow();
        activity.showNativeAd();
        activity.showNativeAdForLoading();
        // With no native ad ready, the banner is shown in its place before each native request.
        assertEquals(Arrays.asList(unity("IsNativeCallBack", "false"),
                "SDKAgent.showBanner(80)", "SDKAgent.showNative(360, 800, -1, 400, main)",
                "SDKAgent.showBanner(80)", "SDKAgent.showNative(-1, 999, 0, 921, main)"), said());
        SDKAgent.ready.add("native");
        assertTrue(activity.isNativeLoaded());
        activity.IsNativeShow();
        activity.showNativeAd();
        activity.showNativeAdWithRect(10, 20, 300, 250, 1);
        activity.hideNativeAd();
        // With a native ad ready, the banner is hidden instead. showNativeAdWithRect(10, 20, 300,
        // 250, 1) reaches the SDK as width 300, height 250, x -1 and y 20; its x and last argument
        // are dropped.
        assertEquals(Arrays.asList(unity("IsNativeCallBack", "true"),
                "SDKAgent.hideBanner()", "SDKAgent.showNative(360, 800, -1, 400, main)",
                "SDKAgent.showNative(300, 250, -1, 20, main)", "SDKAgent.hideNative()"), said());
    }

    @Test
    public void iconAdIsPlacedLeftOfXAtAFixedHeight() {
        said();
        activity.showOptAD("100", "200", "300", "400");
        activity.hideOptAD();
        // The third and fourth strings, 300 and 400, pass through as width and height. The
        // activity supplies 80 and 215 itself.
        assertEquals(Arrays.asList("SDKAgent.showIcon(300, 400, 80, 215)", "SDKAgent.hideIcon()"), said());
    }

    @Test
    public void moreGamesAreOfferedOnlyWhenTheSdkHasThem() {
        said();
        // HasMore answers the Canvas object, not AndroidCallBack: false before "more" is ready and
        // true after.
        activity.HasMore();
        SDKAgent.ready.add("more");
        activity.HasMore();
        activity.More();
        assertEquals(Arrays.asList("UnitySendMessage(Canvas, ShowOrCloseMore, \"false\")",
                "UnitySendMessage(Canvas, ShowOrCloseMore, \"true\")", "SDKAgent.showMore()"), said());
    }

    @Test
    public void offerWallRewardSetsGiftAndTellsUnity() {
        said();
        activity.showOffer();
        // gift is static, so it is reset here to show that the reward set it, not an earlier test.
        MainActivity.gift = false;
        // Fires the listener the activity handed to SDKAgent, as a reward would.
        SDKAgent.taskActiveListener.onReward(activity, 30);
        assertTrue(MainActivity.gift);
        assertEquals(Arrays.asList("SDKAgent.showOffer(1)", unity("OfferCallback", "30")), said());
    }

    @Test
    public void facebookTaskIsClickedOnlyWhenItExists() {
        said();
        activity.showfacebook();
        // getfacebooktype stays true while the task is missing and turns false once the task has
        // been clicked.
        assertTrue(MainActivity.getfacebooktype());
        assertEquals(Arrays.asList(), said());
        SDKAgent.ready.add("facebook");
        activity.showfacebook();
        assertFalse(MainActivity.getfacebooktype());
        assertEquals(Arrays.asList("SDKAgent.clickTask(facebook, -1)", unity("FaceBookCallBack", "str")), said());
    }

    @Test
    public void backAsksBeforeQuitting() {
        said();
        activity.onBackPressed();
        // No prints only the SDK request and leaves the activity running.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(Arrays.asList("SDKAgent.showExit()"), said());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        // Yes sends appquit to Unity and then finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("SDKAgent.showExit()", unity("appquit", "")), said());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void commentOpensTheStorePage() {
        activity.comment();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link names the app's own package.
        assertEquals("market://details?id=com.sellevio.virtualcat.free", store.getDataString());
    }

    @Test
    public void shareOffersAPlainTextChooser() {
        said();
        activity.share();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // share reports false to Unity right after starting the chooser.
        assertEquals(Arrays.asList(unity("ShareCallBack", "false")), said());
    }

    @Test
    public void dialogAndToastShowTheirText() {
        // ShowDialog returns its fixed text at once; the dialog only appears after the main looper
        // runs.
        assertEquals("Java return", activity.ShowDialog("Title", "Text"));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Text", shadowOf(dialog).getMessage().toString());
        assertEquals("Down", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        activity.ShowToast("Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void vibratorPlaysThePatternOnce() {
        activity.SetVibrator();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The pattern alternates off and on times in milliseconds, starting with an off time. A
        // repeat of -1 plays it once.
        assertEquals(Arrays.toString(new long[] {200, 2000, 2000, 200, 200, 200}),
                Arrays.toString(shadowOf(vibrator).getPattern()));
        assertEquals(-1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void photosGoToTheCameraFolderAndAreScanned() {
        said();
        activity.GetCapturePathe();
        String path = MainActivity.getCaptureImgPath();
        assertTrue(path.endsWith("/DCIM/Camera/"));
        assertTrue(new File(path).isDirectory());
        // Unity receives the folder path, and after the scan it receives an empty sync callback.
        activity.flushCameraEnviroment(path + "cat.png");
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path + "cat.png"));
        assertEquals(Arrays.asList(unity("PicturePath", path), unity("SyncPhotoCallback", "")), said());
    }

    @Test
    public void directCallbacksReachUnity() {
        said();
        // callUnityIsNative also answers through paycallback and passes its argument through
        // unchanged.
        activity.callUnityFunc("gem_pack");
        activity.callUnityIsNative("native");
        assertEquals(Arrays.asList(unity("paycallback", "gem_pack"), unity("paycallback", "native")), said());
    }
}

// Stand-in for the ad SDK (ads are a service that is not rebuilt here). Each request prints one
// line naming the call and its arguments; with no ad server, nothing is ready until a test's own
// call puts its kind in ready.
package com.tellelor.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import java.util.HashSet;
import java.util.Set;

public class SDKAgent {

    /** What a test made ready: "video", "gift", "native", "icon", "more", or a task's name. */
    public static final Set<String> ready = new HashSet<String>();

    /** The listeners the app handed in; the SDK's events go to them. */
    public static AdListener adListener;
    public static TaskActiveListener taskActiveListener;

    private static void request(String call, Object... args) {
        StringBuilder line = new StringBuilder("SDKAgent.").append(call).append('(');
        for (int i = 0; i < args.length; i++) {
            line.append(i == 0 ? "" : ", ").append(args[i]);
        }
        System.out.println(line.append(')'));
    }

    public static void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public static void setTaskActivedListener(TaskActiveListener listener) {
        taskActiveListener = listener;
    }

    public static void onCreate(Activity activity) {
        request("onCreate");
    }

    public static void onResume(Activity activity) {
        request("onResume");
    }

    public static void onPause(Activity activity) {
        request("onPause");
    }

    public static void onDestroy(Activity activity) {
        request("onDestroy");
    }

    public static void showInterstitial(String page) {
        request("showInterstitial", page);
    }

    public static void showInterstitial(boolean show, int position, String page) {
        request("showInterstitial", show, position, page);
    }

    public static boolean hasInterstitialGift(String page) {
        return ready.contains("gift");
    }

    public static void showInterstitialGift(String page) {
        request("showInterstitialGift", page);
    }

    public static boolean hasVideo(String page) {
        return ready.contains("video");
    }

    public static void showVideo(String page) {
        request("showVideo", page);
    }

    public static void showBanner(Activity activity, int gravity) {
        request("showBanner", gravity);
    }

    public static void hideBanner(Activity activity) {
        request("hideBanner");
    }

    public static boolean hasNative(int type, String page) {
        return ready.contains("native");
    }

    public static void showNative(Activity activity, int width, int height, int x, int y, String page) {
        request("showNative", width, height, x, y, page);
    }

    public static void hideNative(Activity activity) {
        request("hideNative");
    }

    public static boolean hasIcon() {
        return ready.contains("icon");
    }

    public static void showIcon(Activity activity, int width, int height, int x, int y, IconClickListener listener) {
        request("showIcon", width, height, x, y);
    }

    public static void hideIcon(Activity activity) {
        request("hideIcon");
    }

    public static boolean hasMore() {
        return ready.contains("more");
    }

    public static void showMore() {
        request("showMore");
    }

    public static void showOffer(int type) {
        request("showOffer", type);
    }

    public static boolean hasTask(String name) {
        return ready.contains(name);
    }

    public static void clickTask(String name, int position) {
        request("clickTask", name, position);
    }

    /** Asks whether to leave: yes calls onExit, no calls onNo. */
    public static void showExit(Activity activity, final ExitListener listener) {
        request("showExit");
        new AlertDialog.Builder(activity)
                .setMessage("Exit?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onNo();
                    }
                })
                .show();
    }

    public static void exit(Activity activity) {
        activity.finish();
    }
}

package org.zalmezo.tdictionary;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Test helper: starts MainActivity as the launcher does and reads what its pages show. */
class Screens {
    /** Points the in-app announcement at inAppUrl, then creates, starts and resumes MainActivity. */
    static ActivityController<MainActivity> launch(String inAppUrl) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("InAppUrl", inAppUrl).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Launches with nothing listening at the announcement's address, and waits for both loaders. */
    static MainActivity launchLoaded() {
        MainActivity activity = launch("http://127.0.0.1:9/InApp/").get();
        waitLoaded(activity);
        return activity;
    }

    static void waitLoaded(MainActivity activity) {
        long end = System.currentTimeMillis() + 20000;
        while (!activity.MyDictionary.bLoadingDone && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The HTML last loaded into a web view. */
    static String html(WebView view) {
        return shadowOf(view).getLastLoadDataWithBaseURL().data;
    }

    /** The text a person reads on a page: its HTML without tags. */
    static String text(WebView view) {
        return html(view).replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
    }
}

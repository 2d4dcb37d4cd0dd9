package org.zalmezo.tdictionary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric: launches MainActivity, lets both loaders finish and
 * prints what the home screen shows. Run with: mvn -q test -Dtest=Start [-DInAppUrl=...]
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        String inAppUrl = System.getProperty("InAppUrl", "https://www.dictionary-app.example/InApp/");
        MainActivity activity = Screens.launch(inAppUrl).get();
        Screens.waitLoaded(activity);
        System.out.println(Screens.text(activity.MyHomeWebView.wbContent));
    }
}

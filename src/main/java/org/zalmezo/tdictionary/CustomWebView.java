/*
 * A WebView that, on API levels 21 and 22 only, is built with a context made from an empty
 * Configuration instead of the caller's context. Other levels pass the context unchanged.
 */
package org.zalmezo.tdictionary;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context, AttributeSet attributeSet) {
        super(
                (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) ?
                        context.createConfigurationContext(new Configuration()) :
                        context,
                attributeSet);
    }

}

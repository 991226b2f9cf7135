/*
 * Exposes a static postOnAnimation(view, runnable) hook annotated for API level 16.
 */
package com.zalvora.xyuanw.zoom;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {
    public static void postOnAnimation(View view, Runnable r) {
    }
}

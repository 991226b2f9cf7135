/*
 * A RelativeLayout that adds only a context-taking constructor and no behavior.
 */
package com.zalvora.xyuanw;

import android.content.Context;
import android.widget.RelativeLayout;

public class ChatRelativeLayout extends RelativeLayout {

    public ChatRelativeLayout(Context context) {
    	 super(context);
    }
}

/*
 * A full-screen overlay holding a single ImageView that shows the current guide frame's image. The
 * manager creates it once and calls setGuideFrame for each step. It swallows all touches, and on
 * finger-up it asks the manager to advance when auto-next is on.
 */
package com.zalvora.xyuanw.guide;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 引导视图
 */
public class FloatGuideView extends FrameLayout {
    FloatGuideManager floatGuideManager;
    ImageView guideImage;

    public FloatGuideView(Context context, FloatGuideManager floatGuideManager) {
        super(context);
        this.floatGuideManager = floatGuideManager;
        guideImage = new ImageView(getContext());
        guideImage.setPadding(0, 0, 0, 0);
        guideImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(guideImage);
        setPadding(0, 0, 0, 0);
        postInvalidate(0, 0, 0, 0);
    }

    public void setGuideFrame(GuideFrame aFrame) {
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Top-left gravity makes the margins offset the image from the overlay's corner; targetX
        // 100 starts the image area 100 px from the left edge.
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT | Gravity.NO_GRAVITY;

        layoutParams.leftMargin = aFrame.targetX;
        layoutParams.topMargin = aFrame.targetY;

        // The WRAP_CONTENT size is replaced with MATCH_PARENT, so the image fills the space left
        // after the margins and FIT_CENTER scales it inside that area.
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        Log.i(FloatGuideManager.TAG,aFrame.imageResId+"");
        guideImage.setImageResource(aFrame.imageResId);
        guideImage.setLayoutParams(layoutParams);
        updateViewLayout(guideImage, layoutParams);
    }


    /**
     * 消费所有触摸事件，抬起时若开启自动跳转则进入下一步
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP advances, so one tap moves exactly one step, not one for down and another
        // for up.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Log.i(floatGuideManager.TAG,"Guide Touch");
            if (floatGuideManager.isAutoNext()) {
                floatGuideManager.onNextAction();
            }
        }
        return true;
    }

}

/*
 * The callback the manager fires when a guide ends, whether through finish() or through showGuide
 * stepping one past the last frame.
 */
package com.zalvora.xyuanw.guide;

/**
 * 引导终止接口
 */
public interface onGuideFinishListener {
    void onGuideFinish();
}

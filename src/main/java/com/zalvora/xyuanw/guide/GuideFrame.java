/*
 * Holds one guide step: the pixel offset of the image, its drawable resource id, and an animation
 * type value.
 */
package com.zalvora.xyuanw.guide;

/**
 * 引导点数据封装类
 *
 */
public class GuideFrame {
    public int targetX;// 视图位置
    public int targetY;
    public int animationType;// 动画类型
    public int imageResId;//引导图片背景
    public GuideFrame() {
    }
    public GuideFrame(int targetX, int targetY, int imageResId,
                      int animationType) {
        this.targetX = targetX;
        this.targetY = targetY;
        this.imageResId = imageResId;
        this.animationType = animationType;
    }
}

/*
 * Runs a step-by-step overlay guide on an Activity. setGuide supplies the frames. On first use,
 * showGuide adds one FloatGuideView to the first child of the activity's content container, then
 * points it at the frame at the given index, and later steps reuse that same view. onNextAction
 * advances the index by one. Stepping exactly one past the last frame notifies the finish
 * listener, if one is set, and tears the overlay down; any other out-of-range index only tears it
 * down. closeGuide clears frames, index and view, so setGuide is needed again. Static helpers
 * record in shared preferences whether a named guide was shown.
 */
package com.zalvora.xyuanw.guide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalvora.xyuanw.util.SharedPreferencesUtils;

import java.util.ArrayList;

/**
 * 使用方式<br>
 *  1.取得GuideManager instance.new FloatGuideManager(this)<br>
 *  2.new GuideFrame，设置目标相对 0，0 的 坐标点<br>
 *    guideFrame = new GuideFrame(x, y, r.drawable.guide_label_1,0);
 *  3.GuideManager.setGuide(frame);
 *  4.GuideManager.showGuide(0,true);
 */
public class FloatGuideManager {
    public static final String TAG = "FloatGuideManager";
    private Activity context;
    private onGuideFinishListener guideFinishListener;
    /**
     * 存储引导框缓存的xml文件
     */
    public static final String GUIDE_PREFS = "guide_prefs";
    /**
     * 是否已经初始化
     */
    private boolean isViewInit = false;

    /**
     * Shared by showGuide and closeGuide; it becomes null after closeGuide, so every later
     * showGuide fails until setGuide is called again.
     */
    private ArrayList<GuideFrame> frames;
    private FloatGuideView stageView;
    /**
     * 是否自动跳转到下一步
     */
    private boolean autoNext = true;
    /**
     * -1 means nothing is shown; onNextAction from -1 asks for index 0.
     */
    private int currentFrameIndex = -1;

    public FloatGuideManager(Activity context) {
        this.context = context;
    }
    /**
     * 设置需要显示的指导信息集合
     */
    public void setGuide(ArrayList<GuideFrame> frames) {
        this.frames = frames;
    }

    /**
     * 展示引导信息
     *
     * @param frameIdx
     * @return 是否成功显示
     */
    public boolean showGuide(int frameIdx, boolean autoNext) {
        // With 3 frames, index 3 fires onGuideFinish and then closes; index 5 or -1 only closes.
        // The listener runs before closeGuide here, while finish() closes first and then notifies.
        if (frameIdx < 0 || frames == null || frameIdx >= frames.size()) {
            // 数据错误、引导图片不存在或已经显示结束、index不在范围内
            if (frames != null && frameIdx == frames.size() && guideFinishListener != null)
                guideFinishListener.onGuideFinish();
            closeGuide();
            return false;
        }
        currentFrameIndex = frameIdx;
        this.autoNext = autoNext;

        // Must run before setGuideFrame, because stageView stays null until initView creates it.
        initView();
        // 通知改变
        stageView.setGuideFrame(frames.get(frameIdx));
        return true;
    }


    /**
     * Drops the frames, so this manager cannot show anything again until setGuide
     * is called; a later showGuide returns false.
     */
    public void closeGuide() {
        FrameLayout contentView = getContentView();
        if (contentView != null) {
            // Detaches the overlay before the field is cleared, so the view removed is the one
            // initView added.
            contentView.removeView(stageView);
        }
        frames = null;
        currentFrameIndex = -1;
        stageView = null;
        isViewInit = false;
    }

    /**
     * 引导完成,showGuide index超出时会自动回调
     */
    public void finish() {
        closeGuide();
        if (guideFinishListener != null)
            guideFinishListener.onGuideFinish();

    }

    /**
     * 下一步操作
     */
    public void onNextAction() {
        // Passes the stored autoNext flag through, so the setting chosen at the first showGuide
        // carries into each later step.
        showGuide(currentFrameIndex + 1, autoNext);
    }

    /**
     * 初始化引导图层
     */
    private void initView() {
        if (!isViewInit) {
            // 初始化显示区域
            stageView = new FloatGuideView(context, this);
            // Alpha 100 out of 255 gives a translucent black dim over the screen behind the guide
            // image.
            stageView.setBackgroundColor(Color.argb(100, 0, 0, 0));
            FrameLayout contentView = getContentView();
            if (contentView != null) {
                contentView.addView(stageView);
            }
            // The flag is set here so later steps reuse stageView instead of stacking new
            // overlays.
            isViewInit = true;
        }
    }

    private FrameLayout getContentView() {
        FrameLayout layout = null;
        try {
            // Takes the first child of android.R.id.content. If that lookup returns null, the
            // NullPointerException is caught; if the child is not a FrameLayout, the
            // ClassCastException is caught; either way the method returns null.
            layout = (FrameLayout) ((ViewGroup) context
                    .findViewById(android.R.id.content)).getChildAt(0);
        } catch (Exception e) {
           Log.i(TAG,"出错啦,可能是getContentView不兼容!!!");
        }
        return layout;
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }

    public boolean isAutoNext() {
        return autoNext;
    }

    public int getCurrentFrameIndex() {
        return currentFrameIndex;
    }

    public void setGuideFinishListaner(onGuideFinishListener guideFinishListener) {
        this.guideFinishListener = guideFinishListener;
    }

    /**
     * 获取该引导是否已经显示过，从而决定要不要显示
     * @param ctx
     * @param guide_name 引导标题
     * @return boolean
     */
    public static boolean getGuideState(Context ctx, String guide_name) {
        // Reads from the guide_prefs file, and a name that was never saved reads as false, meaning
        // not yet shown.
        return SharedPreferencesUtils.getBooleanPreference(ctx,
                GUIDE_PREFS, guide_name, false);
    }

    /**
     * 设置该引导是否已播放过
     * @param ctx
     * @param guide_name
     * @param value
     */
    public static void setGuideState(Context ctx, String guide_name, Boolean value) {
        SharedPreferencesUtils.saveBooleanPreference(ctx,
                GUIDE_PREFS, guide_name, value);
    }
}

/*
 * A ListView that turns a downward drag begun at the top of the list into a refresh request.
 * onTouchEvent moves through four states (done, pull, release, refreshing) and grows the top
 * padding with the drag. It calls the listener once, on a release past headerHeight. dispatchDraw
 * paints the hint text into that padding. While refreshing, every touch goes straight to the list,
 * and the caller must call onRefreshComplete to reset the state and the padding.
 */
package com.zalvora.xyuanw.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 聊天消息列表: 在顶部下拉并松手 (拉过 60dp) 时回调 OnRefreshListener.onRefresh() 加载更早的消息,
 * 加载期间顶部留出一栏显示 "正在加载...", 直到 onRefreshComplete()。
 * 提示文字直接画在列表的顶部内边距里, 不加 header, 所以列表的位置不变。
 */
public class ChatListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int STATE_DONE = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	private OnRefreshListener refreshListener;
	private int state = STATE_DONE;
	private boolean tracking;
	private float startY;
	/**
	 * Release threshold in pixels, equal to 60 dp; at density 2 it is 120 px.
	 */
	private final int headerHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ChatListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (60 * density);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.refreshListener = listener;
	}

	/** 加载结束: 收起顶部一栏 */
	public void onRefreshComplete() {
		state = STATE_DONE;
		setTopPadding(0);
	}

	/**
	 * True when row 0 is showing and its top is not above the padding line; an empty list counts
	 * as being at the top.
	 */
	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
	}

	private void setTopPadding(int top) {
		setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a listener, or while refreshing, pull handling is skipped and events reach
		// ListView unchanged.
		if (refreshListener != null && state != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				tracking = isAtTop();
				startY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				// If the drag starts mid-list, tracking begins once the list reaches the top,
				// measuring the pull from that point.
				if (!tracking && isAtTop()) {
					tracking = true;
					startY = ev.getY();
				}
				if (tracking) {
					// Halving the finger movement makes the band grow at half speed. A 300 px drag
					// gives pull 150, which at density 2 passes headerHeight 120 and selects
					// STATE_RELEASE. The padding is capped at 240.
					int pull = (int) ((ev.getY() - startY) / 2);
					if (pull > 0) {
						if (state == STATE_DONE) {
							// Sent only on the first pulling move, so the list drops its own press
							// state once.
							cancelListTouch(ev);
						}
						state = pull >= headerHeight ? STATE_RELEASE : STATE_PULL;
						setTopPadding(Math.min(pull, headerHeight * 2));
						return true;
					} else if (state != STATE_DONE) {
						state = STATE_DONE;
						setTopPadding(0);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				tracking = false;
				// A release past the threshold keeps a headerHeight band of padding for the
				// loading text and fires onRefresh; a shorter pull springs back and consumes the
				// event.
				if (state == STATE_RELEASE) {
					state = STATE_REFRESHING;
					setTopPadding(headerHeight);
					refreshListener.onRefresh();
					return true;
				} else if (state == STATE_PULL) {
					state = STATE_DONE;
					setTopPadding(0);
					return true;
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** 下拉开始后, 列表自己的按下/点击状态作废 */
	private void cancelListTouch(MotionEvent ev) {
		MotionEvent cancel = MotionEvent.obtain(ev);
		cancel.setAction(MotionEvent.ACTION_CANCEL);
		super.onTouchEvent(cancel);
		cancel.recycle();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int top = getPaddingTop();
		if (top > 0 && state != STATE_DONE) {
			String text = state == STATE_REFRESHING ? "正在加载..."
					: state == STATE_RELEASE ? "松开加载更多" : "下拉加载更多";
			// Centers the text vertically in the padding: ascent is negative, so subtracting half
			// of descent plus ascent lowers the baseline until the glyphs sit mid-band.
			float y = top / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(text, getWidth() / 2f, y, textPaint);
		}
	}
}

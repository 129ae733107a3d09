package com.soldabex.safe.sdk.internal;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import java.util.List;

/**
 * Coach-mark overlay over an activity: the screen is dimmed except around the target view, and
 * each GuideComponent's view is placed next to the target by its anchor, gravity and offsets.
 */
public final class Guide {

    /** GuideComponent.getAnchor values: side of the target the component sits on. */
    public static final int ANCHOR_LEFT = 1;
    public static final int ANCHOR_TOP = 2;
    public static final int ANCHOR_RIGHT = 3;
    public static final int ANCHOR_BOTTOM = 4;
    public static final int ANCHOR_OVER = 5;

    /** GuideComponent.getGravity values: alignment along that side. */
    public static final int FIT_START = 16;
    public static final int FIT_END = 32;
    public static final int FIT_CENTER = 48;

    private final GuideBuilder config;
    private OverlayView overlay;
    private boolean shouldCheckLocInWindow = true;
    private boolean dismissed;

    Guide(GuideBuilder config) {
        this.config = config;
    }

    /**
     * true measures the target in window coordinates, false on the screen; both are mapped onto
     * the overlay.
     */
    public void setShouldCheckLocInWindow(boolean check) {
        this.shouldCheckLocInWindow = check;
    }

    public void show(Activity activity) {
        if (overlay != null || dismissed) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new OverlayView(activity);
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (GuideComponent component : config.components) {
            overlay.addView(component.createView(inflater), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    public boolean isShowing() {
        return overlay != null && !dismissed;
    }

    /**
     * Removes the overlay (with the exit animation) and tells the dismiss listener once; later
     * calls do nothing.
     */
    public void dismiss() {
        if (dismissed) {
            return;
        }
        dismissed = true;
        final OverlayView view = overlay;
        if (view != null && view.getParent() instanceof ViewGroup) {
            final ViewGroup parent = (ViewGroup) view.getParent();
            if (config.exitAnimationId != 0) {
                Animation animation = AnimationUtils.loadAnimation(view.getContext(), config.exitAnimationId);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        parent.post(new Runnable() {
                            @Override
                            public void run() {
                                parent.removeView(view);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                view.startAnimation(animation);
            } else {
                parent.removeView(view);
            }
        }
        if (config.onDismissListener != null) {
            config.onDismissListener.onDismiss();
        }
    }

    /**
     * The guided step is done: the guide closes.
     */
    public void onFinish() {
        dismiss();
    }

    private final class OverlayView extends FrameLayout {
        private final Paint dimPaint = new Paint();
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF targetRect = new RectF();

        OverlayView(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            dimPaint.setColor(Color.argb(config.alpha, 0, 0, 0));
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        private void updateTargetRect() {
            targetRect.setEmpty();
            View target = config.targetView;
            if (target == null) {
                return;
            }
            int[] targetLoc = new int[2];
            int[] selfLoc = new int[2];
            if (shouldCheckLocInWindow) {
                target.getLocationInWindow(targetLoc);
                getLocationInWindow(selfLoc);
            } else {
                target.getLocationOnScreen(targetLoc);
                getLocationOnScreen(selfLoc);
            }
            int padding = config.highTargetPadding;
            targetRect.set(targetLoc[0] - selfLoc[0] - padding, targetLoc[1] - selfLoc[1] - padding,
                    targetLoc[0] - selfLoc[0] + target.getWidth() + padding,
                    targetLoc[1] - selfLoc[1] + target.getHeight() + padding);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            updateTargetRect();
            List<GuideComponent> components = config.components;
            for (int i = 0; i < getChildCount() && i < components.size(); i++) {
                View child = getChildAt(i);
                GuideComponent component = components.get(i);
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                float x;
                float y;
                switch (component.getAnchor()) {
                    case ANCHOR_LEFT:
                        x = targetRect.left - w;
                        y = alignVertical(component.getGravity(), h);
                        break;
                    case ANCHOR_RIGHT:
                        x = targetRect.right;
                        y = alignVertical(component.getGravity(), h);
                        break;
                    case ANCHOR_TOP:
                        x = alignHorizontal(component.getGravity(), w);
                        y = targetRect.top - h;
                        break;
                    case ANCHOR_BOTTOM:
                        x = alignHorizontal(component.getGravity(), w);
                        y = targetRect.bottom;
                        break;
                    default:
                        x = alignHorizontal(component.getGravity(), w);
                        y = alignVertical(component.getGravity(), h);
                        break;
                }
                int l = (int) x + component.getXOffset();
                int t = (int) y + component.getYOffset();
                child.layout(l, t, l + w, t + h);
            }
        }

        private float alignHorizontal(int gravity, int width) {
            if (gravity == FIT_START) return targetRect.left;
            if (gravity == FIT_END) return targetRect.right - width;
            return targetRect.centerX() - width / 2f;
        }

        private float alignVertical(int gravity, int height) {
            if (gravity == FIT_START) return targetRect.top;
            if (gravity == FIT_END) return targetRect.bottom - height;
            return targetRect.centerY() - height / 2f;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
            if (!config.overlayTarget && !targetRect.isEmpty()) {
                canvas.drawRect(targetRect, clearPaint);
            }
            super.dispatchDraw(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && config.outsideTouchable) {
                dismiss();
            }
            return true;
        }
    }
}

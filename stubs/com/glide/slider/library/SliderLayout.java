// Stand-in for the glide-slider library (not served by any registry here): shows one slide at a
// time and moves to the next one (wrapping) every `duration` ms while attached, telling page
// listeners which slide is selected. Transformer, indicator and description animation are only
// kept; this stand-in draws no transitions or indicators.
package com.glide.slider.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.glide.slider.library.animations.DescriptionAnimation;
import com.glide.slider.library.slidertypes.BaseSliderView;
import com.glide.slider.library.tricks.ViewPagerEx;

import java.util.ArrayList;
import java.util.List;

public class SliderLayout extends FrameLayout {

    public enum Transformer { ZoomIn, Accordion, Fade }

    public enum PresetIndicators { Center_Bottom }

    private final List<BaseSliderView> slides = new ArrayList<>();
    private final List<ViewPagerEx.OnPageChangeListener> listeners = new ArrayList<>();
    private int current;
    private long duration = 4000;
    private boolean stopCyclingWhenTouch = true;
    private Transformer transformer;
    private PresetIndicators indicator;
    private DescriptionAnimation animation;

    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % slides.size();
            show();
            for (ViewPagerEx.OnPageChangeListener l : new ArrayList<>(listeners)) {
                l.onPageSelected(current);
            }
            postDelayed(this, duration);
        }
    };

    public SliderLayout(Context context) {
        super(context);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T extends BaseSliderView> void addSlider(T slider) {
        slides.add(slider);
        if (slides.size() == 1) {
            show();
        }
        restartCycling();
    }

    public void setPresetTransformer(Transformer transformer) {
        this.transformer = transformer;
    }

    public void setPresetIndicator(PresetIndicators indicator) {
        this.indicator = indicator;
    }

    public void setCustomAnimation(DescriptionAnimation animation) {
        this.animation = animation;
    }

    public void setDuration(long duration) {
        this.duration = duration;
        restartCycling();
    }

    public void stopCyclingWhenTouch(boolean stop) {
        this.stopCyclingWhenTouch = stop;
    }

    public void addOnPageChangeListener(ViewPagerEx.OnPageChangeListener listener) {
        listeners.add(listener);
    }

    private void show() {
        removeAllViews();
        addView(slides.get(current).getView(), new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void restartCycling() {
        removeCallbacks(cycle);
        if (!slides.isEmpty()) {
            postDelayed(cycle, duration);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (stopCyclingWhenTouch && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(cycle);
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartCycling();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(cycle);
        super.onDetachedFromWindow();
    }
}

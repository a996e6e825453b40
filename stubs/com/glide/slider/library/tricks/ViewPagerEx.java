// Stand-in for the glide-slider library (not served by any registry here): only the page-change
// callback interface that SliderLayout reports to.
package com.glide.slider.library.tricks;

public class ViewPagerEx {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}

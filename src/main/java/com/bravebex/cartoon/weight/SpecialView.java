/*
 * An auto-advancing banner carousel: setItems builds one clickable image page per ad and places a
 * ViewPager with a drawn overlay of title band and page dots on top. A Handler loop advances one
 * page every time ms, and a page change restarts that wait and redraws the overlay. The adapter
 * reports an effectively endless count and maps each position to an ad by position % mAds.length,
 * so index, overlay and adapter all rely on mAds and viewList filled by setItems. A tap on a page
 * hands the ad stored in the image's tag to the registered SpecialClickCallBack.
 */
package com.bravebex.cartoon.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravebex.cartoon.entity.AdEntity;

import gejw.android.quickandroid.ui.adapter.UIAdapter;

import java.util.ArrayList;
import java.util.List;

public class SpecialView extends RelativeLayout {
    /**
     * Scratch value for the next page that the runnable computes before moving the pager.
     */
    int index = 0;
    /**
     * Auto-advance interval in milliseconds, used for every post of the runnable.
     */
    int time = 5000;
    Handler handler = new Handler();
    /**
     * Moves one page forward every time milliseconds and posts itself again, so it keeps running
     * until its callbacks are removed, as they are while the view is off the window.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // 下一个索引
            index = viewPager.getCurrentItem() + 1;
            // viewList holds one page per ad plus an extra copy of the first ad, so its size is
            // mAds.length + 1.
            if (index == viewList.size()) {
                index = 0;
            }
            viewPager.setCurrentItem(index, true);
            // Reposting from inside run is what keeps the loop going after the first post.
            handler.postDelayed(runnable, time);
        }
    };
    /**
     * Gray marks the dots of pages not shown and white marks the current one, chosen per dot in
     * MyView.draw.
     */
    int color_gray = Color.parseColor("#93908E");
    int color_white = Color.parseColor("#FFFFFF");
    private Paint mPaint = null;
    /**
     * Dot radius in pixels; MyView also derives the dot spacing from it (radius * 4).
     */
    private int radius = 5;
    private List<View> viewList = new ArrayList<View>();
    private MyViewpager viewPager;
    private MyView myView = null;
    private AdEntity.Ad[] mAds;
    private ViewPagerAdapter pagerAdapter;
    private SpecialClickCallBack specialClickCallBack;
    /**
     * Shared by every page image; the view's tag holds its AdEntity.Ad, set when the page is
     * built, and nothing happens if no callback is set.
     */
    OnClickListener clickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (specialClickCallBack != null) {
                specialClickCallBack.click((AdEntity.Ad) v.getTag());
            }
        }
    };


    public SpecialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SpecialView(Context context) {
        super(context);
        init();
    }

    private void init() {

        // Paint for the page dots; its color is switched dot by dot while drawing.
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color_gray);
    }

    /**
     * Needs at least one ad, because Ads[0] is read for the extra page. Each call discards the
     * previous pager and overlay and builds new ones.
     */
    public void setItems(AdEntity.Ad[] Ads) {
        removeAllViews();
        viewList.clear();
        viewPager = new MyViewpager(getContext());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A page change, by swipe or by the runnable, cancels the pending advance and
                // schedules a fresh one, so a manual swipe gets a full interval before the next
                // automatic move.
                try {
                    // 发送消息，重新计时
                    handler.removeCallbacks(runnable);
                    handler.postDelayed(runnable, time);
                    // The overlay shows the title and dot for the current item, so it must redraw
                    // after every selection.
                    if (myView != null)
                        myView.postInvalidate();
                } catch (Exception ex) {

                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        mAds = Ads;
        for (AdEntity.Ad ad : Ads) {
            LinearLayout layout = new LinearLayout(getContext());
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            layout.addView(imageView);

            UIAdapter.getInstance(getContext()).setMargin(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
            imageView.setTag(ad);
            imageView.setOnClickListener(clickListener);
            viewList.add(layout);
            // The image address joins a fixed base with the ad's image path through "%s/%s".
            ImageLoader.getInstance().displayImage(String.format("%s/%s", "http://images.example/", ad.getImageUrl()), imageView);
        }

        // Extra page bound to the first ad; it is appended after the loop, so it sits at index
        // mAds.length in viewList.
        LinearLayout layout = new LinearLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        layout.addView(imageView);
        UIAdapter.getInstance(getContext()).setMargin(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
        imageView.setTag(Ads[0]);
        imageView.setOnClickListener(clickListener);
        viewList.add(layout);
        ImageLoader.getInstance().displayImage(String.format("%s/%s", "http://images.example/", Ads[0].getImageUrl()), imageView);

        viewPager.setAdapter(pagerAdapter = new ViewPagerAdapter());
        // Starting far from zero lets the user swipe backwards; with 3 ads it starts at 300, and
        // 300 % 3 = 0 shows the first ad.
        viewPager.setCurrentItem(mAds.length * 100);
        addView(viewPager);
        // Added after the pager, the overlay is drawn above it.
        addView(myView = new MyView(getContext()));
        handler.postDelayed(runnable, time);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before setItems there is no pager and no ads, so the timer is not started.
        if (viewPager != null) {
            // Removing first keeps a reattach from leaving two pending advances.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, time);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    public SpecialClickCallBack getSpecialClickCallBack() {
        return specialClickCallBack;
    }

    /**
     * 设置特殊栏目点击
     *
     * @param specialClickCallBack
     */
    public void setSpecialClickCallBack(SpecialClickCallBack specialClickCallBack) {
        this.specialClickCallBack = specialClickCallBack;
    }

    /**
     * Full-size overlay drawing a dark band at the bottom with the current ad's title at the left
     * and one dot per ad at the right.
     */
    class MyView extends View {
        Paint mBackgroundPaint = null;
        Paint mTextPaint = null;

        public MyView(Context context) {
            super(context);
            mBackgroundPaint = new Paint();
            mBackgroundPaint.setAntiAlias(true);
            mBackgroundPaint.setColor(Color.parseColor("#BB000000"));

            mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true);
            mTextPaint.setTextSize(30);
            mTextPaint.setColor(Color.parseColor("#FFFFFF"));
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            if (viewPager != null) {
                int width = getWidth();
                int space = radius * 4;
                // The current item wraps onto the ads by modulo, e.g. item 301 with 3 ads gives
                // mAds[1].
                String txt = mAds[(viewPager.getCurrentItem() % mAds.length)].getTitle();
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                int txtHeight = (int) Math.ceil(fm.descent - fm.ascent);
                // y is the band's center line: the rect spans txtHeight above and below it, and
                // the dots are centered on it.
                int y = getHeight() - txtHeight;
                canvas.drawRect(new Rect(0, y - txtHeight, getWidth(), getHeight()), mBackgroundPaint);
                // Dots are placed from the right edge; with 3 ads, radius 5 and width 720, left =
                // 720 - 3*20 - 3*5 = 645, giving dots at x = 645, 670, 695.
                int left = width - (viewList.size() - 1) * space - (viewList.size() - 1) * (radius);
                for (int i = 0; i < viewList.size() - 1; i++) {
                    mPaint.setColor((viewPager.getCurrentItem() % mAds.length) == i ? color_white : color_gray);
                    int x = left + (i * space) + radius * i;
                    canvas.drawCircle(x, y, radius, mPaint);
                }
                // Baseline a quarter of the text height below y, 10 px from the left edge.
                canvas.drawText(txt, 10, y + txtHeight / 4, mTextPaint);
            }
        }
    }

    class MyViewpager extends ViewPager {
        public MyViewpager(Context context) {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {

            // Asks the ancestors not to intercept, so a scrolling parent does not take horizontal
            // drags away from the pager.
            getParent().requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(ev);
        }
    }

    class ViewPagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            // An effectively endless count lets paging run forward without an end; instantiateItem
            // folds each position back onto the ads.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity is the match.
            return arg0 == arg1;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            ((ViewPager) container).removeView((View) object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // Positions that differ by a multiple of mAds.length share one View instance while it
            // is free. One still shown at another position (one or two ads, or a swipe back before
            // the far page goes) is built anew for this position, as setItems builds it.
            View view = viewList.get(position % mAds.length);
            // A view that already has a parent is still in the pager at another position and
            // cannot be added twice.
            if (view.getParent() != null) {
                AdEntity.Ad ad = mAds[position % mAds.length];
                LinearLayout layout = new LinearLayout(getContext());
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                layout.addView(imageView);
                UIAdapter.getInstance(getContext()).setMargin(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0, 0, 0, 0);
                imageView.setTag(ad);
                imageView.setOnClickListener(clickListener);
                ImageLoader.getInstance().displayImage(String.format("%s/%s", "http://images.example/", ad.getImageUrl()), imageView);
                view = layout;
            }
            ((ViewPager) container).addView(view, 0);
            return view;
        }


        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager discard and rebuild every page when the adapter
            // reports a data change.
            return POSITION_NONE;
        }

    }

    public interface SpecialClickCallBack {
        void click(AdEntity.Ad ad);
    }

}

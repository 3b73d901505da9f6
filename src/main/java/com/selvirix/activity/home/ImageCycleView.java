package com.selvirix.activity.home;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvirix.entity.AdvertisementPolicy;

import java.util.ArrayList;
import java.util.List;

/**
 * Advertisement banner at the top of the home app list: one page per advertisement, turning to
 * the next every few seconds while shown. The listener loads each picture and handles clicks.
 */
public class ImageCycleView extends FrameLayout {

    public interface ImageCycleViewListener {
        void displayImage(String imageURL, ImageView imageView);

        void onImageClick(AdvertisementPolicy info, int position, View imageView);
    }

    /**
     * Milliseconds between page turns.
     */
    static final long CYCLE_DELAY = 3000;

    private final ViewPager pager;
    private final List<AdvertisementPolicy> infos = new ArrayList<AdvertisementPolicy>();
    private ImageCycleViewListener listener;

    /**
     * Turns to the next page and wraps from the last to the first (3 pages: 2 goes to 0). It
     * always posts itself again, so it runs until stopCycle. With zero or one page it only waits.
     */
    private final Runnable cycle = new Runnable() {
        @Override
        public void run() {
            if (infos.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % infos.size(), true);
            }
            postDelayed(this, CYCLE_DELAY);
        }
    };

    public ImageCycleView(Context context) {
        this(context, null);
    }

    public ImageCycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Replaces all pages with a new adapter and restarts the timer, so the first turn comes
     * CYCLE_DELAY after this call.
     */
    public void setImageResources(ArrayList<AdvertisementPolicy> list, ImageCycleViewListener cycleListener) {
        infos.clear();
        infos.addAll(list);
        listener = cycleListener;
        pager.setAdapter(new CyclePagerAdapter());
        startCycle();
    }

    public int getCurrentPosition() {
        return pager.getCurrentItem();
    }

    public void startCycle() {
        // Removing first keeps only one pending turn, so repeated calls never speed up the cycle.
        removeCallbacks(cycle);
        postDelayed(cycle, CYCLE_DELAY);
    }

    public void stopCycle() {
        removeCallbacks(cycle);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-posting runnable so it does not keep running once the view leaves the
        // window.
        stopCycle();
        super.onDetachedFromWindow();
    }

    private class CyclePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return infos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final AdvertisementPolicy info = infos.get(position);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is the page index, which is also the index into the list given
                        // to setImageResources.
                        listener.onImageClick(info, position, v);
                    }
                }
            });
            container.addView(imageView);
            if (listener != null) {
                listener.displayImage(info.getImageUrl(), imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}

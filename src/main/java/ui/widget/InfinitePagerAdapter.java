/*
 * Wraps a PagerAdapter and adds one extra page at each end so a ViewPager can appear to loop:
 * pager positions 1..n show the real pages, and positions 0 and n+1 map to the last and first of
 * them. Most calls go straight to the wrapped adapter; instantiateItem and destroyItem translate
 * the position first, except for a FragmentStatePagerAdapter, which receives pager positions
 * unchanged. With infiniteLoop on, the pages at positions 1 and n are kept in cachedPages instead
 * of being destroyed.
 */
package ui.widget;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

/** 包装一个适配器，实现无限循环轮播效果 */
public class InfinitePagerAdapter extends PagerAdapter {

    public boolean infiniteLoop;

    public PagerAdapter adapter;

    // 重复顺序相关变量
    public SparseArray<CachedPage> cachedPages = new SparseArray<>();

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    /** 设置是否开启无限循环滑动 (无/有) */
    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    /** 获取被包装的适配器 */
    public PagerAdapter getAdapter() {
        return adapter;
    }

    @Override
    public int getCount() {
        // The two loop pages are always counted, so an empty wrapped adapter still reports 2.
        return adapter.getCount() + 2;
    }

    /** 获取真实数量 */
    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int realPosition = (adapter instanceof FragmentStatePagerAdapter)?position:toRealPosition(position);

        if (infiniteLoop) {
            // 先判断，是否为待循环的position，返回动态构造的cached page
            CachedPage cachedPage = cachedPages.get(position);
            if (cachedPage != null) {
                // Removing the entry means a cached page is handed back only once; later requests
                // for that position go to the wrapped adapter.
                cachedPages.remove(position);
                return cachedPage.item;
            }
        }

        return adapter.instantiateItem(container, realPosition);
    }

    /** position 转成真实位置 */
    public int toRealPosition(int position) {
        int count = getRealCount();
        if (count == 0) {
            return 0;
        }

        // 第0页是额外的循环页，因此减1
        int realPosition = position - 1;
        // With 3 real pages, position 0 gives -1 % 3 = -1, corrected to 2 (the last page);
        // position 4 gives 3 % 3 = 0 (the first); positions 1..3 give 0..2.
        realPosition = realPosition % count;

        if (realPosition < 0)
            realPosition += count;

        return realPosition;
    }

    /** 第一个真实页面的position */
    public final int getFirstPosition() {
        return 1;
    }

    /** 最后一个真实页面的position */
    public final int getLastPosition() {
        return getFirstPosition() + getRealCount() - 1;
    }

    /** 真实位置转成 position */
    public int toPagerPosition(int realPosition) {
        return realPosition + 1;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int firstPosition = getFirstPosition();
        int lastPosition = getLastPosition();

        int realPosition = (adapter instanceof FragmentStatePagerAdapter)?position:toRealPosition(position);

        if (infiniteLoop && (position == firstPosition || position == lastPosition)) {
            // Destruction is skipped, so the object stays alive until instantiateItem for this
            // same pager position takes it back.
            cachedPages.put(position, new CachedPage(container, realPosition, object));
        } else {
            adapter.destroyItem(container, realPosition, object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }

    public static class CachedPage {
        public ViewGroup container;
        public Object item;
        public CachedPage(ViewGroup container, int position, Object item) {
            this.container = container;
            this.item = item;
        }
    }
}

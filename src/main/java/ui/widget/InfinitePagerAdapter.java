package ui.widget;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import b.l.a.n_2;

/** 包装一个适配器，实现无限循环轮播效果 */
public class InfinitePagerAdapter extends b.b0.a.a_2 {

    public boolean infiniteLoop;

    public b.b0.a.a_2 adapter;

    // 重复顺序相关变量
    public SparseArray<CachedPage> cachedPages = new SparseArray<>();

    public InfinitePagerAdapter(b.b0.a.a_2 adapter) {
        this.adapter = adapter;
    }

    /** 设置是否开启无限循环滑动 (无/有) */
    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
    }

    @Override
    public Parcelable b() {
        return adapter.b();
    }

    /** 获取被包装的适配器 */
    public b.b0.a.a_2 getAdapter() {
        return adapter;
    }

    @Override
    public int a() {
        return adapter.a() + 2;
    }

    /** 获取真实数量 */
    public int getRealCount() {
        return adapter.a();
    }

    @Override
    public void b(ViewGroup container) {
        adapter.b(container);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        int realPosition = (adapter instanceof n_2)?position:toRealPosition(position);

        if (infiniteLoop) {
            // 先判断，是否为待循环的position，返回动态构造的cached page
            CachedPage cachedPage = cachedPages.get(position);
            if (cachedPage != null) {
                cachedPages.remove(position);
                return cachedPage.item;
            }
        }

        return adapter.a(container, realPosition);
    }

    /** position 转成真实位置 */
    public int toRealPosition(int position) {
        int count = getRealCount();
        if (count == 0) {
            return 0;
        }

        // 第0页是额外的循环页，因此减1
        int realPosition = position - 1;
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
    public void b(ViewGroup container, int position, Object object) {
        adapter.b(container, position, object);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        int oldPosition = getFirstPosition();
        int newPosition = getLastPosition();

        int realPosition = (adapter instanceof n_2)?position:toRealPosition(position);

        if (infiniteLoop && (position == oldPosition || position == newPosition)) {
            cachedPages.put(position, new CachedPage(container, realPosition, object));
        } else {
            adapter.a(container, realPosition, object);
        }
    }

    @Override
    public void a(ViewGroup container) {
        adapter.a(container);
    }

    @Override
    public boolean a(View view, Object object) {
        return adapter.a(view, object);
    }

    @Override
    public void a(Parcelable state, ClassLoader loader) {
        adapter.a(state, loader);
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

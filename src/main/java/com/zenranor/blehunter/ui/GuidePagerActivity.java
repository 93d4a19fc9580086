/*
 * Runs a three-page swipe guide whose dot cursor slides to mark the current page and whose login
 * button appears only on the last page, leading to MainActivity. initViews inflates the pages into
 * pageViews for the adapter, measures the dot spacing just before drawing, and wires the pager's
 * page-selected callback. That callback animates the cursor from currentPage to the new page and
 * only then stores the new index.
 */
package com.zenranor.blehunter.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.widget.ViewPagerFixed;

import app.ui.picker.ViewPagerAdapter;
import app.util.BytesUtils;

import java.util.ArrayList;
import java.util.List;

public class GuidePagerActivity extends AppCompatActivity {
    //滚动条位移
    public ImageView cursorView;
    /**
     * Pixel distance between two dot positions, equal to the cursor width plus 10dp. It stays zero
     * until the first pre-draw pass.
     */
    public int dotSpacing;

    //这个集合存放引导页的内容页面
    public List<View> pageViews = new ArrayList<>();
    //当前的页卡的索引
    public int currentPage = 0;

    public final void initViews() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View contentPage1 = inflater.inflate(R.layout.guide_content01, null);
        View contentPage2 = inflater.inflate(R.layout.guide_content02, null);
        View contentPage3 = inflater.inflate(R.layout.guide_content03, null);

        pageViews.add(contentPage1);
        pageViews.add(contentPage2);
        pageViews.add(contentPage3);

        cursorView = findViewById(R.id.cur_dot);
        ViewTreeObserver vto = cursorView.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Measured here because the view has no width before layout. The listener runs
                // before each draw, and returning true lets drawing go on. For example, a 24px dot
                // at density 2 gives 24 + 20 = 44.
                dotSpacing = cursorView.getWidth() + BytesUtils.dpToPx(GuidePagerActivity.this, 10.0F);
                return true;
            }
        });
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pageViews);

        // The layout's contentPager must be a ViewPagerFixed, or this cast throws.
        final ViewPager pager = (ViewPagerFixed) findViewById(R.id.contentPager);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // This must run before currentPage changes, because the animation starts from the
                // old page's offset.
                animateCursorToPage(position);
                currentPage = position;
                boolean isLastPage = position == pageViews.size() - 1;
                // With three pages, only position 2 shows the login button.
                findViewById(R.id.bt_guide_login).setVisibility(isLastPage ? View.VISIBLE : View.INVISIBLE);
            }
        });
        Button loginButton = findViewById(R.id.bt_guide_login);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleLoginAction(12);
            }
        });
    }

    public void handleLoginAction(int id) {
        // Only 12, the code the login button passes, does anything; any other id is ignored.
        if (id == 12) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    public static String getKeyThree() {
        // The key is the class's simple name plus a digit, such as "GuidePagerActivity3", so
        // renaming the class changes it.
        return GuidePagerActivity.class.getSimpleName() + "3";
    }

    public static String getKeyFour() {
        return GuidePagerActivity.class.getSimpleName() + "4";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_pager);
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 滚动条的动画
     */
    public final void animateCursorToPage(final int toPage) {
        int animationTime = 300;

        // TranslateAnimation moves only the drawing, not the view's layout position, so the start
        // offset is recomputed from currentPage. For example, with a spacing of 44, moving from
        // page 0 to page 2 slides the cursor from 0 to 88 px, and setFillAfter holds it there.
        float start = currentPage * dotSpacing;
        float destination = dotSpacing * toPage;

        TranslateAnimation animation = new TranslateAnimation(start, destination, 0, 0);
        animation.setDuration(animationTime);
        animation.setFillAfter(true);
        cursorView.startAnimation(animation);
    }
}

/*
 * Plays a looping animation that slides an image down and to the right, and returns RESULT_OK when
 * the confirm button is tapped or RESULT_CANCELED on back, so the caller can tell whether the user
 * went ahead. The animator is built and started in onCreate, cancelled in onPause and started
 * again in onResume.
 */
package com.zenranor.blehunter.ui;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;

import com.zenranor.blehunter.honest.R;

import app.shared.core.ui.BaseActivity;
import app.util.BytesUtils;

/**
 * 配对动画界面
 */
public class BindAnimationPaperActivity extends BaseActivity implements View.OnClickListener {

    public ValueAnimator animator;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initActionBar();
        setContentView(R.layout.activity_bind_anim_paper);
        setTitleRes(R.string.bind_anim_paper_title);

        findViewById(R.id.bt_bind_anim_confirm).setOnClickListener(this);

        startAnimation();
    }

    /**
     * Relies on startAnimation having run in onCreate, so the animator is set before any pause.
     */
    @Override public void onPause() {
        super.onPause();
        animator.cancel();
    }

    @Override public void onResume() {
        super.onResume();
        // ValueAnimator.start begins again from startX, so each resume restarts the slide from the
        // left.
        animator.start();
    }

    public final void startAnimation() {
        final View view = findViewById(R.id.iv_bind_anim_paper);

        final float startX = 0;
        // The 200 dp horizontal travel is converted to pixels for this screen's density.
        final float endX = BytesUtils.dpToPx(this, 200);

        animator = ValueAnimator.ofFloat(startX, endX);
        // Each pass takes 3000 ms and repeats until cancelled.
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                view.setTranslationX(value);
                // Y is a 20 dp offset plus a quarter of X, so the view drops 1 px for every 4 px
                // it moves right; at X = 200 px it sits 50 px below the offset.
                view.setTranslationY(BytesUtils.dpToPx(BindAnimationPaperActivity.this, 20) + value / 4f);
            }

        });
        animator.start();
    }

    /**
     * The result is set before finishing, so the caller receives RESULT_CANCELED.
     */
    @Override public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
        super.onBackPressed();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_bind_anim_confirm:
                setResult(RESULT_OK);
                finish();
                break;
            default:
        }
    }

    /**
     * Uses a close icon in place of the default navigation icon.
     */
    @Override public int getNavigationIconRes() {
        return R.drawable.ic_actionbar_close_dark;
    }
}

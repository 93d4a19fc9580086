/*
 * Paints a horizontal line from the project drawable under every visible item, the last included,
 * across the width inside the list's padding. No item offsets are reserved, so the line uses
 * whatever space already lies below each item. Because it is drawn in onDraw, it sits behind the
 * items.
 */
package ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenranor.blehunter.honest.R;

public class HorizontalDividerDecoration extends RecyclerView.ItemDecoration {

  public Drawable divider;

  public HorizontalDividerDecoration(Context context) {
    divider = ContextCompat.getDrawable(context, R.drawable.divider_horizontal_line);
  }

  @Override
  public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // 绘制分割线区域
    int left = parent.getPaddingLeft();
    int right = parent.getWidth() - parent.getPaddingRight();
    int childCount = parent.getChildCount();
    // 循环获取item，每个item底部画一条分割线
    for (int i = 0; i < childCount; i++) {
      android.view.View child = parent.getChildAt(i);
      // 获得布局参数
      RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
      // 相对于item底部的坐标
      int top = child.getBottom() + params.bottomMargin;
      int bottom = top + divider.getIntrinsicHeight();
      // 设置上下左右的边界
      divider.setBounds(left, top, right, bottom);
      divider.draw(c);
    }
  }
}

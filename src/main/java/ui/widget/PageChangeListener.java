/*
 * Gives ViewPager's page-change callbacks a type of their own, adding nothing to them.
 */
package ui.widget;

import androidx.viewpager.widget.ViewPager;

public interface PageChangeListener extends ViewPager.OnPageChangeListener {

}

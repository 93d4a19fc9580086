/*
 * Finds a Toolbar's navigation button view by giving it a content description and searching the
 * toolbar for views that carry that text.
 */
package app.util;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public class ToolbarUtils {

    public static View findNavigationButton(Toolbar toolbar) {
        String contentDescription;
        // Remembering whether a description existed lets the method restore the empty state
        // afterwards.
        boolean wasEmpty = TextUtils.isEmpty(toolbar.getNavigationContentDescription());
        if (!wasEmpty) {
            contentDescription = toolbar.getNavigationContentDescription().toString();
        } else {
            contentDescription = "navigationIcon";
        }
        // An existing description is reused as the search text, so another view in the toolbar
        // with the same text could be returned instead.
        toolbar.setNavigationContentDescription(contentDescription);
        ArrayList<View> potentialViews = new ArrayList<>();
        toolbar.findViewsWithText(potentialViews, contentDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View navigationButton = null;
        // Returns null when no view matches.
        if (potentialViews.size() > 0) {
            navigationButton = potentialViews.get(0);
        }
        if (wasEmpty) {
            toolbar.setNavigationContentDescription(null);
        }
        return navigationButton;
    }
}

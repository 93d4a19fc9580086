/*
 * Robolectric tests of the map chooser bottom sheet, hosted by a plain FragmentActivity.
 * installMapApp adds to the shadow package manager an activity that accepts geo VIEW intents, and
 * open passes a title and coordinates and drains the main looper so the sheet is showing when it
 * returns. Installed apps are looked up when the sheet is shown, so installMapApp has to run
 * before open: with none installed the sheet only toasts, and with two it lists two rows. Clicking
 * the first row starts that app with the dialog's geo URI for the offset point.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zenranor.blehunter.honest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.device.setting.dialog.MapChooserDialog;
import app.geo.transform.DistanceCalculator;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MapChooserDialogTest {

    private FragmentActivity host() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private MapChooserDialog open(FragmentActivity activity, double latitude, double longitude) {
        Bundle args = new Bundle();
        args.putString("title", "Keys");
        args.putDouble("latitude", latitude);
        args.putDouble("longitude", longitude);
        MapChooserDialog dialog = MapChooserDialog.newInstance(args);
        dialog.showBottomSheet(activity.getSupportFragmentManager());
        // Runs the pending fragment transaction, so the dialog and its views exist, and any toast
        // has been shown, before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private void installMapApp(FragmentActivity activity, String packageName) {
        // The activity class name only has to match the suffix that the click test checks for.
        ComponentName component = new ComponentName(packageName, packageName + ".ViewPlaceActivity");
        // The filter is the one a geo VIEW intent resolves against: ACTION_VIEW, the DEFAULT
        // category that implicit startActivity adds, and the geo scheme.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("geo");
        // The component is registered before its filter because the filter is attached to an
        // activity the package manager already knows.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(component, filter);
    }

    @Test
    public void saysSoWhenNoMapAppIsInstalled() {
        FragmentActivity activity = host();
        open(activity, 22.55, 114.10);
        assertEquals(activity.getString(R.string.map_app_no_detected), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void listsTheMapAppsAndSendsTheChosenOneTheOffsetPoint() throws Exception {
        FragmentActivity activity = host();
        installMapApp(activity, "com.example.maps");
        installMapApp(activity, "org.example.atlas");
        MapChooserDialog dialog = open(activity, 22.55, 114.10);

        RecyclerView list = dialog.getDialog().findViewById(R.id.rv_list);
        // Robolectric does not run a layout pass on its own, so the RecyclerView gets an explicit
        // 480-wide, up-to-800-high measure and layout. Without it, getChildCount would be 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        // One row per installed map app: the two packages above give two children.
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        // The expected point is the input passed through DistanceCalculator.offsetCoordinates, not
        // the raw 22.55, 114.10.
        double[] offset = DistanceCalculator.offsetCoordinates(22.55, 114.10);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertTrue(started.getComponent().getClassName().endsWith(".ViewPlaceActivity"));
        // The expected URI comes from the dialog's own buildGeoUri, so the test checks the
        // coordinates and title that were passed and not a fixed URI format.
        assertEquals(dialog.buildGeoUri("Keys", offset[0], offset[1]), started.getData());
    }
}

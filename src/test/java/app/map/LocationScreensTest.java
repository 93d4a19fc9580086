/*
 * Robolectric tests of the location list and detail screens backed by Room. setUp makes Room and
 * LiveData run on the calling thread and clears the database, repository and user singletons, so
 * inserted records are visible at once. The list test inserts a lost record and a found record,
 * then checks their order and the intent sent on a click. The detail tests open
 * LocationDetailActivity with a Position extra and check which map fragment appears, its marker
 * count, the time and address text, and that no progress dialog is left.
 */
package app.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.recyclerview.widget.RecyclerView;

import com.zenranor.blehunter.NutTrackerApplication;
import com.zenranor.blehunter.db.AppDatabase;
import com.zenranor.blehunter.db.entity.LocationRecord;
import com.zenranor.blehunter.entity.Position;
import com.zenranor.blehunter.entity.User;
import com.zenranor.blehunter.honest.R;
import com.zenranor.blehunter.ui.LocationDetailActivity;
import com.zenranor.blehunter.ui.LocationListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import app.common.model.UserManager;
import app.repository.NutRepository;
import app.util.TimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class LocationScreensTest {
    /**
     * FOUND is one hour after LOST, so newest-first order puts the type 2 record on top.
     */
    private static final long LOST = 1700000000000L;
    private static final long FOUND = LOST + 3600000L;

    @Before
    public void setUp() {
        // Room's queries and LiveData run on the calling thread.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                // Reporting the main thread lets LiveData's main-thread check pass for values set
                // inline.
                return true;
            }
        });
        AppDatabase.sInstance = null;
        NutRepository.sInstance = null;
        UserManager.instance = null;
    }

    @After
    public void tearDown() {
        // Restores the default executor so later tests get normal threading again.
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private static LocationRecord record(int type, long time, double latitude, double longitude) {
        LocationRecord record = new LocationRecord();
        record.deviceId = "tag-1";
        record.type = type;
        record.createTime = time;
        record.latitude = latitude;
        record.longitude = longitude;
        return record;
    }

    private static void layout(View view) {
        // RecyclerView only creates row views after a measure and a layout, so the list is given a
        // fixed 480 by 800 size first.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    private static String text(LocationDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private LocationDetailActivity openDetail(double latitude, double longitude) {
        // The title and type 0 match a lost record, and Position carries the time, latitude and
        // longitude.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationDetailActivity.class)
                .putExtra("title", "Disconnected here").putExtra("type", 0)
                .putExtra("position", new Position(LOST, latitude, longitude));
        LocationDetailActivity activity = Robolectric.buildActivity(LocationDetailActivity.class, intent).setup().get();
        // Lets work posted during activity setup finish before any assertion reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listShowsRecordsNewestFirstAndOpensTheDetail() {
        NutTrackerApplication app = (NutTrackerApplication) RuntimeEnvironment.getApplication();
        app.getDatabase().getLocationRecordDao().insertAll(Arrays.asList(
                record(0, LOST, 22.55, 114.10), record(2, FOUND, 22.56, 114.11)));
        Intent intent = new Intent(app, LocationListActivity.class).putExtra("device_id", "tag-1");
        LocationListActivity activity = Robolectric.buildActivity(LocationListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rv_list);
        layout(list);
        // Row 0 is the newer found record, and row 1 is the lost one.
        assertEquals("Found here", ((TextView) list.getChildAt(0).findViewById(R.id.tv_location_record_type)).getText().toString());
        assertEquals("Disconnected here", ((TextView) list.getChildAt(1).findViewById(R.id.tv_location_record_type)).getText().toString());

        // Clicking the older row must start the detail screen with that record's time and
        // coordinates.
        list.getChildAt(1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        Position position = detail.getParcelableExtra("position");
        assertEquals(LOST, position.time);
        assertEquals(22.55, position.latitude, 0);
        assertEquals(114.10, position.longitude, 0);
    }

    @Test
    public void detailInChinaShowsMarkerTimeAndAddress() {
        LocationDetailActivity activity = openDetail(22.55, 114.10);
        // For a point in China the default map provider is used, holding one marker for the
        // position.
        assertEquals(1, ((DefaultMapProvider) activity.mapFragment).markers.size());
        assertEquals(TimeFormatter.format(LOST), text(activity, R.id.tv_location_time));
        // Only the start of the address text is compared.
        assertTrue(text(activity, R.id.tv_address).startsWith("Shenzhen, Guangdong"));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("Progress_Dialog"));
    }

    @Test
    public void overseasDetailUsesGoogleMapsOrSaysItIsMissing() {
        User user = new User();
        user.position = new Position(LOST, 48.85, 2.35);
        // Set directly on UserManager, bypassing storage, with a position abroad near the point
        // being opened.
        UserManager.getInstance().currentUser = user;

        LocationDetailActivity withoutGms = openDetail(48.86, 2.34);
        // Without the two com.google.android packages installed no map fragment is created, a
        // toast reports the missing services, and no progress dialog remains.
        assertNull(withoutGms.mapFragment);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast_text);
        assertEquals(withoutGms.getString(R.string.dmsg_miss_gms), toast.getText().toString());
        assertNull(withoutGms.getSupportFragmentManager().findFragmentByTag("Progress_Dialog"));

        for (String name : new String[]{"com.google.android.gms", "com.google.android.gsf"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = name;
            // Registers both packages with the shadow package manager, so the second opening finds
            // them installed.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        LocationDetailActivity withGms = openDetail(48.86, 2.34);
        // With the packages present the overseas map fragment is used, holding one marker.
        assertEquals(1, ((GoogleMapFragment) withGms.mapFragment).markers.size());
    }
}

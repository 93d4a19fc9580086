/*
 * Robolectric tests of the welcome screen's start-up path. Under a Chinese locale it shows a
 * consent dialog and waits; agreeing leads to the guide pager, and a second launch in the same
 * test skips both the dialog and the guide. Under a US English locale no dialog appears and the
 * guide comes first.
 */
package com.zenranor.blehunter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.zenranor.blehunter.honest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.device.setting.dialog.BaseDialog;

/** The start: privacy consent in China until agreed, then the guide once, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @Test
    @Config(qualifiers = "zh-rCN")
    public void consentIsAskedInChinaUntilAgreedAndTheGuideShowsOnce() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is looked up in the support fragment manager by the tag "baseDialog"; null
        // there means no dialog was shown.
        BaseDialog consent = (BaseDialog) first.getSupportFragmentManager().findFragmentByTag("baseDialog");
        assertNotNull(consent);
        // Nothing moves on while the dialog waits for an answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(first).getNextStartedActivity());

        ((Button) consent.getView().findViewById(R.id.btn_positive)).performClick();
        assertEquals(GuidePagerActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());

        // Agreed once: no dialog, and the guide is not shown again.
        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The second activity sees the storage written when the first one's consent was accepted,
        // so it does not wait. 1100 ms of main-looper time is enough for it to start its next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(second.getSupportFragmentManager().findFragmentByTag("baseDialog"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void elsewhereThereIsNoConsentDialog() {
        // The qualifiers are set before the activity is built, so its resources and locale checks
        // see US English.
        RuntimeEnvironment.setQualifiers("en-rUS");
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertNull(welcome.getSupportFragmentManager().findFragmentByTag("baseDialog"));
        assertEquals(GuidePagerActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }
}

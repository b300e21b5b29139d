/*
 * Tests the image banner that MainActivity, Settings_Activity, AboutActivity and
 * InstructionsActivity show in adimg. Each screen's handler is built from the activity and stepped
 * by handing it messages directly, and the shown image is read back as the drawable's resource id.
 * Other cases cover the network flag during rotation, a step queued just before pause, the tutor
 * banner and the purchased flag that hides the banners. The banner is "shown" when adimg is
 * visible and adView is gone.
 */
package com.lornetro.nevermissprayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.calveto.LocationCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.Function;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Before
    public void setUp() {
        HostSetup.prepare();
        // A saved location keeps the main screen off device location during these tests.
        new LocationCache(HostSetup.context()).saveLocation("Karachi", "Pakistan", "24.8607", "67.0011", "+5");
    }

    @Test
    public void mainBannerRotatesThenAsksForAnAdAndATapOpensItsPage() {
        assertRotation(MainActivity.class, MainBannerHandler::new, "http://www.site-one.example/");
    }

    @Test
    public void settingsAboutAndInstructionsBannersRotateTheSameWay() {
        assertRotation(Settings_Activity.class, SettingsBannerHandler::new, "http://www.banner-one.example/");
        assertRotation(AboutActivity.class, AboutBannerHandler::new, "http://www.app-publisher.example/");
        assertRotation(InstructionsActivity.class, InstructionsBannerHandler::new, "http://www.app-publisher.example/");
    }

    @Test
    public void aBannerStepQueuedWhenTheScreenPausesIsDropped() {
        assertQueuedStepDropped(MainActivity.class);
        assertQueuedStepDropped(Settings_Activity.class);
        assertQueuedStepDropped(AboutActivity.class);
        assertQueuedStepDropped(InstructionsActivity.class);
    }

    @Test
    public void tutorBannerStaysAndOpensThePartnerPage() {
        ((GlobalClass) HostSetup.context()).setShowTutorAd(true);
        assertTutor(MainActivity.class, MainBannerHandler::new, "http://www.site-two.example/");
        assertTutor(Settings_Activity.class, SettingsBannerHandler::new, "http://www.banner-two.example/");
        assertTutor(AboutActivity.class, AboutBannerHandler::new, "http://www.partner-site.example/");
        assertTutor(InstructionsActivity.class, InstructionsBannerHandler::new, "http://www.partner-site.example/");
    }

    @Test
    public void purchaseHidesAboutAndInstructionsBanners() {
        // Written before the screens are built so their creation already sees the purchase.
        HostSetup.context().getSharedPreferences("BillingPref", Context.MODE_PRIVATE).edit()
                .putBoolean("purchased", true).commit();
        ActivityController<AboutActivity> about = Robolectric.buildActivity(AboutActivity.class).setup();
        assertEquals(View.GONE, about.get().findViewById(R.id.AdLayout).getVisibility());
        assertHidden(about.get());
        // A null bannerThread means no rotation worker was started for a purchased copy.
        assertNull(about.get().bannerThread);
        about.pause().stop().destroy();

        ActivityController<InstructionsActivity> instructions =
                Robolectric.buildActivity(InstructionsActivity.class).setup();
        assertHidden(instructions.get());
        assertNull(instructions.get().bannerThread);
        instructions.pause().stop().destroy();
    }

    /**
     * Steps one screen through a full cycle: it starts at adbanner1, and three messages move it to
     * adbanner2, 3 and 4. A fifth message with the network up keeps adbanner4 shown with adView
     * still gone. With the network off, two more messages bring it back to adbanner1, and a tap
     * then opens that screen's page.
     */
    private static <A extends Activity> void assertRotation(Class<A> screen, Function<A, Handler> handlerOf, String page) {
        ActivityController<A> controller = Robolectric.buildActivity(screen).setup();
        A activity = controller.get();
        Handler handler = handlerOf.apply(activity);
        assertEquals(R.drawable.adbanner1, banner(activity));
        for (int next : new int[] {R.drawable.adbanner2, R.drawable.adbanner3, R.drawable.adbanner4}) {
            handler.handleMessage(Message.obtain());
            assertEquals(next, banner(activity));
        }
        HostSetup.setNetwork(true);
        handler.handleMessage(Message.obtain());
        assertShown(activity, R.drawable.adbanner4);

        HostSetup.setNetwork(false);
        handler.handleMessage(Message.obtain());
        handler.handleMessage(Message.obtain());
        assertShown(activity, R.drawable.adbanner1);
        assertOpens(activity, page);
        controller.pause().stop().destroy();
    }

    /** The worker's message is already queued when the screen pauses: no step and no new worker follow. */
    private static <A extends Activity> void assertQueuedStepDropped(Class<A> screen) {
        ActivityController<A> controller = Robolectric.buildActivity(screen).setup();
        A activity = controller.get();
        // The worker that started when the screen resumed; it must be the same object after the
        // queued message is handled.
        Thread resumed = ReflectionHelpers.getField(activity, "bannerThread");
        // Queued before pause, just as the worker would post it, so it is delivered only after the
        // screen has paused.
        ReflectionHelpers.<Handler>getField(activity, "bannerHandler").sendEmptyMessage(0);
        controller.pause();
        // Runs the queued message; HostSetup draws a frame first because posted work waits behind
        // it.
        HostSetup.drawAndIdle();
        assertSame(resumed, ReflectionHelpers.getField(activity, "bannerThread"));
        // An index still at 1 and the first image still showing prove the queued step changed
        // nothing.
        assertEquals(1, (int) ReflectionHelpers.<Integer>getField(activity, "bannerIndex"));
        assertEquals(R.drawable.adbanner1, banner(activity));
        controller.stop().destroy();
    }

    /**
     * The tutor banner, q_banner, is shown from the start and stays after a step, and a tap opens
     * the partner page for that screen.
     */
    private static <A extends Activity> void assertTutor(Class<A> screen, Function<A, Handler> handlerOf, String page) {
        ActivityController<A> controller = Robolectric.buildActivity(screen).setup();
        A activity = controller.get();
        assertEquals(R.drawable.q_banner, banner(activity));
        handlerOf.apply(activity).handleMessage(Message.obtain());
        assertShown(activity, R.drawable.q_banner);
        assertOpens(activity, page);
        controller.pause().stop().destroy();
    }

    private static void assertShown(Activity activity, int image) {
        assertEquals(image, banner(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adimg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    private static void assertHidden(Activity activity) {
        assertEquals(View.GONE, activity.findViewById(R.id.adimg).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.adView).getVisibility());
    }

    private static void assertOpens(Activity activity, String page) {
        activity.findViewById(R.id.adimg).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(page, opened.getDataString());
    }

    /**
     * Compares by the resource id the ImageView's drawable was created from, so the asserts use
     * R.drawable ids.
     */
    private static int banner(Activity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.adimg)).getDrawable()).getCreatedFromResId();
    }
}

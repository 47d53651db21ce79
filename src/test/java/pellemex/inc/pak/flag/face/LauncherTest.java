/*
 * Drives the launcher, exit and inbox activities under Robolectric and checks what each one
 * starts. The camera button forwards the launcher's extras to the main screen. The creation button
 * opens the store page, or shows a toast when nothing resolves it. Back opens the exit screen in a
 * fresh task. The inbox page sends market links out and reports load errors. Started activities
 * are read from the shadow's queue with getNextStartedActivity, so each check takes the next start
 * in order.
 */
package pellemex.inc.pak.flag.face;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import pellemex.inc.pak.flag.face.activities.InboxActivity;
import pellemex.inc.pak.flag.face.activities.MainActivity;
import pellemex.inc.pak.flag.face.ads.ExitActivity;
import pellemex.inc.pak.flag.face.settings.TeamPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppTest {

    /**
     * Builds the activity through create, start and resume with the given intent, so its extras
     * are already present in onCreate.
     */
    private static LauncherActivity launcher(Intent intent) {
        return Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    @Test
    public void cameraButtonOpensMainWithTheLauncherExtrasAndFinishes() {
        // canShowAd is passed as false so the test can see it copied onto the main screen's
        // intent. If it were dropped, the default of true in getBooleanExtra below would show.
        LauncherActivity launcher = launcher(new Intent().putExtra("canShowAd", false));

        launcher.findViewById(R.id.camera).performClick();

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertFalse(started.getBooleanExtra("canShowAd", true));
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void myCreationOpensTheMarketPageOrSaysThereIsNoMarket() {
        LauncherActivity launcher = launcher(new Intent());
        Uri page = Uri.parse("market://details?id=" + launcher.getPackageName());
        Intent market = new Intent(Intent.ACTION_VIEW, page);

        // With activity checking on, starting an Intent that no activity resolves throws
        // ActivityNotFoundException instead of being recorded. The launcher turns that case into
        // this toast, whose text keeps its leading space.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        launcher.findViewById(R.id.mycreation).performClick();
        assertEquals(" unable to find market app", lastToast());

        // Registering a resolver for exactly this view Intent makes the second click succeed, so
        // the start is recorded.
        ResolveInfo marketApp = new ResolveInfo();
        marketApp.activityInfo = new android.content.pm.ActivityInfo();
        marketApp.activityInfo.packageName = "market.app";
        marketApp.activityInfo.name = "Market";
        shadowOf(launcher.getPackageManager()).addResolveInfoForIntent(market, marketApp);
        launcher.findViewById(R.id.mycreation).performClick();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(page, started.getData());
    }

    @Test
    public void backOpensTheExitScreenInANewTaskAndItClosesTheApp() {
        LauncherActivity launcher = launcher(new Intent());

        launcher.onBackPressed();

        Intent exit = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), exit.getComponent().getClassName());
        // Masking with the three flags requires all of them but still allows the intent to carry
        // other flags.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
        assertEquals(flags, exit.getFlags() & flags);
        // The exit screen finishes as soon as it is set up with that intent.
        assertTrue(Robolectric.buildActivity(ExitActivity.class, exit).setup().get().isFinishing());
    }

    @Test
    public void inboxLoadsItsPageOpensMarketLinksReportsErrorsAndGoesBackToMain() {
        ActivityController<InboxActivity> controller = Robolectric.buildActivity(InboxActivity.class).setup();
        InboxActivity inbox = controller.get();
        WebView web = inbox.findViewById(R.id.web_view);
        assertEquals(TeamPrefs.getInboxUrl(), shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // The client handles a market link itself: it returns true and starts a view activity with
        // the same Uri. Any other link returns false and stays in the web view.
        assertTrue(client.shouldOverrideUrlLoading(web, "market://details?id=x"));
        assertEquals(Uri.parse("market://details?id=x"), shadowOf(inbox).getNextStartedActivity().getData());
        assertFalse(client.shouldOverrideUrlLoading(web, "https://inbox.example/other"));

        // The description passed here is exactly the text the toast shows.
        client.onReceivedError(web, -2, "host lookup failed", TeamPrefs.getInboxUrl());
        assertEquals("host lookup failed", lastToast());

        inbox.onBackPressed();
        Intent main = shadowOf(inbox).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Back from the inbox opens main with canShowAd false and finishes the inbox.
        assertFalse(main.getBooleanExtra("canShowAd", true));
        assertTrue(inbox.isFinishing());
    }
}

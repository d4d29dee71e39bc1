/*
 * Covers the settings page and the upgrade flow. Upgrade tests raise the server's latest
 * version_id with newerVersion and accept the offer dialog in confirmOffer. The package is
 * downloaded into the external cache dir and its signature is compared using the values set by
 * signatures. assertInstalls then checks the installer intent and that the file matches the
 * packaged bytes. Web pages are checked both through the WebView's last loaded URL and by fetching
 * that URL directly with get.
 */
package com.melvitia.ibeautystore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melvitia.ibeautystore.utils.SerialNumberCodes;
import com.melvitia.ibeautystore.view.UpgradeDialogManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.ApiServer;

public class SettingsTest extends JobTestBase {
    /**
     * The same name is used for the downloaded file in the external cache and for the resource
     * holding the expected bytes.
     */
    private static final String APK = "ibeautystore-1.2.1.apk";

    @Before
    public void mountStorage() {
        // This runs before each test, because the download writes to external storage and needs it
        // reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void homeOffersTheNewVersionDownloadsAndOpensTheInstaller() throws Exception {
        // Raising the version before sign-in lets the home page make the update offer by itself.
        newerVersion();
        MainActivity main = signInOwner();
        confirmOffer();
        assertInstalls(main, waitForStarted(main));
    }

    @Test
    public void settingsResumesTheDownloadChecksTheSignatureAndOpensTheInstaller() throws Exception {
        MainActivity main = signInOwner();
        // Raising the version only after sign-in means the offer comes from the settings page's
        // upgrade entry.
        newerVersion();
        File cache = new File(main.getExternalCacheDir(), APK + ".cache");
        // The cache holds just the first 100 bytes of the package, so the download has to continue
        // from there.
        Files.write(cache.toPath(), Arrays.copyOf(packageBytes(), 100));
        // Of the three lines, 100 matches the bytes already cached, the second is the full length,
        // and 4 matches the version set by newerVersion.
        Files.write(new File(cache + ".cfg").toPath(), ("100\n" + packageBytes().length + "\n4").getBytes());
        signatures(main, "a1b2");
        tap(openSettings(main), R.id.upgrade_l);
        confirmOffer();
        assertInstalls(main, waitForStarted(main));
        // The progress dialog's content holds a title followed by a bar. The bar's maximum is the
        // full package length, even though only the rest was fetched.
        ViewGroup progress = (ViewGroup) ((ViewGroup) UpgradeDialogManager.dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("下载完成", ((TextView) progress.getChildAt(0)).getText().toString());
        assertEquals(packageBytes().length, ((ProgressBar) progress.getChildAt(1)).getMax());
    }

    @Test
    public void aPackageSignedByAnotherKeyIsDeletedAndNotInstalled() throws Exception {
        MainActivity main = signInOwner();
        newerVersion();
        // The archive's signature differs from the installed app's "a1b2", so the check fails.
        signatures(main, "c3d4");
        tap(openSettings(main), R.id.upgrade_l);
        confirmOffer();
        waitForToast("下载出现问题，请稍后重试");
        // After the mismatch the downloaded file is removed and no installer is started.
        assertFalse(new File(main.getExternalCacheDir(), APK).exists());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void withNoNewerVersionTheServersMessageIsShown() {
        // Without newerVersion, the server reports no newer version and the app shows its message.
        tap(openSettings(signInOwner()), R.id.upgrade_l);
        waitForToast("已是最新版本");
    }

    @Test
    public void aboutUsLoadsTheSignedPageWhosePhoneLinkDials() throws Exception {
        MainActivity main = signInOwner();
        tap(openSettings(main), R.id.about);
        WebView web = web(main, "关于我们");
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "app/about_us?"));
        // Fetching the same signed URL from the test JVM shows what the page contains.
        assertTrue(get(url).contains("<a href=\"tel:400-800-1234\">"));
        // Handing the tel: link to the WebViewClient opens the dialer instead of loading the link.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:400-800-1234");
        assertDials(waitForStarted(main));
    }

    @Test
    public void feedbackLoadsTheSignedFormForThisUser() throws Exception {
        MainActivity main = signInBarber();
        tap(openSettings(main), R.id.opinion);
        String url = shadowOf(web(main, "意见反馈")).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "app/add_feedback?"));
        String page = get(url);
        // The feedback form comes prefilled with the barber's user type and mobile.
        assertTrue(page, page.contains("name=\"user_type\" value=\"barber\"") && page.contains("name=\"mobile\" value=\"13900000001\""));
    }

    @Test
    public void customerServiceOpensTheDialerWithThePhoneFromInit() {
        MainActivity main = signInOwner();
        tap(openSettings(main), R.id.call);
        assertDials(waitForStarted(main));
    }

    private View openSettings(MainActivity main) {
        tap(main.getFragment(SerialNumberCodes.serialViewCode1).getView(), R.id.menu_setting);
        return main.getCurrentFragment().getView();
    }

    private WebView web(MainActivity main, String title) {
        View page = main.getCurrentFragment().getView();
        assertEquals(title, text(page, R.id.tv_top_title));
        return (WebView) page.findViewById(R.id.web_fragment_view);
    }

    private void newerVersion() {
        // The config is changed while holding the store's lock, like supplier in the other tests.
        synchronized (server.store) { server.store.config.getAsJsonObject("latest").addProperty("version_id", "4"); }
    }

    /** Gives the installed app the signature "a1b2" and the package the server serves the given one. */
    private static void signatures(MainActivity main, String archive) {
        PackageInfo info = new PackageInfo();
        info.packageName = main.getPackageName();
        info.signatures = new Signature[] {new Signature(archive)};
        // The installed app always gets "a1b2". Only the archive's signature varies with the
        // argument.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[] {new Signature("a1b2")};
        // The archive info is registered for the exact path the download writes to, so the app's
        // check reads this info.
        shadowOf(main.getPackageManager()).setPackageArchiveInfo(new File(main.getExternalCacheDir(), APK).getAbsolutePath(), info);
    }

    private static void confirmOffer() {
        Dialog[] offer = new Dialog[1];
        // The one-slot array keeps the dialog found inside the lambda. The wait accepts only a
        // dialog that has a confirm button.
        waitFor("update offer", () -> (offer[0] = ShadowDialog.getLatestDialog()) != null && offer[0].findViewById(R.id.confirm_yes) != null);
        assertEquals("修复已知问题", ((TextView) offer[0].findViewById(R.id.dialog_text01)).getText().toString());
        offer[0].findViewById(R.id.confirm_yes).performClick();
    }

    private static void assertInstalls(MainActivity main, Intent install) throws Exception {
        File apk = new File(main.getExternalCacheDir(), APK);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("file://" + apk.getAbsolutePath(), install.getDataString());
        assertArrayEquals(packageBytes(), Files.readAllBytes(apk.toPath()));
    }

    private static void assertDials(Intent dial) {
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());
    }

    private static byte[] packageBytes() throws Exception {
        // The expected package bytes are read from the resources beside ApiServer's class.
        try (InputStream in = ApiServer.class.getResourceAsStream("files/" + APK)) { return in.readAllBytes(); }
    }

    private static String get(String url) throws Exception {
        // The URL is read straight from the test JVM, bypassing the WebView, and the body is
        // decoded as UTF-8.
        try (InputStream in = new URL(url).openStream()) { return new String(in.readAllBytes(), StandardCharsets.UTF_8); }
    }
}

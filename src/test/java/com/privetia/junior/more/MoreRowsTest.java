/*
 * Drives the 我的 tab of HomeGroupActivity against a StubServer through MoreKit, with a new
 * temporary folder and server for each test. The night-mode row is checked on the tab and on an
 * activity started afterwards. The update tests write version.json and an APK into the served
 * folder before the home screen starts, then follow the update dialog to the install intent. They
 * compare the installed file byte for byte with what the server holds. Other tests cover the
 * privacy-policy link and the download of a partly present APK from the detail screen.
 */
package com.privetia.junior.more;

import static com.privetia.junior.more.MoreKit.click;
import static com.privetia.junior.more.MoreKit.text;
import static com.privetia.junior.more.MoreKit.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;

import com.privetia.junior.HomeGroupActivity;
import com.privetia.junior.R;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** Rows of the 我的 tab against the stubs/ server. */
@RunWith(RobolectricTestRunner.class)
public class MoreRowsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MoreKit kit;

    @Before
    public void setUp() throws Exception {
        kit = new MoreKit(tmp);
    }

    @After
    public void tearDown() {
        // Stops the server and its thread pool so neither outlives the test.
        kit.server.stop();
    }

    private int color(View v) {
        // Assumes the background is a plain color; any other drawable fails here with a
        // ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** An APK of kb KB served at served/apk/name. */
    private byte[] serveApk(String name, int kb) throws Exception {
        byte[] apk = new byte[kb * 1024];
        // Seeding with kb makes the content repeatable for each size and different between sizes.
        // A 40 KB file (40960 bytes) and a 60 KB file differ in both length and bytes, so a mix of
        // the two would fail the comparison.
        new Random(kb).nextBytes(apk);
        new File(kit.served, "apk").mkdirs();
        Files.write(new File(kit.served, "apk/" + name).toPath(), apk);
        return apk;
    }

    private void serveVersion(int code, String name) throws Exception {
        // The server returns this text as it stands for api/version. desc is the text
        // updateAndInstall waits for in the dialog, and url names the APK that serveApk writes.
        Files.write(new File(kit.served, "version.json").toPath(), ("{\"code\":1,\"versionCode\":" + code
                + ",\"versionName\":\"" + name + "\",\"url\":\"/apk/junior.apk\",\"desc\":\"" + name + " 修正了一些问题\"}").getBytes(StandardCharsets.UTF_8));
    }

    /** 检查更新 on the 我的 tab, agreed to; gives the bytes of the file the installer is opened on. */
    private byte[] updateAndInstall(HomeGroupActivity home, String name) throws Exception {
        click(home.findViewById(R.id.more_checkupdate));
        waitFor(() -> MoreKit.dialogMessage().equals(name + " 修正了一些问题"));
        MoreKit.clickDialogOk();
        Uri apkUri = MoreKit.waitForInstall().getData();
        assertEquals("content", apkUri.getScheme());
        // Reads the file by the last path segment of the content URI, which relies on the stored
        // file having that name in the package store folder.
        return Files.readAllBytes(new File(CommonUtil.getPackageStorePath(home), apkUri.getLastPathSegment()).toPath());
    }

    @Test
    public void nightSwitchRestylesRowTopBarAndLaterScreens() throws Exception {
        HomeGroupActivity home = kit.homeOnMyTab().get();
        assertEquals("夜间模式", text(home, R.id.more_style_tv));
        click(home.findViewById(R.id.more_style_layout));
        assertTrue(PrefUtil.get_IS_NIGHT(home));
        assertEquals("白天模式", text(home, R.id.more_style_tv));
        assertEquals(home.getColor(R.color.dark_topbar_color), color(home.findViewById(R.id.topbar_layout)));
        // The night overlay view becomes visible together with the dark top bar.
        assertEquals(View.VISIBLE, home.findViewById(R.id.base_iv_night).getVisibility());

        click(home.findViewById(R.id.more_tv_login));
        LoginActivity login = MoreKit.next(LoginActivity.class).get();
        // LoginActivity is started only after the switch, so its dark background shows the setting
        // reaches screens opened later.
        assertEquals(home.getColor(R.color.dark_bg_color), color(login.findViewById(R.id.content_layout)));
    }

    @Test
    public void newerVersionsAreMarkedOfferedDownloadedAndInstalledEachWhole() throws Exception {
        // sameVersionIsUpToDate reports code 22 as current, so 23 is one above it. The file is
        // written before the tab opens, so the check at start already sees it.
        serveVersion(23, "3.2");
        byte[] apk = serveApk("junior.apk", 40);
        HomeGroupActivity home = kit.homeOnMyTab().get();
        assertTrue(HomeGroupActivity.isHaveNewVersion);
        assertEquals(View.VISIBLE, home.findViewById(R.id.more_checkupdate_newtip).getVisibility());

        assertArrayEquals(apk, updateAndInstall(home, "3.2"));

        // a later, bigger release is installed as the server has it, not on top of the first
        serveVersion(24, "3.3");
        // The same file name now holds 60 KB. Full equality shows the second download neither
        // resumes onto the 40 KB file nor keeps its length.
        byte[] later = serveApk("junior.apk", 60);
        assertArrayEquals(later, updateAndInstall(home, "3.3"));
    }

    @Test
    public void sameVersionIsUpToDate() throws Exception {
        serveVersion(22, "3.1");
        HomeGroupActivity home = kit.homeOnMyTab().get();
        click(home.findViewById(R.id.more_checkupdate));
        waitFor(() -> MoreKit.dialogMessage().equals("已是最新版本"));
        // The flag is false once the served code equals the app's own.
        assertFalse(HomeGroupActivity.isHaveNewVersion);
    }

    @Test
    public void policyLinkShowsItsText() {
        // Built directly, with no server step, since the policy text needs no network.
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        click(about.findViewById(R.id.yinsi_tv));
        YinsishengmingActivity policy = MoreKit.next(YinsishengmingActivity.class).get();
        assertEquals("隐私政策", text(policy, R.id.topbar_text));
        assertTrue(text(policy, R.id.explain_text_tv).contains("我们重视你的隐私"));
    }

    @Test
    public void ketangbangDetailResumesAndInstallsApk() throws Exception {
        byte[] apk = serveApk("ketangbang.apk", 40);
        // The user has 20 points on the server and in the preferences before the tab opens.
        kit.login("xiaoming", "pw", 20);
        PrefUtil.save_CREATE_INTO_TIMES(kit.ctx, 1);
        HomeGroupActivity home = kit.homeOnMyTab().get();
        click(home.findViewById(R.id.more_share_words));
        MoreKit.clickDialogOk();
        KetangbangDetailActivity detail = MoreKit.next(KetangbangDetailActivity.class).get();

        // The path comes from the detail activity's context, the same folder the download writes
        // to.
        File file = new File(CommonUtil.getPackageStorePath(detail), "ketangbang.apk");
        // Leaves the first 15000 of the 40960 bytes in place. The check below proves only that the
        // finished file is whole, not how the missing part was fetched.
        Files.write(file.toPath(), Arrays.copyOf(apk, 15000));
        click(detail.findViewById(R.id.ketangbang_detail_download));
        assertEquals("content", MoreKit.waitForInstall().getData().getScheme());
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }
}

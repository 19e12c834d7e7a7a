/*
 * Tests UnitBookActivity against a local StubServer: paid and free unit downloads, resumed partial
 * files, failed downloads, download-all, deleting, and the local table of already-paid units.
 * setUp writes two units of seeded random bytes into the server folder, points Constant.URL_IP at
 * the server, and recreates the storage paths and the download table as the app's start would.
 * Each test opens the unit list through open(), clicks rows, and confirms the common dialog with
 * HomeStartTest.ok. It then checks the local files, the points stored both locally and on the
 * server, and the recharge intent. tearDown waits for the app's threads before stopping the
 * server, and checks that the address was never switched away.
 */
package com.privetia.junior.book;

import static com.privetia.junior.HomeStartTest.ok;
import static com.privetia.junior.HomeStartTest.text;
import static com.privetia.junior.HomeStartTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privetia.junior.GroupExamPracticeView;
import com.privetia.junior.GroupMainView;
import com.privetia.junior.HomeGroupActivity;
import com.privetia.junior.HomeStartTest;
import com.privetia.junior.R;
import com.privetia.junior.TestEnv;
import com.privetia.junior.common.CommonUtil;
import com.privetia.junior.common.Constant;
import com.privetia.junior.common.DataBaseFactory;
import com.privetia.junior.common.DataDownloadHelper;
import com.privetia.junior.common.PrefUtil;
import com.privetia.junior.wxapi.WXPayEntryActivity;
import com.privetia.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * UnitBookActivity for 人教版 七年级上册 (units: text only, audio 1250000 bytes, audio 1707200 bytes),
 * downloading from the stubs/ server.
 */
@RunWith(RobolectricTestRunner.class)
public class UnitBookTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Saved once so tooShortFileFailsWithoutCharge can put back the JVM-wide selector it replaces.
     */
    private static final ProxySelector DEFAULT_PROXY = ProxySelector.getDefault();
    private StubServer server;
    private Application ctx;
    private byte[] unit1, unit2;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        ctx = RuntimeEnvironment.getApplication();
        File folder = tmp.newFolder("server");
        server = StubServer.start(folder);
        Constant.URL_IP = server.url();
        // Each call returns the exact bytes served, so downloaded files can be compared byte for
        // byte.
        unit1 = serve(folder, 1, 1250000);
        unit2 = serve(folder, 2, 1707200);
        // The paths and the download table as the app's start leaves them for a returning user.
        String root = ctx.getExternalFilesDir("mounted").getAbsolutePath();
        PrefUtil.save_ROOT_PATH(ctx, root);
        Constant.WORDS_DIR_PATH = root;
        CommonUtil.setAllPath(ctx);
        DataBaseFactory.initDownloaded(ctx);
    }

    @After
    public void tearDown() throws Exception {
        // Download and charge threads must finish before the server stops, or they would fail and
        // switch URL_IP. The assertion below checks that no test did so.
        HomeStartTest.awaitAppThreads();
        server.stop();
        // A failed download would have switched to the fixed remote addresses.
        assertEquals(server.url(), Constant.URL_IP);
    }

    @Test
    public void downloadsUnitThenOpensItInPlayer() throws Exception {
        UnitBookActivity a = open();
        clickRow(a, 1);
        // The size texts match the bytes divided by 1048576. 1250000 gives about 1.19, shown as
        // 1.2M; both units, 2957200 bytes, give about 2.82, shown as 2.8M.
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.commondialog_message).endsWith("文件总大小为：1.2M。"));
        ok();
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(unit1, Files.readAllBytes(local(1).toPath()));
        // A download with no user logged in uses one free download from the allowance counter.
        assertEquals(1, PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(a));
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.item_right).getVisibility());

        // Once the unit is on disk, the same click opens the player. Its intent carries the raw
        // ids of that unit's text and explanation.
        clickRow(a, 1);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(R.raw.book_rjb0_01, intent.getIntExtra("wordRawId", 0));
        assertEquals(R.raw.explain_rjb0_01, intent.getIntExtra(Constant.EXTRA_EXPLAIN_RAW_ID, 0));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(20000, 0));
        PlayerBookActivity player = Robolectric.buildActivity(PlayerBookActivity.class, intent).setup().get();
        assertEquals("观沧海", ((TextView) player.findViewById(R.id.topbar_text)).getText().toString());
        waitFor(() -> {
            View line = player.findViewById(R.id.item_textview_english);
            return line != null && ((TextView) line).getText().toString().equals("东临碣石，以观沧海。");
        });
    }

    @Test
    public void freeAllowanceUsedUpOpensRecharge() throws Exception {
        // With the whole free allowance already used, confirming leads to recharge, and no file is
        // written.
        PrefUtil.save_DOWNLOAD_COUNT_BOOK_RJB(ctx, Constant.LARGEST_FREE_COUNT_WORD_BOOK);
        UnitBookActivity a = open();
        clickRow(a, 1);
        ok();
        assertRecharge(a);
        assertFalse(local(1).exists());
    }

    @Test
    public void tooFewPointsAsksThenRecharges() throws Exception {
        PrefUtil.saveUsername(ctx, "reader");
        PrefUtil.savePoints(ctx, 5);
        UnitBookActivity a = open();
        // A paid unit costs 10 学币; 5 points are too few, so a second dialog names the 5 left and
        // then leads to recharge.
        assertEquals("10学币", ((TextView) row(a, 1).findViewById(R.id.item_unit_textview_price)).getText().toString());
        clickRow(a, 1);
        ok();
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.commondialog_message).contains("仅剩余5"));
        ok();
        assertRecharge(a);
    }

    @Test
    public void continuesPartialFileAndChargesPoints() throws Exception {
        login(30);
        File partial = local(2);
        // The first 12000 bytes are on disk already. The dialog notices the partial file, the
        // download completes it to the full 1707200 bytes, and 10 of the 30 points are charged,
        // leaving 20 on both the server and the phone.
        Files.write(partial.toPath(), Arrays.copyOf(unit2, 12000));
        UnitBookActivity a = open();
        clickRow(a, 2);
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.commondialog_message).contains("你已下载该课文的部分文件"));
        ok();
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertArrayEquals(unit2, Files.readAllBytes(partial.toPath()));
        waitFor(() -> server.points("reader") == 20);
        assertEquals(20, PrefUtil.getPoints(a));
    }

    @Test
    public void tooShortFileFailsWithoutCharge() throws Exception {
        login(30);
        // The served unit 1 is replaced by a 5000-byte file, so the download ends short.
        serve(new File(tmp.getRoot(), "server"), 1, 5000);
        // Each failure switches to the next fixed server address; route those to the stub server.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(server.url().contains(uri.getHost()) ? Proxy.NO_PROXY
                        : new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", URI.create(server.url()).getPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            UnitBookActivity a = open();
            clickRow(a, 1);
            ok();
            waitFor(() -> {
                TextView msg = ShadowDialog.getLatestDialog().findViewById(R.id.commondialog_message);
                return msg != null && msg.getText().toString().contains("部分文件下载中断");
            });
            // A short download leaves no local file, charges nothing on either side and uses none
            // of the free allowance.
            assertFalse(local(1).exists());
            assertEquals(30, PrefUtil.getPoints(a));
            assertEquals(30, server.points("reader"));
            assertEquals(0, PrefUtil.get_DOWNLOAD_COUNT_BOOK_RJB(a));
        } finally {
            HomeStartTest.awaitAppThreads();
            ProxySelector.setDefault(DEFAULT_PROXY);
            // Restores what the failure switched; without this, the assertion in tearDown would
            // fail.
            Constant.URL_IP = server.url();
        }
    }

    @Test
    public void downloadAllShowsCostAndAsksForRechargeWhenShort() throws Exception {
        login(30);
        PrefUtil.savePoints(ctx, 15);
        UnitBookActivity a = open();
        View all = a.findViewById(R.id.unit_download_all);
        all.performClick();
        // Two paid units cost 20 学币, more than the 15 points held. Raised to 30, the same button
        // downloads both, leaves 10 on the server and hides itself.
        assertTrue(text(ShadowDialog.getLatestDialog(), R.id.commondialog_message).startsWith("全部下载共需要20学币"));
        ok();
        assertRecharge(a);

        PrefUtil.savePoints(ctx, 30);
        all.performClick();
        String msg = text(ShadowDialog.getLatestDialog(), R.id.commondialog_message);
        assertTrue(msg, msg.contains("总大小为：2.8M，下载共需花费 20 学币"));
        ok();
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(unit1.length, local(1).length());
        assertEquals(unit2.length, local(2).length());
        waitFor(() -> server.points("reader") == 10);
        assertEquals(View.GONE, all.getVisibility());
    }

    @Test
    public void deletesAllFilesAfterTwoConfirmations() throws Exception {
        Files.write(local(1).toPath(), unit1);
        Files.write(local(2).toPath(), unit2);
        UnitBookActivity a = open();
        // The delete icon asks twice; after the first confirmation nothing has been removed yet.
        a.findViewById(R.id.topbar_right_iv).performClick();
        ok();
        assertTrue(local(1).exists());
        ok();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(local(1).exists());
        assertFalse(local(2).exists());
    }

    @Test
    public void unitInDownloadTableIsNotChargedAgain() throws Exception {
        login(30);
        DataDownloadHelper table = new DataDownloadHelper();
        table.openDownload(ctx);
        // Recording unit 1 as bought makes its price 0 学币; downloading it leaves 30 points both
        // locally and on the server.
        table.insertDownloadData(Constant.RJB_ZERO_TERM, 1);
        UnitBookActivity a = open();
        assertEquals("0 学币", ((TextView) row(a, 1).findViewById(R.id.item_unit_textview_price)).getText().toString());
        clickRow(a, 1);
        ok();
        waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(30, PrefUtil.getPoints(a));
        assertEquals(30, server.points("reader"));
    }

    @Test
    public void downloadTableCopyCutShortIsCopiedAgain() throws Exception {
        File table = new File(Constant.DB_DIR_PATH, Constant.DB_DB_NAME_DOWNLOAD);
        // Deleting the table first makes initDownloaded copy it from the raw resource.
        table.delete();
        Resources res = ctx.getResources();
        // The bundled table cannot be read past its first 1000 bytes.
        DataBaseFactory.initDownloaded(new ContextWrapper(ctx) {
            @Override
            public Resources getResources() {
                return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
                    @Override
                    public InputStream openRawResource(int id) {
                        return new InputStream() {
                            int n;

                            @Override
                            public int read() throws IOException {
                                if (n++ >= 1000) {
                                    throw new IOException("read error");
                                }
                                return 0;
                            }
                        };
                    }
                };
            }
        });
        DataBaseFactory.initDownloaded(ctx);
        assertArrayEquals(res.openRawResource(R.raw.downloaded).readAllBytes(), Files.readAllBytes(table.toPath()));
    }

    @Test
    public void beisongUnitOnFirstStartGetsItsStorePath() {
        // A first start: no saved root path yet; the 必背 cells of tab 1 open these units.
        PrefUtil.save_ROOT_PATH(ctx, null);
        Constant.WORDS_DIR_PATH = null;
        Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_BEISONG = null;
        HomeGroupActivity.preFocusIndex = 1;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new GroupExamPracticeView(host).clickItem(1, 0, "新课标必背");
        UnitBookActivity a = Robolectric.buildActivity(UnitBookActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        clickRow(a, 0);
        assertEquals(Constant.STORAGE_PATH_ROOT_PREFIX_EXAM_BEISONG, UnitBookActivity.storePathDir);
        assertTrue(UnitBookActivity.storePathDir.startsWith(Constant.WORDS_DIR_PATH));
    }

    /** Opens 七年级上册 the way the 教材点读 grid does. */
    private UnitBookActivity open() {
        // GroupMainView builds the intent on a bare host activity, and the test replays it into
        // UnitBookActivity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new GroupMainView(host).clickItem(0, "七年级上册");
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(UnitBookActivity.class, intent).setup().get();
    }

    private void login(int points) {
        // The server stores the password as CommonUtil.getMD5Pwd gives it; the phone holds the
        // same name and points.
        server.addUser("reader", CommonUtil.getMD5Pwd("pw123"), points);
        PrefUtil.saveUsername(ctx, "reader");
        PrefUtil.savePoints(ctx, points);
    }

    private void assertRecharge(Activity a) {
        // Lets the posted navigation run before reading the started intent. The recharge screen
        // must receive the top-up tip and the value "10".
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ctx.getString(R.string.points_top_tip01), intent.getStringExtra(Constant.EXTRA_POINTS_TIP));
        assertEquals("10", intent.getStringExtra(Constant.EXTRA_POINTS_TIP_VALUE));
    }

    private static View row(UnitBookActivity a, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts the list's laid-out children, so position matches a row only while the
        // list shows its first rows. The idle lets layout and adapter updates happen first.
        return ((ListView) a.findViewById(R.id.unit_listview)).getChildAt(position);
    }

    private static void clickRow(UnitBookActivity a, int position) {
        row(a, position).findViewById(R.id.item_unit_line_layout).performClick();
    }

    private static File local(int unit) {
        return new File(Constant.STORAGE_PATH_ROOT_PREFIX_BOOKS + "0_" + unit + Constant.FILE_HOUZUI);
    }

    private static byte[] serve(File folder, int unit, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the unit number makes each unit's bytes the same on every run, including
        // when unit 1 is served again at 5000 bytes.
        new Random(unit).nextBytes(data);
        // Files go under term_rjb0/unit1 and unit2, where the app requests them for term 0.
        File f = new File(folder, "term_rjb0/unit" + unit + Constant.FILE_MP3);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
        return data;
    }
}

/*
 * Tests the real-name certification that GameMain starts: the server query, the dialog's checks
 * and 800 ms throttle, and the idcard flag kept in SpUtils. The assertions expect 2 for an adult
 * and 3 for a minor. They also cover the under-age alert and the minor play-time cutoff, which is
 * reached by shifting the default time zone. Every wait goes through until, which idles the main
 * looper in 20 ms rounds. start returns the showing dialog or null, so a test can assert that none
 * appeared.
 */
package com.dorvovo.cn;

import android.app.*;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.xy.act.CertificationDialog;
import com.xy.httpreq.*;
import com.xy.server.*;
import com.xy.utils.SpUtils;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import java.time.*;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CertificationTest {
    private static GameServer server;
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void serve() throws Exception {
        server = StandIn.server();
    }

    @Before
    public void ready() throws Exception {
        // Every test needs the fetched config that holds gameConfig before GameMain starts.
        assertTrue(until(() -> HttpjsonUtils.getInstance().getConfig().has("gameConfig")));
    }

    private static boolean until(BooleanSupplier done) throws Exception {
        // Up to 250 rounds of 20 ms, about 5 s; the final check is returned so the caller can
        // assert it.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return done.getAsBoolean();
    }

    private static CertificationDialog cert() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof CertificationDialog && d.isShowing()) return (CertificationDialog) d;
        return null;
    }

    private static AlertDialog underAge() {
        // The + "" turns the CharSequence title into a String; String.equals is false for any
        // other CharSequence, even with the same text.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && d.isShowing() && "未成年".equals(shadowOf((AlertDialog) d).getTitle() + ""))
                return (AlertDialog) d;
        return null;
    }

    private long queries() {
        String uuid = HttpReqUtils.getUniqueID(app);
        // Counts requests whose path ends in Query and whose query string holds this device's id;
        // + "" keeps a null query from throwing.
        return server.requests().stream().filter(r -> r.path.endsWith("Query") && (r.query + "").contains(uuid)).count();
    }

    private CertificationDialog start() throws Exception {
        Robolectric.buildActivity(GameMain.class).setup();
        // The result of until is ignored: when no dialog shows, cert() gives null and start
        // returns it.
        until(() -> cert() != null);
        return cert();
    }

    /** Waits out the 800 ms throttle. */
    private void submit(CertificationDialog dialog, String name, String idNum) throws Exception {
        // 850 ms is just over the throttle, so each submit is taken as a fresh tap.
        Thread.sleep(850);
        tap(dialog, name, idNum);
    }

    private void tap(Dialog dialog, String name, String idNum) {
        ((EditText) dialog.findViewById(id("idname"))).setText(name);
        ((EditText) dialog.findViewById(id("idnum"))).setText(idNum);
        dialog.findViewById(id("sure")).performClick();
    }

    private int id(String name) {
        // The dialog's view ids are looked up at runtime by resource name.
        return com.callevex.util.Utils.getfindId(app, "dialog_certification_" + name);
    }

    private static String idOfAge(int years) {
        // Gives 18 characters: 6 leading digits, a birth date of exactly `years` years before
        // today as yyyyMMdd, and 4 trailing digits.
        return "110101" + LocalDate.now().minusYears(years).toString().replace("-", "") + "1234";
    }

    private static boolean toast(String text) throws Exception {
        return until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void firstStartAsksServerAndOpensDialogCancelableOnlyWithShowRealname() throws Exception {
        CertificationDialog dialog = start();
        assertEquals(1, queries());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.dismiss();
        // With showRealname set, the next dialog can be cancelled.
        HttpjsonUtils.getInstance().getConfig().put("showRealname", true);
        assertTrue(shadowOf(start()).isCancelable());
    }

    @Test
    public void dialogChecksNameIdLengthAndFastTaps() throws Exception {
        CertificationDialog dialog = start();
        submit(dialog, "", idOfAge(30));
        assertTrue(toast("请输入姓名"));
        submit(dialog, "张三", "1101011990");
        assertTrue(toast("请输入正确的身份证号"));
        // No wait here: this tap comes within 800 ms of the previous submit and hits the throttle.
        tap(dialog, "张三", idOfAge(30));
        assertTrue(toast("你点击太快了，请稍后再试!"));
    }

    @Test
    public void adultIdClosesDialogAndLaterStartsStayQuiet() throws Exception {
        CertificationDialog dialog = start();
        submit(dialog, "张三", idOfAge(30));
        assertTrue(until(() -> !dialog.isShowing()));
        // 2 is the flag the test expects for an adult; later starts read it and neither query the
        // server nor show the dialog.
        assertEquals(2, SpUtils.getInt(app, "idcard"));
        assertNull(start());
        assertEquals(1, queries());
        // With the flag at 1 a start asks again; the server knows the adult.
        SpUtils.put(app, "idcard", 1);
        assertNull(start());
        assertEquals(2, queries());
        assertEquals(2, SpUtils.getInt(app, "idcard"));
        assertNull(underAge());
    }

    @Test
    public void minorIdShowsUnderAgeWithRecertifyUnlessIsCertification() throws Exception {
        CertificationDialog dialog = start();
        submit(dialog, "李四", idOfAge(10));
        assertTrue(until(() -> underAge() != null));
        // 3 is the flag the test expects for a minor; the alert's negative button reopens the
        // certification dialog.
        assertEquals(3, SpUtils.getInt(app, "idcard"));
        underAge().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(until(() -> cert() != null));
        // With isCertification set, the same minor's submission closes the dialog and no under-age
        // alert follows.
        HttpjsonUtils.getInstance().getConfig().put("isCertification", true);
        submit(cert(), "李四", idOfAge(10));
        assertTrue(until(() -> cert() == null));
        assertNull(underAge());
    }

    @Test
    public void failedCheckShowsFailure() throws Exception {
        // The server rejects this number, so the failure toast shows and the dialog stays open.
        submit(start(), "王五", "11010119991399001X");
        assertTrue(toast("认证失败"));
        assertNotNull(cert());
    }

    @Test
    public void non200ReplyShowsItsMsg() throws Exception {
        CertificationDialog dialog = start();
        // A one-character name gets a non-200 reply, whose msg is shown as the toast while the
        // dialog stays.
        submit(dialog, "王", idOfAge(30));
        assertTrue(toast("姓名格式不正确"));
        assertTrue(dialog.isShowing());
    }

    /** No active network, and requests go to a proxy that refuses them. */
    @Test
    public void noNetworkShowsCheckNetwork() throws Exception {
        CertificationDialog dialog = start();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String[] keys = {"http.proxyHost", "http.proxyPort", "http.nonProxyHosts"}, values = {"127.0.0.1", "1", ""};
        try {
            for (int i = 0; i < 3; i++) System.setProperty(keys[i], values[i]);
            submit(dialog, "王五", idOfAge(30));
            assertTrue(toast("请检查网络是否正常，再重试！"));
        } finally {
            // Cleared in finally so that later tests connect directly.
            for (String key : keys) System.clearProperty(key);
        }
    }

    /** Calendar reads the real clock, so the default zone is set to make it read day, hour:30. */
    private void startMinorAt(Class<? extends Activity> main, DayOfWeek day, int hour,
                              Consumer<ActivityController<? extends Activity>> then) {
        TimeZone zone = TimeZone.getDefault();
        LocalDateTime now = LocalDateTime.now(ZoneOffset.UTC);
        // Worked example: on a Wednesday (3) with Friday (5) asked for, midnight UTC today moves 2
        // days ahead and then to 20:30; the zone offset is the distance from now to that moment.
        LocalDateTime want = now.truncatedTo(ChronoUnit.DAYS).plusDays(day.getValue() - now.getDayOfWeek().getValue())
                .withHour(hour).withMinute(30);
        try {
            // The offset is under seven days either way, about 604,800,000 ms at most, so the int
            // cast cannot overflow.
            TimeZone.setDefault(new SimpleTimeZone((int) ChronoUnit.MILLIS.between(now, want), "test"));
            // Flag 3 marks the user as a minor before the screen starts.
            SpUtils.put(app, "idcard", 3);
            then.accept(Robolectric.buildActivity(main).setup());
        } finally {
            // Restored in finally, since the default zone is shared by every later test.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void minorStoppedAt2155OnFriday2030AndAtOnceOnSaturday1930() {
        startMinorAt(GameMain.class, DayOfWeek.FRIDAY, 20, game -> {
            // From 20:30, 84 minutes reaches 21:54 with no alert; 2 more reach 21:56, after the
            // 21:55 cutoff, and the alert appears.
            ShadowLooper.idleMainLooper(84, TimeUnit.MINUTES);
            assertNull(underAge());
            ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
            assertNotNull(underAge());
            underAge().dismiss();
        });
        startMinorAt(GameMain.class, DayOfWeek.SATURDAY, 19, game -> assertNotNull(underAge()));
        // No query at all: the minor's limits come from the stored flag alone.
        assertEquals(0, queries());
    }

    @Test
    public void minorWhoLeftBefore2155GetsNoDialogThen() {
        // Both game entry classes must drop the pending cutoff when destroyed.
        for (Class<? extends Activity> main : List.of(GameMain.class, com.game.main.GameMain.class)) {
            startMinorAt(main, DayOfWeek.FRIDAY, 20, game -> {
                game.pause().stop().destroy();
                // 86 minutes runs past 21:55, yet the destroyed screen shows no alert.
                ShadowLooper.idleMainLooper(86, TimeUnit.MINUTES);
                assertNull(underAge());
            });
        }
    }

    @Test
    public void isVerifiedFalseRunsNoCheck() throws Exception {
        // With isVerified false, GameMain starts with no dialog and no query to the server.
        HttpjsonUtils.getInstance().getConfig().put("gameConfig", new JSONObject().put("isVerified", false));
        assertNull(start());
        assertEquals(0, queries());
    }
}

/*
 * Gives the Robolectric UI tests a running DoctorServer and a logged-in app session, plus helpers
 * that drive the main looper and inspect views, popups, dialogs and started activities. Before
 * each test, the RxJava error handler is swapped so that it collects errors. The server is
 * started, AppConfig's serverUrl is rewritten to point at it, and a login stores the keys and
 * session the way LoginActivity does. After each test, the server stops, the handler is reset and
 * any collected error fails the test. Because answers arrive asynchronously, tests poll with await
 * instead of asserting straight after a click.
 */
package com.brividex.cgq.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brividex.cgq.server.DoctorServer;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNumberPicker;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.demomaster.huan.doctorbaselibrary.helper.SessionHelper;
import cn.demomaster.huan.doctorbaselibrary.model.AppConfig;
import cn.demomaster.huan.doctorbaselibrary.model.api.CommonApi;
import cn.demomaster.huan.doctorbaselibrary.net.HttpUtils;
import cn.demomaster.huan.doctorbaselibrary.net.RetrofitInterface;
import cn.demomaster.huan.doctorbaselibrary.securit.SecurityHelper;
import cn.demomaster.huan.doctorbaselibrary.view.activity.login.LoginActivity;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Base of the tests that talk to the server stand-in: starts it on a free loopback port before each
 * test, with the seeded doctor D0001 logged in unless the test passes false, and stops it after.
 * The static steps (await, views, popups, dialogs, signed requests) serve every test.
 */
public abstract class TestSession {
    /**
     * Credentials of the seeded account; logging in with them makes D0001 the session user, which
     * the subclasses' order lookups rely on.
     */
    public static final String PHONE = "13800000000";
    public static final String PASSWORD = "123456";
    /**
     * Fixed per subclass by its constructor and read only in startServer.
     */
    private final boolean loggedIn;
    /**
     * Replaced before each test by startServer; subclasses read server.state and add routes
     * through it.
     */
    protected DoctorServer server;
    /** What an Rx answer threw on the main thread: the app's crash. */
    private final List<Throwable> crashes = new ArrayList<>();

    protected TestSession() {
        // Defaults to a logged-in session.
        this(true);
    }

    protected TestSession(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    @Before
    public void startServer() throws IOException {
        // Installed before the server and login start, so errors that Rx sends to its global
        // handler anywhere in the test are collected; stopServer turns the first one into a
        // failure.
        RxJavaPlugins.setErrorHandler(crashes::add);
        server = start();
        if (loggedIn) {
            // Needs the server URL that start has already written, because login goes through the
            // app's HTTP client.
            login(PHONE, PASSWORD);
        }
    }

    @After
    public void stopServer() {
        // Stopped before the crash check, so a failing test still shuts its server down.
        server.stop();
        // Restores RxJava's default handler so that the next test installs its own on a clean
        // slate.
        RxJavaPlugins.reset();
        if (!crashes.isEmpty()) {
            // Only the first collected error becomes the cause; later ones are not reported.
            throw new AssertionError("crashed", crashes.get(0));
        }
    }

    /** Starts the stand-in and points the app at it. */
    public static DoctorServer start() throws IOException {
        // Port 0 lets the OS choose a free port, so the base URL is known only after start
        // returns.
        DoctorServer server = DoctorServer.start(0);
        // Written by reflection into the serverUrl field of the AppConfig singleton; later
        // requests made through the app, and the api() client, go to this server.
        ReflectionHelpers.setField(AppConfig.getInstance(), "serverUrl", server.baseUrl());
        return server;
    }

    /** Logs in through the app's client and stores the session as LoginActivity does. */
    public static void login(String phone, String password) {
        // Element 0 is sent as the public key, and the whole pair is stored so that later
        // decryptData calls can use the matching private key.
        String[] clientKeys = SecurityHelper.generateKeyPair();
        JSONObject req = new JSONObject();
        req.put("phone", phone);
        req.put("password", password);
        req.put("publicKey", clientKeys[0]);
        // blockingFirst waits on the test thread for the first response, so the login completes
        // before the test body runs.
        CommonApi api = HttpUtils.login(req.toJSONString()).blockingFirst();
        // A nonzero retCode means the server refused the login, and setup fails with the server's
        // message.
        if (api.getRetCode() != 0) {
            throw new IllegalStateException(api.getMessage());
        }
        // The data is reparsed from its string form into a JSONObject before it is handed, with
        // the key pair, to saveSession.
        LoginActivity.saveSession(JSON.parseObject(api.getData().toString()), clientKeys);
    }

    /** The stored session's auth keys as the app sends them, plus key/value pairs. */
    public static String signed(Object... keyValues) {
        JSONObject req = JSON.parseObject(SecurityHelper.jsSign(SessionHelper.getToken(), true));
        // jsSign's encryptData is moved to "token", the field the server's auth reads.
        req.put("token", req.remove("encryptData"));
        req.put("sessionId", SessionHelper.getSessionId());
        // keyValues alternates key and value; for example, signed("trxId", "T1") adds trxId=T1. An
        // odd count throws ArrayIndexOutOfBoundsException, and a key that is not a String throws
        // ClassCastException.
        for (int i = 0; i < keyValues.length; i += 2) {
            req.put((String) keyValues[i], keyValues[i + 1]);
        }
        return req.toJSONString();
    }

    /** The app's client for the paths net.HttpUtils does not wrap. */
    public static RetrofitInterface api() {
        // Builds a Retrofit client on the URL that start wrote into AppConfig, so it must be
        // called after start.
        return cn.demomaster.huan.quickdeveloplibrary.http.HttpUtils.getInstance()
                .getRetrofit(RetrofitInterface.class, AppConfig.getInstance().getServerUrl());
    }

    /** The server's order trxId. */
    protected JSONObject order(String trxId) {
        // Returns the live JSONObject held in server.state, so a test sees the server's later
        // changes to the order without fetching it again.
        for (Object o : server.state.getJSONArray("orders")) {
            if (trxId.equals(((JSONObject) o).getString("trxId"))) {
                return (JSONObject) o;
            }
        }
        throw new AssertionError("no order " + trxId);
    }

    /** The first order of D0001 in one of the given states. */
    protected JSONObject firstOrder(String... states) {
        // States are tried in the order given: firstOrder("VISITED", "DIAGNOSING") returns a
        // VISITED order whenever D0001 has one, and a DIAGNOSING order only otherwise.
        for (String state : states) {
            for (Object o : server.state.getJSONArray("orders")) {
                JSONObject order = (JSONObject) o;
                if ("D0001".equals(order.getString("doctorId")) && state.equals(order.getString("status"))) {
                    return order;
                }
            }
        }
        throw new AssertionError("no seeded order in " + String.join("/", states));
    }

    public static void idle() {
        // Runs every task queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done (Rx answers arrive there), at most 10 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 10_000_000_000 ns is 10 s; nanoTime is monotonic, so clock changes cannot shorten or
        // stretch the wait.
        long deadline = System.nanoTime() + 10_000_000_000L;
        // Returns silently on timeout; callers follow with assertions that then fail and show the
        // real value.
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            idle();
            // The sleep gives HTTP threads time to post their answers to the looper between runs.
            Thread.sleep(10);
        }
    }

    /** Lets a request that might have been sent come back (for checks that nothing happened). */
    public static void settle() throws InterruptedException {
        // 30 rounds of 20 ms, about 600 ms of looper runs, with no condition to stop early.
        for (int i = 0; i < 30; i++) {
            idle();
            Thread.sleep(20);
        }
    }

    public static void awaitToast(String text) throws InterruptedException {
        // If await timed out, this assertion reports the text of the latest toast that actually
        // appeared.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        Assert.assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** The simple names of the activities started since the last call, in order. */
    public static List<String> started() {
        List<String> names = new ArrayList<>();
        // Inserting at the front reverses the order in which getNextStartedActivity hands out
        // intents; draining them all means the next call sees only newer starts.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            // Strips everything up to the last dot, so a.b.LoginActivity becomes LoginActivity.
            names.add(0, i.getComponent().getClassName().replaceAll(".*\\.", ""));
        }
        return names;
    }

    /** Every view under root that is a T, in tree order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // root is checked before its children, giving pre-order: a parent always comes before its
        // descendants.
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        // The instanceof test in the loop condition ends the loop for leaf views before any cast
        // is made.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    /** The first TextView under root showing text, or null. */
    public static TextView find(View root, String text) {
        for (TextView view : find(root, TextView.class)) {
            // Matches only the whole text exactly, never a part of it.
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The visible texts of a view tree, one per line. */
    public static String texts(View view) {
        StringBuilder b = new StringBuilder();
        for (TextView text : find(view, TextView.class)) {
            // Only the view's own visibility is checked, so a visible TextView inside a GONE
            // parent is still included.
            if (text.getVisibility() == View.VISIBLE) {
                b.append(text.getText()).append('\n');
            }
        }
        return b.toString();
    }

    /** Lays a view out at phone width and tall enough for every row of a list (the test window is not drawn). */
    public static <T extends View> T layout(T view) {
        // EXACTLY 1080 by 30000 forces the size, so a RecyclerView binds enough rows for their
        // holders and child views to exist.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 30000);
        return view;
    }

    /** The view of the list's row at position. */
    public static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not bound, which then
        // throws NullPointerException; position must lie within the laid-out rows.
        return layout(list).findViewHolderForAdapterPosition(position).itemView;
    }

    public static PopupWindow popup() {
        // The most recent PopupWindow the application has shown; pick reads its content view.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Turns the latest popup's wheels to these values and confirms. */
    public static void pick(int... values) {
        View root = popup().getContentView();
        List<NumberPicker> wheels = find(root, NumberPicker.class);
        // Values map to wheels in tree order: fewer values leave the later wheels untouched, and
        // more values throw IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) {
            turn(wheels.get(i), values[i]);
        }
        // Throws NullPointerException if the popup has no TextView whose text is exactly 确定.
        find(root, "确定").performClick();
    }

    /** Sets a wheel as a user's scroll does: the value, then its change listener. */
    public static void turn(NumberPicker wheel, int value) {
        // The old value is read before setValue so the listener receives the real change.
        int old = wheel.getValue();
        wheel.setValue(value);
        NumberPicker.OnValueChangeListener listener = ((ShadowNumberPicker) Shadow.extract(wheel)).getOnValueChangeListener();
        // setValue does not notify OnValueChangeListener, so the listener is fetched from the
        // shadow and called by hand.
        if (listener != null) {
            listener.onValueChange(wheel, old, value);
        }
    }

    /** The latest dialog, once it shows text. */
    public static Dialog dialogWith(String text) throws InterruptedException {
        // Waits until the latest dialog's decor view has a TextView with exactly this text; an
        // earlier dialog no longer counts once a newer one exists.
        await(() -> ShadowDialog.getLatestDialog() != null
                && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Turns a timeout into a failure that names the missing text.
        Assert.assertNotNull("no dialog with " + text, find(dialog.getWindow().getDecorView(), text));
        return dialog;
    }

    public static void clickInDialog(String text) throws InterruptedException {
        find(dialogWith(text).getWindow().getDecorView(), text).performClick();
    }

    /** Taps target, chooses the camera in the dialog and answers PhotoHelper's request with a photo. */
    public static void upload(Activity activity, View target) throws InterruptedException {
        target.performClick();
        clickInDialog("拍照");
        // The camera request is taken from the activity's started-for-result queue, so
        // receiveResult can route the answer back under that request's code.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // An 8×8 ARGB bitmap under the extra "data", the form in which a camera thumbnail result
        // arrives.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, photo);
    }
}

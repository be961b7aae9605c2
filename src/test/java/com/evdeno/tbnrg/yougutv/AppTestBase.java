package com.evdeno.tbnrg.yougutv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInServer;

/** The app launched as Android launches it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected MainActivity activity;

    @Before
    public void launch() throws IOException {
        // The server starts before the activity, so requests made at launch can reach it.
        server = StandInServer.start();
        // SentMessages is static, so messages from earlier tests are cleared before this launch
        // sends any.
        UnityPlayer.SentMessages.clear();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Idles the main looper until the condition holds; fails after 10 seconds. */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Idling runs main-thread posts such as HttpRequestTask's callbacks; the sleep gives
            // worker threads time.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The message Unity got last by this method, or null. */
    protected static String message(String method) {
        String found = null;
        for (String[] sent : UnityPlayer.SentMessages) {
            // Later matches overwrite earlier ones, so the last message wins. sent[1] is the
            // method and sent[2] the payload.
            found = sent[1].equals(method) ? sent[2] : found;
        }
        return found;
    }

    /** Waits for Unity's message by this method and gives it. */
    protected static String awaitMessage(String method) {
        idleUntil(() -> message(method) != null);
        return message(method);
    }

    /** The next started intent for this screen, or null; started ones of other screens are passed over. */
    protected static Intent started(Class<? extends Activity> screen) {
        // This consumes started intents: skipped ones for other screens are gone for later calls.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Opens the screen that the app started, as Android would. */
    protected static <T extends Activity> T open(Class<T> screen) {
        return openController(screen).get();
    }

    /** Opens the screen that the app started and gives its lifecycle. */
    protected static <T extends Activity> ActivityController<T> openController(Class<T> screen) {
        Intent[] intent = new Intent[1];
        idleUntil(() -> (intent[0] = started(screen)) != null);
        // Built from the started intent, so the screen receives its extras.
        return Robolectric.buildActivity(screen, intent[0]).setup();
    }

    /** Points the code's hosts at a server that gives each request path the answer made for it; stop it after. */
    protected static HttpServer answering(Function<String, String> answer) throws IOException {
        // Port 0 lets the OS pick a free port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = answer.apply(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            // Every path answers 200 with a fixed-length body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Points the code's hosts at a port where nothing answers. */
    protected static void serverDown() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            // The socket closes right away and leaves the port unused, so connections to it fail.
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
    }

    /** A GET through the stand-in, as another device would make it. */
    protected static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}

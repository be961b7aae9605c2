/*
 * Runs the app inside Robolectric and plays the Unity side against it. main runs the single test
 * through JUnitCore and exits with its outcome. run builds MainActivity, then for each name in the
 * call property invokes the public static GSDKJNI method of that name with the args piece at the
 * same position. After the launch and after every call, idle pumps the main looper for a fixed
 * wall-clock time and prints what changed. The screens list and the two counters carry over
 * between idle calls, so each pass reports only activities, messages and toasts not yet reported.
 */
package com.evdeno.tbnrg.yougutv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.garreren.gsdk.GSDKJNI;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * Does Unity's part, and no more: starts the app as Android would, then calls GSDKJNI's methods by
 * name (-Dcall=A;B, -Dargs=a;b) as AndroidJavaClass.CallStatic does, and prints what comes back:
 * return values, UnitySendMessage calls, toasts, and the screens that open and close.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    /**
     * Every activity that has been built and not yet seen finishing; idle adds the screens that
     * get started and removes the ones that finish.
     */
    private final List<Activity> screens = new ArrayList<Activity>();
    /**
     * How many UnitySendMessage entries and toasts idle has already printed. These counts only
     * grow, so a later idle call prints only the entries past them.
     */
    private int printedMessages;
    private int printedToasts;

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(UnityHost.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StandInServer.start();
        screens.add(Robolectric.buildActivity(MainActivity.class).setup().get());
        System.out.println("launched " + MainActivity.class.getSimpleName());
        idle(2000);

        // call drops trailing empty pieces but args keeps them (limit -1), so -Dcall=A;B -Dargs=x;
        // pairs A with "x" and B with "". With no call property, calls is one empty name, and call
        // throws for it.
        String[] calls = System.getProperty("call", "").split(";");
        String[] callArgs = System.getProperty("args", "").split(";", -1);
        for (int i = 0; i < calls.length; i++) {
            call(calls[i].trim(), i < callArgs.length ? callArgs[i] : "");
            idle(4000);
        }
    }

    /**
     * Takes the first method from getMethods with this name whose first parameter, if any, is
     * String or int; getMethods has no fixed order, so which overload is chosen is not fixed. Each
     * int parameter gets arg parsed as an int, and a non-number throws NumberFormatException. The
     * first String parameter gets arg and later ones get "", so an (int, String) method called
     * with 3 receives (3, ""). invoke is given no instance, so the method must be static.
     */
    private static void call(String name, String arg) throws Exception {
        for (Method method : GSDKJNI.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (!method.getName().equals(name) || (types.length > 0 && types[0] != String.class && types[0] != int.class)) {
                continue;
            }
            Object[] values = new Object[types.length];
            for (int p = 0; p < types.length; p++) {
                values[p] = types[p] == int.class ? (Object) Integer.parseInt(arg.trim()) : p == 0 ? arg : "";
            }
            System.out.println("call " + name + (types.length > 0 ? "(" + arg + ")" : "()"));
            Object returned = method.invoke(null, values);
            if (method.getReturnType() != void.class) {
                System.out.println("  returns " + returned);
            }
            return;
        }
        throw new IllegalArgumentException("GSDKJNI has no method " + name + " that Unity can call");
    }

    /** Runs the main looper for a while, opening each screen that is started, as Android would. */
    private void idle(long millis) throws Exception {
        // Loops on wall-clock time, with passes about 50 ms apart, so idle(4000) makes at most
        // about 80 passes over the looper, the intents, the screens, the messages and the toasts.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // An intent with no component, such as the ACTION_VIEW that MainUpgradeBase starts, is
            // only printed, since there is no activity class to build for it.
            for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (intent.getComponent() == null) {
                    System.out.println("  intent " + intent.getAction() + " " + intent.getData());
                    continue;
                }
                System.out.println("  screen opens: " + intent.getComponent().getShortClassName());
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                screens.add(Robolectric.buildActivity(screen, intent).setup().get());
            }
            // Iterates over a copy so that removing from screens inside the loop does not throw
            // ConcurrentModificationException.
            for (Activity screen : new ArrayList<Activity>(screens)) {
                if (screen.isFinishing()) {
                    System.out.println("  screen closes: " + screen.getClass().getSimpleName());
                    screens.remove(screen);
                }
            }
            for (; printedMessages < UnityPlayer.SentMessages.size(); printedMessages++) {
                String[] message = UnityPlayer.SentMessages.get(printedMessages);
                System.out.println("  UnitySendMessage(" + message[0] + ", " + message[1] + ", " + message[2] + ")");
            }
            for (; printedToasts < ShadowToast.shownToastCount(); printedToasts++) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            Thread.sleep(50);
        }
    }
}

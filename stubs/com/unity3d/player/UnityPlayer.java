/*
 * Stand-in for the Unity engine's player view (com.unity3d.player.UnityPlayer): no engine runs.
 * It keeps every UnitySendMessage and what the engine's native side would receive from the soft
 * keyboard, so that the example can print them and the tests can read them.
 * No anonymous classes here: javac would name one UnityPlayer$10, the soft-keyboard result's name.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** every message sent to the engine, each as {object, method, message} */
    public static final List<String[]> SentMessages = new ArrayList<String[]>();

    /** what the engine's native side received: the input text, and whether the soft input closed */
    public String NativeInputString;
    public boolean NativeSoftInputClosed;

    public UnityPlayer(Context context) {
        super(context);
    }

    /**
     * Unlike Unity, which calls the named method on the named GameObject, this only records the
     * call.
     */
    public static synchronized void UnitySendMessage(String gameObject, String method, String message) {
        SentMessages.add(new String[]{gameObject, method, message});
    }

    /** The engine's soft-keyboard report: the keyboard's result applied to the player. */
    public void reportSoftInput(boolean hide, String text, int status) {
        new UnityPlayer$10(this, hide, text, status).a();
    }

    static void access$6800(UnityPlayer player) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) player.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(player.getWindowToken(), 0);
    }

    void nativeSetInputString(String input) {
        NativeInputString = input;
    }

    void nativeSoftInputClosed() {
        NativeSoftInputClosed = true;
    }

    /** a task that the engine runs on its player */
    abstract class c {
        c(byte unused) {
        }

        public abstract void a();
    }
}

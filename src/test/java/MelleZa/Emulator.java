package MelleZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Enumeration;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import app.ui.DisclaimerForm;
import app.ui.MenuCanvas;
import app.ui.PasswordForm;

/**
 * Starts SafeMIDlet in MicroEmulator's headless host and works its screens as a user would.
 * AppData holds static state, so each test class (its own JVM) starts the MIDlet once.
 */
public class Emulator {
    public static final String PASSWORD = "secret1";
    public static final String HINT = "my pet";

    public static SafeMIDlet midlet;
    public static DisplayAccess display;

    /** Starts the MIDlet with "memory" or "file" record stores. */
    public static void start(String rms) {
        Headless.main(new String[] {"--rms", rms, "--appclassloader", "system",
                "MelleZa.SafeMIDlet", "--propertiesjad", "Safe.jad"});
        midlet = (SafeMIDlet) MIDletBridge.getCurrentMIDlet();
        display = MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** First run: waits out the splash, accepts the disclaimer and sets up the password. */
    public static void startAndSetUp(String rms) {
        start(rms);
        waitFor(DisclaimerForm.class, 8000);
        command(Strings.get("Accept"));
        waitFor(PasswordForm.class, 2000);
        type(new String[] {PASSWORD, HINT});
        command(Strings.get("OK"));
        waitFor(MenuCanvas.class, 2000);
    }

    public static Displayable current() {
        return display.getCurrent();
    }

    /** Waits until the current screen is of the given type and returns it. */
    public static Displayable waitFor(Class type, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (false == type.isInstance(current())) {
            if (System.currentTimeMillis() > end) {
                fail("expected " + type.getName() + ", shown: " + current());
            }
            sleep(20);
        }
        return current();
    }

    /** Waits until the MIDlet has ended and returns whether it did. */
    public static boolean waitForEnd(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (MIDletBridge.getCurrentMIDlet() == midlet && System.currentTimeMillis() < end) {
            sleep(50);
        }
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /** Waits until the host has handled every event sent so far. */
    public static void settle() {
        final boolean[] done = {false};
        Display.getDisplay(midlet).callSerially(new Runnable() {
            public void run() {
                done[0] = true;
            }
        });
        while (false == done[0]) {
            sleep(10);
        }
    }

    /** Chooses the current screen's command with the given label. */
    public static void command(String label) {
        Displayable screen = current();
        for (Enumeration e = display.getCurrentUI().getCommandsUI().elements(); e.hasMoreElements();) {
            Command c = ((CommandUI) e.nextElement()).getCommand();
            if (label.equals(c.getLabel())) {
                display.commandAction(c, screen);
                settle();
                return;
            }
        }
        fail("no command " + label + " on " + screen);
    }

    /** Waits for an alert, dismisses it and returns its text. */
    public static String alert() {
        Alert alert = (Alert) waitFor(Alert.class, 2000);
        display.commandAction(Alert.DISMISS_COMMAND, alert);
        settle();
        return alert.getString();
    }

    /** Presses the key of a game action (Canvas.UP, DOWN, FIRE). */
    public static void key(int gameAction) {
        display.keyPressed(((Canvas) current()).getKeyCode(gameAction));
        settle();
    }

    public static void tap(int x, int y) {
        display.pointerPressed(x, y);
        settle();
    }

    /** Types the texts into the current form's text fields, in order; there must be as many fields. */
    public static void type(String[] texts) {
        Form form = (Form) current();
        int t = 0;
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof TextField) {
                if (t < texts.length) {
                    ((TextField) form.get(i)).setString(texts[t]);
                }
                t++;
            }
        }
        assertEquals("text fields", texts.length, t);
    }

    /** Paints the current screen, as the phone does before a user can see or tap it. */
    public static void paint() {
        display.paint(Image.createImage(176, 220).getGraphics());
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}

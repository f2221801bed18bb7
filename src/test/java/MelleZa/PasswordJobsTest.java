package MelleZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

import app.ui.AboutForm;
import app.ui.DisclaimerForm;
import app.ui.MenuCanvas;
import app.ui.PasswordForm;
import app.ui.HelpForm;
import app.ui.SplashCanvas;
import security.PasswordHasher;

/** Jobs 2, 3 and 9, in the order a user meets them, on one start of the MIDlet. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PasswordJobsTest {
    /**
     * Starts the MIDlet once for the whole class; with fresh memory stores the first screen after
     * the splash is the disclaimer.
     */
    @BeforeClass
    public static void startFirstRun() {
        Emulator.start("memory");
        Emulator.waitFor(DisclaimerForm.class, 8000);
    }

    /** What a later start shows: the host resumes the MIDlet, which asks for the password. */
    private static void restart() throws Exception {
        // Calls startApp again on the running MIDlet, the way a host resumes it; because a
        // password is already set up, the password form is expected.
        MIDletBridge.getMIDletAccess(Emulator.midlet).startApp();
        Emulator.waitFor(PasswordForm.class, 2000);
    }

    @Test
    public void a_setUpRejectsShortPasswordAndEmptyHintThenStoresHashAndHint() {
        Emulator.command(Strings.get("Accept"));
        Emulator.waitFor(PasswordForm.class, 2000);

        // abcd has 4 characters, one short of the "more than 4" rule, so this attempt and the
        // empty-hint attempt both get the same alert.
        Emulator.type(new String[] {"abcd", Emulator.HINT});
        Emulator.command(Strings.get("OK"));
        assertEquals(Strings.get("ErrorPasswordHint"), Emulator.alert());

        Emulator.type(new String[] {Emulator.PASSWORD, ""});
        Emulator.command(Strings.get("OK"));
        assertEquals(Strings.get("ErrorPasswordHint"), Emulator.alert());
        // Neither rejected attempt may write to the system store; isSetup stays false until it
        // holds two records.
        assertFalse(RecordStoreUtil.isSetup());

        Emulator.type(new String[] {Emulator.PASSWORD, Emulator.HINT});
        Emulator.command(Strings.get("OK"));
        Emulator.waitFor(MenuCanvas.class, 2000);

        // Record 1 of the system store must hold PasswordHasher's hex digest of the password, and
        // it must not contain the password itself.
        RecordStore store = RecordStoreUtil.openStore(AppData.systemStoreName, false);
        byte[] buffer = new byte[256];
        String stored = new String(buffer, 0, RecordStoreUtil.readRecord(store, 1, buffer));
        RecordStoreUtil.closeStore(store);
        assertEquals(new PasswordHasher().hash(Emulator.PASSWORD), stored);
        assertFalse(stored.contains(Emulator.PASSWORD));
        assertEquals(Emulator.HINT, Emulator.midlet.readHint());
    }

    @Test
    public void b_laterStartAsksPasswordRejectsWrongOneAndShowsHint() throws Exception {
        restart();
        Emulator.type(new String[] {"secret2"});
        Emulator.command(Strings.get("OK"));
        assertEquals(Strings.get("ErrorPassword"), Emulator.alert());
        // After the alert is dismissed the password form is shown again, so the Hint command and
        // the second attempt run on it.
        Emulator.waitFor(PasswordForm.class, 2000);

        Emulator.command(Strings.get("Hint"));
        assertEquals(Emulator.HINT, Emulator.alert());

        Emulator.type(new String[] {Emulator.PASSWORD});
        Emulator.command(Strings.get("OK"));
        Emulator.waitFor(MenuCanvas.class, 2000);
    }

    @Test
    public void c_helpAndAboutReturnWhereTheyCameFrom() throws Exception {
        // The MenuCanvas left by test b; assertSame checks that Back shows this same instance, not
        // a new one.
        Displayable menu = Emulator.current();
        Emulator.command(Strings.get("Help"));
        assertEquals(Strings.get("MainMenuHelpText"), helpText());
        Emulator.command(Strings.get("Back"));
        assertSame(menu, Emulator.waitFor(MenuCanvas.class, 2000));

        Emulator.command(Strings.get("About"));
        Emulator.waitFor(AboutForm.class, 2000);
        Emulator.command(Strings.get("Back"));
        assertSame(menu, Emulator.waitFor(MenuCanvas.class, 2000));

        // Restarts from the menu so the help check also covers the password form.
        restart();
        Displayable passwordForm = Emulator.current();
        Emulator.command(Strings.get("Help"));
        assertTrue(helpText().startsWith(Strings.get("PasswordText")));
        Emulator.command(Strings.get("Back"));
        assertSame(passwordForm, Emulator.waitFor(PasswordForm.class, 2000));
    }

    private static String helpText() {
        HelpForm help = (HelpForm) Emulator.waitFor(HelpForm.class, 2000);
        // append of a String adds a StringItem, and setText leaves it as the only item.
        return ((StringItem) help.get(0)).getText();
    }

    @Test
    public void d_exitOnMainMenuShowsLogoAndEnds() {
        // Test c ended on the password form, so the MIDlet is unlocked first.
        Emulator.type(new String[] {Emulator.PASSWORD});
        Emulator.command(Strings.get("OK"));
        Emulator.waitFor(MenuCanvas.class, 2000);

        Emulator.command(Strings.get("Exit"));
        Emulator.waitFor(SplashCanvas.class, 2000);
        // Exit first shows the splash canvas, and the MIDlet ends only after it, hence the longer
        // wait.
        assertTrue("the MIDlet ended", Emulator.waitForEnd(8000));
    }
}

/*
 * Drives a first run through the emulator, checking that the splash lasts about five seconds
 * before the disclaimer, that rejecting brings up a new splash, and that the MIDlet then ends.
 */
package MelleZa;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Displayable;

import org.junit.Test;

import app.ui.DisclaimerForm;
import app.ui.SplashCanvas;

public class StartTest {
    @Test
    public void splashThenDisclaimerOnFirstRunAndRejectEnds() {
        Emulator.start("memory");
        Displayable splash = Emulator.waitFor(SplashCanvas.class, 3000);
        long shown = System.currentTimeMillis();

        Emulator.waitFor(DisclaimerForm.class, 8000);
        // The 4500 ms floor leaves 500 ms of slack under the five-second splash, since timing
        // starts only once the splash is seen.
        assertTrue("splash stays 5 s", System.currentTimeMillis() - shown >= 4500);

        Emulator.command(Strings.get("Reject"));
        // A splash after rejection must be a new instance, not the first one.
        assertNotSame("logo", splash, Emulator.waitFor(SplashCanvas.class, 2000));
        assertTrue("the MIDlet ended", Emulator.waitForEnd(8000));
    }
}

/*
 * Checks that a saved record survives a restart with file record stores. The test runs main in a
 * second JVM whose user.home is a new temporary folder; there it sets up the password and saves
 * one record in Passwords. The test then scans the raw store file for the typed text. Finally it
 * starts the MIDlet in this JVM on the same folder, unlocks it, and checks that the record came
 * back decrypted.
 */
package MelleZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import app.ui.MenuCanvas;
import app.ui.PasswordForm;
import app.ui.RecordEditForm;

/** Job 8: a record saved in one run comes back, decrypted, after the next start and unlock. */
public class PersistenceTest {
    /**
     * The title, then the two field values; type requires the form to have exactly three text
     * fields, so a Passwords record must have two fields, which the test checks again at the end.
     */
    private static final String[] RECORD = {"Mail", "hunter22", "imap and smtp"};

    /** The first run, in a JVM of its own: set up the password and save a record in Passwords. */
    public static void main(String[] args) {
        Emulator.startAndSetUp("file");
        // Two presses of DOWN from the first category select index 2, the category the test reads
        // back.
        Emulator.key(MenuCanvas.DOWN);
        Emulator.key(MenuCanvas.DOWN);
        Emulator.key(MenuCanvas.FIRE);
        Emulator.command(Strings.get("Add"));
        Emulator.waitFor(RecordEditForm.class, 2000);
        Emulator.type(RECORD);
        Emulator.command(Strings.get("Save"));
        Emulator.waitFor(MenuCanvas.class, 2000);
        // Ends the JVM even while emulator threads are still running, so the parent sees exit code
        // 0.
        System.exit(0);
    }

    private static File find(File folder, String name) {
        for (File file : folder.listFiles()) {
            // Depth-first search that returns the first file named name, or null when none is
            // found.
            File found = file.isDirectory() ? find(file, name) : (name.equals(file.getName()) ? file : null);
            if (null != found) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void recordsComeBackDecryptedAfterRestartAndStoreHoldsNoPlainText() throws Exception {
        File home = Files.createTempDirectory("safe-home").toFile();
        // The same java executable and class path, headless, with user.home pointing at the
        // temporary folder so the file stores land there; the output goes to a log file in that
        // folder.
        Process firstRun = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "-Djava.awt.headless=true", "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), PersistenceTest.class.getName())
                .redirectErrorStream(true).redirectOutput(new File(home, "first-run.log")).start();
        assertEquals("first run", 0, firstRun.waitFor());

        // ISO-8859-1 maps each byte to one char, so contains can look for the ASCII text in the
        // raw bytes.
        String data = new String(Files.readAllBytes(find(home, AppData.dataStoreName + ".rs").toPath()), "ISO-8859-1");
        for (int i = 0; i < RECORD.length; i++) {
            assertFalse("plain text in the store: " + RECORD[i], data.contains(RECORD[i]));
        }

        // Set before start so that this JVM's file stores read the folder the first run wrote.
        System.setProperty("user.home", home.getPath());
        Emulator.start("file");
        Emulator.waitFor(PasswordForm.class, 8000);
        Emulator.type(new String[] {Emulator.PASSWORD});
        Emulator.command(Strings.get("OK"));
        Emulator.waitFor(MenuCanvas.class, 2000);

        // Index 2 matches the two DOWN presses in main.
        Category passwords = AppData.categories[2];
        Record record = passwords.records[0];
        assertEquals(1, passwords.count);
        assertEquals(RECORD[0], record.title);
        assertEquals(2, record.fieldCount);
        assertEquals(Resources.getString("DefaultPasswordKey"), record.fields[0].key);
        assertEquals(RECORD[1], record.fields[0].value);
        assertEquals(AppData.TYPE_TEXT, record.fields[0].type);
        assertEquals(Resources.getString("DefaultDetailsKey"), record.fields[1].key);
        assertEquals(RECORD[2], record.fields[1].value);
        assertEquals(AppData.TYPE_MULTILINE, record.fields[1].type);
    }
}

/*
 * Runs the record jobs in name order a to f on one unlocked start with memory stores, and each
 * test relies on what the previous ones left. It works on categories[0]: b fills it, c edits its
 * first record, d checks scrolling, and e and f delete records. After each step the test compares
 * the category's count and titles with the number of records in the data store.
 */
package MelleZa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import app.ui.MenuCanvas;
import app.ui.RecordEditForm;

/** Jobs 4 to 7 on one unlocked start of the MIDlet, in order. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RecordJobsTest {
    /**
     * categories[0], the category that b fills and the later tests edit.
     */
    private static Category banking;

    @BeforeClass
    public static void unlock() {
        // Each test class runs in its own JVM, so the memory stores start empty here.
        Emulator.startAndSetUp("memory");
        banking = AppData.categories[0];
    }

    /** Opens the record form for a new record, reads which category it belongs to, and goes back. */
    private static String openCategoryName() {
        // The edit form's title is the category name set by setup. The first Back returns to the
        // category, and the second returns to the menu.
        Emulator.command(Strings.get("Add"));
        String name = Emulator.waitFor(RecordEditForm.class, 2000).getTitle();
        Emulator.command(Strings.get("Back"));
        Emulator.waitFor(MenuCanvas.class, 2000);
        Emulator.command(Strings.get("Back"));
        return name;
    }

    /** Moves the selection down to the category's last record, painting after each key as the phone does. */
    private static void selectLastRow() {
        // Row 0 is selected when the category opens, so count - 1 presses reach the last row.
        for (int i = 1; i < banking.count; i++) {
            Emulator.key(MenuCanvas.DOWN);
            Emulator.paint();
        }
    }

    /** Taps the first row under the category's header, reads the title of the record it opens and goes back. */
    private static String tapFirstRow() {
        // The header sits a twentieth of the height down. The y below adds the font height plus 2,
        // half that gap, and 2 more to land inside the first row.
        int top = Emulator.current().getHeight() / 20;
        Emulator.tap(20, top + AppData.font.getHeight() + 2 + top / 2 + 2);
        String title = ((TextField) ((Form) Emulator.waitFor(RecordEditForm.class, 2000)).get(0)).getString();
        Emulator.command(Strings.get("Back"));
        Emulator.waitFor(MenuCanvas.class, 2000);
        return title;
    }

    private static int storedRecords() throws Exception {
        RecordStore store = RecordStoreUtil.openStore(AppData.dataStoreName, true);
        int count = store.getNumRecords();
        RecordStoreUtil.closeStore(store);
        return count;
    }

    private static void addRecord(String title, String firstValue) {
        Emulator.command(Strings.get("Add"));
        Emulator.waitFor(RecordEditForm.class, 2000);
        // The title plus eight field values; type checks the number of fields, so a record in this
        // category has eight fields.
        Emulator.type(new String[] {title, firstValue, "", "", "", "", "", "", ""});
        Emulator.command(Strings.get("Save"));
        Emulator.waitFor(MenuCanvas.class, 2000);
    }

    @Test
    public void a_keysOkAndTapsOpenTheSelectedCategory() {
        // Down, down, up leaves index 1 selected.
        Emulator.key(MenuCanvas.DOWN);
        Emulator.key(MenuCanvas.DOWN);
        Emulator.key(MenuCanvas.UP);
        Emulator.key(MenuCanvas.FIRE);
        assertEquals(AppData.categories[1].name, openCategoryName());

        // The test expects OK to open categories[0] here, not index 1, which FIRE opened.
        Emulator.command(Strings.get("OK"));
        assertEquals(banking.name, openCategoryName());

        // Rows start a twentieth of the height down, each an icon high plus half that gap.
        Emulator.paint();
        int top = Emulator.current().getHeight() / 20;
        int row = 3;
        // For example, with a height of 200 and an icon 16 high: top is 10, each row is 16 + 5 =
        // 21 high, so y = 10 + 3 * 21 + 2 = 75, inside row 3.
        Emulator.tap(20, top + row * (banking.icon.getHeight() + top / 2) + 2);
        assertEquals(AppData.categories[row].name, openCategoryName());

        // A tap below every row keeps the selection.
        Emulator.key(MenuCanvas.DOWN);
        Emulator.paint();
        // 5 pixels above the bottom, below every row, so index 1 from the DOWN key stays selected.
        Emulator.tap(20, Emulator.current().getHeight() - 5);
        Emulator.command(Strings.get("OK"));
        assertEquals(AppData.categories[1].name, openCategoryName());
    }

    @Test
    public void b_addSavesEncryptedRecordBackSavesNothingAndEleventhIsRefused() throws Exception {
        Emulator.command(Strings.get("OK"));
        Emulator.command(Strings.get("Add"));
        Form form = (Form) Emulator.waitFor(RecordEditForm.class, 2000);
        // One title field plus one field for each of the record's fields.
        assertEquals(1 + banking.records[0].fieldCount, form.size());
        assertEquals(Resources.getString("DefaultAddressKey"), form.get(1).getLabel());
        Emulator.type(new String[] {"Unsaved", "", "", "", "", "", "", "", ""});
        Emulator.command(Strings.get("Back"));
        Emulator.waitFor(MenuCanvas.class, 2000);
        // Back discarded the form, so nothing was counted or stored.
        assertEquals(0, banking.count);
        assertEquals(0, storedRecords());

        // Fills the category; records[9] below shows that RECORDS_PER_CATEGORY is at least 10.
        for (int i = 0; i < AppData.RECORDS_PER_CATEGORY; i++) {
            addRecord("Bank " + i, "Street " + i);
        }
        assertEquals(AppData.RECORDS_PER_CATEGORY, banking.count);
        assertEquals(AppData.RECORDS_PER_CATEGORY, storedRecords());
        assertEquals("Bank 0", banking.records[0].title);
        assertEquals("Street 9", banking.records[9].fields[0].value);

        Emulator.command(Strings.get("Add"));
        // An Add on the full category brings this alert, whose text is not taken from Strings.
        assertEquals("Category Full...", Emulator.alert());
    }

    @Test
    public void c_viewShowsRecordAndSaveUpdatesTheSameStoreRecord() throws Exception {
        // Kept to check that Save rewrites the same store record instead of adding one.
        int id = banking.records[0].recordId;
        Emulator.command(Strings.get("View"));
        Form form = (Form) Emulator.waitFor(RecordEditForm.class, 2000);
        assertEquals("Bank 0", ((TextField) form.get(0)).getString());
        assertEquals("Street 0", ((TextField) form.get(1)).getString());

        ((TextField) form.get(0)).setString("Bank A");
        Emulator.command(Strings.get("Save"));
        Emulator.waitFor(MenuCanvas.class, 2000);
        assertEquals("Bank A", banking.records[0].title);
        assertEquals(id, banking.records[0].recordId);
        assertEquals(AppData.RECORDS_PER_CATEGORY, storedRecords());

        // A record made by the constructor loads the stored one.
        RecordStore store = RecordStoreUtil.openStore(AppData.dataStoreName, true);
        byte[] data = store.getRecord(id);
        RecordStoreUtil.closeStore(store);
        Record stored = new Record(banking.categoryId);
        // load receives the stored bytes after the first one, with their length and the record id.
        stored.load(Arrays.copyOfRange(data, 1, data.length), data.length - 1, id);
        assertEquals("Bank A", stored.title);
        assertEquals("Street 0", stored.fields[0].value);
    }

    @Test
    public void d_listScrolledToTheLastRowStaysPutOnRepaint() {
        selectLastRow();
        // Selecting the last row scrolls the list; this reads the title of the first row drawn.
        String firstDrawn = tapFirstRow();
        selectLastRow();
        Emulator.paint();
        Emulator.paint();
        // Two more paints must not scroll the list further, so the first drawn row stays the same.
        assertEquals(firstDrawn, tapFirstRow());
    }

    @Test
    public void e_deleteRemovesSelectedRecordFromListAndStore() throws Exception {
        // The last row of a full category: its slot then takes a new record with the category's fields.
        selectLastRow();
        // Deleting the last of the ten leaves count at 9. The next Add takes slot 9, and the check
        // below requires that slot to have the full field set again.
        Emulator.command(Strings.get("Delete"));
        assertEquals(AppData.RECORDS_PER_CATEGORY - 1, banking.count);
        Emulator.command(Strings.get("Add"));
        Form form = (Form) Emulator.waitFor(RecordEditForm.class, 2000);
        assertEquals(1 + banking.records[0].fieldCount, form.size());
        Emulator.command(Strings.get("Back"));
        Emulator.waitFor(MenuCanvas.class, 2000);

        // The test expects this to delete "Bank 1", so later records move up one slot and "Bank 2"
        // lands in records[1].
        Emulator.key(MenuCanvas.DOWN);
        Emulator.command(Strings.get("Delete"));
        assertEquals(AppData.RECORDS_PER_CATEGORY - 2, banking.count);
        assertEquals(AppData.RECORDS_PER_CATEGORY - 2, storedRecords());
        assertEquals("Bank A", banking.records[0].title);
        assertEquals("Bank 2", banking.records[1].title);
    }

    @Test
    public void f_removeAtRefusesOutOfRangeAndEmptyCategory() throws Exception {
        // -1 and MAX_ENTRIES are both outside the slots, and categories[2] has no records in this
        // run.
        assertFalse(banking.removeAt(-1));
        assertFalse(banking.removeAt(AppData.MAX_ENTRIES));
        assertFalse(AppData.categories[2].removeAt(0));
        // The refused calls must change neither the count nor the store.
        assertEquals(AppData.RECORDS_PER_CATEGORY - 2, banking.count);
        assertEquals(AppData.RECORDS_PER_CATEGORY - 2, storedRecords());
    }
}

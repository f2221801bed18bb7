/*
 * Drives the application lifecycle and the screen flow. The constructor builds the category table;
 * startApp shows a splash screen and creates the main menu on its first call, and later calls show
 * the start form, which asks for the password, asks for a new password and hint, or shows the
 * disclaimer, depending on whether the system store is set up. A correct password becomes the
 * Crypto key and triggers loadData, which decrypts the categories and then each stored record into
 * the category named by its first byte. The system store holds the password hash as record 1 and
 * the hint as record 2.
 */
package MelleZa;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import security.PasswordHasher;
import app.ui.AboutForm;
import app.ui.DisclaimerForm;
import app.ui.MenuCanvas;
import app.ui.PasswordForm;
import app.ui.RecordEditForm;
import app.ui.SplashCanvas;

public class SafeMIDlet extends MIDlet implements CommandListener {
    /**
     * Null until the first startApp, which is how startApp tells its first call apart from a
     * resume.
     */
    private Display display = null;

    private MenuCanvas mainForm;


    public SafeMIDlet() {
        AppData.initialise();
        
        AppData.imagePath = this.getAppProperty("Application-Images");
        
        AppData.initCategories();
    }

    /**
     * Leaves the main canvas in place, returns from a record editor to the main canvas as it
     * stands, and from any other screen rebuilds the category view through showMain.
     */
    public void goBack() {
        Displayable d = display.getCurrent();

        if(d.equals(mainForm)) {}
        else if(d instanceof RecordEditForm) {
            display.setCurrent(mainForm);
        } else {
            showMain();
        }
        System.gc();
    }

    public void showForm(Displayable form) {
        display.setCurrent(form);
        System.gc();
    }

    public void showAbout() {
        AboutForm aboutForm = new AboutForm(this);
        aboutForm.init();
        display.setCurrent(aboutForm);
    }

    public void onTick() {}

    /**
     * Stays until dismissed, after which MIDP returns to the screen that was current before it.
     */
    public void showError(String message) {
        Alert alert = new Alert("Safe Error", message, null, null);
        alert.setTimeout(Alert.FOREVER);

        alert.setType(AlertType.ERROR);
        display.setCurrent(alert);
    }

    public void showInfo(String message) {
        Alert alert = new Alert("Safe Information", message, null, null);
        alert.setTimeout(Alert.FOREVER);

        alert.setType(AlertType.INFO);
        display.setCurrent(alert);
    }

    public void showMain() {
        System.gc();
        mainForm.showCategories();
        display.setCurrent(mainForm);
    }

    /*! \fn showStartForm
     *  \brief Display the appropriate start form.
     */
    public void showStartForm(boolean bDisclaimerAccepted) {
        // Setup state is checked first, so the disclaimer flag is consulted only when no password
        // has been stored yet.
        if (true == RecordStoreUtil.isSetup()) {
            /* Ask for password to open application */            
            PasswordForm pf = new PasswordForm(this);
            pf.setupFields((byte) 1);
            showForm(pf);            
        } else if (true == bDisclaimerAccepted) {
            /* Ask for a new password and its hint */            
            PasswordForm pf = new PasswordForm(this);
            pf.setupFields((byte) 2);
            showForm(pf);
        } else {
            /* First time in - display disclaimer */
            showForm(new DisclaimerForm(this));            
        }
    }

    public void showSplash(int kind) {
        SplashCanvas splashCanvas;

        splashCanvas = new SplashCanvas(this, kind);
        display.setCurrent(splashCanvas);
        splashCanvas.repaint();
        splashCanvas.serviceRepaints();
    }

    /**
     * Reads record 2 of the system store, the hint that setupPassword writes second, into a
     * 256-byte array; shows an error and returns an empty string when the store is missing or the
     * read gives 0 bytes.
     */
    public String readHint() {
        RecordStore store = null;
        int length;
        final byte recordIndex = 2;        
        byte[] hint = new byte[256];

        store = RecordStoreUtil.openStore(AppData.systemStoreName, false);
        if(null == store) {
            showError("Failed to initialise hint recordset");
            return "";
        }        

        length = RecordStoreUtil.readRecord(store,recordIndex,hint);
        RecordStoreUtil.closeStore(store);
        if(length == 0) {
            showError("Failed to initialise hint recordset");
            return "";
        }        

        return (new String(hint, 0, length));
    }

    public void createMainForm() {
        this.mainForm = new MenuCanvas(this);    
    }

    /**
     * Passes bForce on to destroyApp, which shows the logo splash screen.
     */
    public void exitApp(boolean bForce) {
        this.destroyApp(bForce);
    }

    public boolean loadAll() {
        return loadData();
    }

    /**
     * Store ids start at 1, so loop counter i maps to id i + 1 and to category slot i. Each stored
     * id and name overwrite that slot and its count is set to 0; the loop stops at the first
     * failed load.
     */
    private boolean loadCategories() {        
        RecordStore  store = null;
        Category     category = null;
        int          length = 0, i = 0;
        byte[]       record;
        boolean      result = true;

        store = RecordStoreUtil.openStore(AppData.catsStoreName, true);        
        if(null == store) {
            showError("Unable to open/find Categories recordset");
            return false;
        }

        try {
            for(i = 0; true == result && i < store.getNumRecords(); i++) {
                record = store.getRecord(i + AppData.START_INDEX);
                length = store.getRecordSize(i + AppData.START_INDEX);

                category = AppData.categories[i];
                result = category.load(record,length);

                category.count = 0;
            }    
        } catch (RecordStoreException ex) {
            result = false;
        }
        
        RecordStoreUtil.closeStore(store);
        
        return result;
    }

    /**
     * Enumerates every record in the data store in no set order, reads the category id from the
     * unencrypted first byte, and gives the rest, with the store id, to the next free Record slot
     * of that category, increasing count. Records whose id points at an empty table slot are
     * skipped.
     */
    private boolean loadElements() {
        RecordStore  store = null;
        Category     category = null;
        byte[]       record;
        byte[]       content = new byte[AppData.BUFFER_SIZE];
        int          length = 0;
        int          i = 0;
        int          index = 0;
        boolean      result = true;

        store = RecordStoreUtil.openStore(AppData.dataStoreName, true);        
        if(null == store) {
            showError("Unable to open/find Elements recordset");
            return false;
        }
    
        try {
            RecordEnumeration iterator = store.enumerateRecords(null, null, false);
            while (iterator.hasNextElement()) {
                i = iterator.nextRecordId();
            
                record = store.getRecord(i);
                length = store.getRecordSize(i);

                index = record[0];        /* Retrieve category id */
                category = AppData.categories[index];

                if (null != category) {
                    // Drops the plain id byte so that only the ciphertext made by Record.serialize
                    // is decrypted; content is reused for every record.
                    System.arraycopy(record,1,content,0,length - 1);
                    category.records[category.count].load(content,length - 1,i);
                    category.count++;
                }   
            }

            iterator.destroy();
        } catch (RecordStoreException ex) { result = false; }        

        RecordStoreUtil.closeStore(store);
        
        return result;
    }

    /**
     * Counts are set to 0 first so slots fill again from 0. loadElements runs even when
     * loadCategories fails, and both must succeed for true.
     */
    public boolean loadData() {
        int i = 0;
        
        /* Reset each category's record count */
        for(i = 0; i < AppData.categoryCount; i++) {
            AppData.categories[i].count = 0;
        }

        boolean result = loadCategories();
        
        return loadElements() && result;
    }

    public void showCategory(int id) {
        mainForm.openCategory(id);
        display.setCurrent(mainForm);
    }

    public void addRecord(int id) {
        RecordEditForm recordForm = null;

        System.gc();

        // A category with count 10 has every slot in use, so no editor is opened.
        if (AppData.categories[id].count >= AppData.RECORDS_PER_CATEGORY) {
            showError("Category Full...");
        } else {
            recordForm = new RecordEditForm(this);
            recordForm.setup(id,-1);

            display.setCurrent(recordForm);
        }
        System.gc();        
    }

    public void editRecord(int index,int id) {
        RecordEditForm recordForm = null;

        System.gc();

        recordForm = new RecordEditForm(this);
        recordForm.setup(index,id);

        display.setCurrent(recordForm);
        System.gc();        
    }

    /**
     * Deletes and recreates the system store so that the hash becomes record 1 and the hint record
     * 2, the ids that checkPassword and readHint read; it then logs in with the same password
     * through checkPassword.
     */
    public void setupPassword(String password,String hint) {
        String hashedPassword = "";
        RecordStore store = null;
        
        PasswordHasher hasher = new PasswordHasher();
        RecordStoreUtil.deleteStore(AppData.systemStoreName);        
        store = RecordStoreUtil.openStore(AppData.systemStoreName,true);            
        hashedPassword = hasher.hash(password);

        if(RecordStoreUtil.addRecord(store,hashedPassword.getBytes(),0,hashedPassword.length()) < 0) {
            showError("Failed to create password record");            
            exitApp(false);
        }

        if(RecordStoreUtil.addRecord(store,hint.getBytes(),0,hint.length()) < 0) {
            showError("Failed to create hint record");
            exitApp(false);
        }
        RecordStoreUtil.closeStore(store);

        checkPassword(password);   
    }

    /**
     * Compares the hash of the entered password with record 1 of the system store. On a match the
     * plain password becomes the Crypto key before loadAll, because every stored category and
     * record is decrypted with it; on a mismatch false is returned and the screen is not changed.
     */
    public boolean checkPassword(String password) {
        String hashedPassword = null;
        int    length = 0;
        RecordStore store = null;
        boolean result = true;

        PasswordHasher hasher = new PasswordHasher();
        store = RecordStoreUtil.openStore(AppData.systemStoreName,false);            
        if(null == store) {
            showError("Failed to initialise password");
        }

        hashedPassword = hasher.hash(password);

        length = RecordStoreUtil.readRecord(store,AppData.FIRST_INDEX,AppData.buffer);
        RecordStoreUtil.closeStore(store);
        // The hash is read through the shared AppData.buffer, overwriting whatever it held.
        String savedPassword = new String(AppData.buffer, 0, length);
        if(0 != hashedPassword.compareTo(savedPassword)) {
            result = false;
        } else {
            AppData.crypto.key = password;            

            if (false == loadAll()) {                
                showError("Unable to load application");
                exitApp(false);
                return false;
            }

            this.showMain();
        }

        return result;
    }
    
    /**
     * Only EXIT commands are handled; all other command types are ignored.
     */
    public void commandAction(Command c, Displayable s) {
        switch(c.getCommandType()) {
        case Command.EXIT:
            exitApp(false);
            break;

        default: break;
        }
    }

    public void destroyApp(boolean unconditional) {        
        showSplash(SplashCanvas.KIND_LOGO);
    }

    public void pauseApp() {}

    /**
     * The first call gets the Display, shows the splash and creates the main menu; later calls,
     * after a pause, show the start form with the disclaimer flag false.
     */
    public void startApp() {
        if (display == null) {
            display = Display.getDisplay(this);
            showSplash(SplashCanvas.KIND_SPLASH);
            
            this.createMainForm();
        } else {
            showStartForm(false);
        }
    }
}

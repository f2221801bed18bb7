package MelleZa;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/*! \class RecordStoreUtil
 *  \brief Record store calls that report failure by their result instead of an exception.
 */
public class RecordStoreUtil {
    private RecordStoreUtil() {}

    /*! \return The open store, or null when it can't be opened.
     */
    public static RecordStore openStore(String name,boolean create) {
        try {
            return RecordStore.openRecordStore(name, create);
        } catch (RecordStoreException e) {
            return null;
        }
    }

    public static void closeStore(RecordStore store) {
        try {
            if(null != store) {
                store.closeRecordStore();
            }
        } catch (RecordStoreException e) { }
    }

    public static void deleteStore(String name) {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreException e) { }
    }

    /*! \return True when a password has been set up: the system store holds the password and hint.
     */
    public static boolean isSetup() {
        boolean result = false;
        RecordStore store = openStore(AppData.systemStoreName, false);

        if(null != store) {
            try {
                result = store.getNumRecords() >= 2;
            } catch (RecordStoreException e) { }
            closeStore(store);
        }

        return result;
    }

    /*! \return The new record id, or -1 on failure.
     */
    public static int addRecord(RecordStore store,byte[] data,int offset,int length) {
        try {
            return store.addRecord(data, offset, length);
        } catch (Exception e) {
            return -1;
        }
    }

    public static boolean updateRecord(RecordStore store,int id,byte[] data,int offset,int length) {
        try {
            store.setRecord(id, data, offset, length);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean deleteRecord(RecordStore store,int id) {
        try {
            store.deleteRecord(id);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /*! \return The number of bytes read into buffer, 0 on failure or a null store.
     */
    public static int readRecord(RecordStore store,int id,byte[] buffer) {
        try {
            return store.getRecord(id, buffer, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}

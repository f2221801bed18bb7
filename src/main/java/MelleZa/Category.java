/*
 * Groups up to ten records under one category and moves the category's id and name to and from
 * encrypted bytes. Each fill method replaces every slot of the records array with a new Record
 * carrying a fixed set of labelled default fields, so after a fill all ten slots hold objects and
 * count, not the array contents, tells how many are in use. load and serialize pass the id and
 * name through the shared AppData buffer and crypto. removeAt deletes a stored record and compacts
 * the array while keeping a Record object in every slot.
 */
package MelleZa;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/*! \class Category
 *  \brief Encapsulates a list of record entries under a category.
 */
public class Category {
    /**
     * Kept apart from records.length, which is always MAX_ENTRIES; loadElements uses it as the
     * next free slot to fill.
     */
    public byte      count;                                     /* Number of array elements in use */
    public String    name;
    /**
     * Passed to each Record made by the fill methods and written as the first byte by serialize;
     * initCategories makes it equal to the category's slot in AppData.categories.
     */
    public byte      categoryId;
    public int       backColor;
    public int       textColor;
    public Image     icon;
    public Record[]  records = new Record[AppData.MAX_ENTRIES];

    public Category() {
        count = 0;
    }
    
    /**
     * Gives each of the ten slots a fresh Record with eight fields, a multiline address and seven
     * text fields, all holding the default value. Always returns true.
     */
    public boolean fillBankingFields() {
        int i = 0;
        
        for(i = 0; i < AppData.MAX_ENTRIES; i++) {
            records[i] = new Record(categoryId);
            // Runs while fieldCount is still 0, so it only sets the default title and clears
            // dirty.
            records[i].reset();
            records[i].addField(Resources.getString("DefaultAddressKey"),Resources.getString("DefaultValue"),AppData.TYPE_MULTILINE);
            records[i].addField(Resources.getString("DefaultBankAccountKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultBankBranchKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultBankContactKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultBankIBANKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultPhoneNoKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultBankSortCodeKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultBankSwiftKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
        }

        return true;
    }

    /**
     * Same pattern as the banking layout, with five fields: a multiline address and four text
     * fields for type, phone, mobile and e-mail.
     */
    public boolean fillContactFields() {
        int i = 0;
        
        for(i = 0; i < AppData.MAX_ENTRIES; i++) {
            records[i] = new Record(categoryId);
            records[i].reset();

            records[i].addField(Resources.getString("DefaultAddressKey"),Resources.getString("DefaultValue"),AppData.TYPE_MULTILINE);
            records[i].addField(Resources.getString("DefaultTypeKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);            
            records[i].addField(Resources.getString("DefaultPhoneNoKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultMobileKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultEMailKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
        }

        return true;
    }    
    
    /**
     * Three text fields per record: type, PIN and phone number.
     */
    public boolean fillCreditFields() {
        int i = 0;
        
        for(i = 0; i < AppData.MAX_ENTRIES; i++) {
            records[i] = new Record(categoryId);
            records[i].reset();
            records[i].addField(Resources.getString("DefaultTypeKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultPINKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultPhoneNoKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
        }

        return true;
    }

    /**
     * Two fields per record: a text password and multiline details.
     */
    public boolean fillPasswordFields() {
        int i = 0;
        
        for(i = 0; i < AppData.MAX_ENTRIES; i++) {
            records[i] = new Record(categoryId);
            records[i].reset();
            records[i].addField(Resources.getString("DefaultPasswordKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultDetailsKey"),Resources.getString("DefaultValue"),AppData.TYPE_MULTILINE);
        }

        return true;
    }

    /**
     * Three fields per record: mobile, date and multiline details; initCategories does not call
     * this method.
     */
    public boolean fillDiaryFields() {
        int i = 0;

        for(i = 0; i < AppData.MAX_ENTRIES; i++) {
            records[i] = new Record(categoryId);
            records[i].reset();
            records[i].addField(Resources.getString("DefaultMobileKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultDateKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultDetailsKey"),Resources.getString("DefaultValue"),AppData.TYPE_MULTILINE);
        }

        return true;
    }

    /**
     * Four text fields per record: URL, username, password and e-mail.
     */
    public boolean fillWebsiteFields() {
        int i = 0;

        for (i = 0; i < AppData.MAX_ENTRIES; i++) {
            records[i] = new Record(categoryId);
            records[i].reset();

            records[i].addField(Resources.getString("DefaultURLKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultUsernameKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultPasswordKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);
            records[i].addField(Resources.getString("DefaultEMailKey"),Resources.getString("DefaultValue"),AppData.TYPE_TEXT);                        
        }

        return true;
    }

    /**
     * Decrypts into the shared buffer, then takes the first byte as categoryId and the remaining l
     * - 1 bytes as the name. For a plaintext of id 2 followed by "Web", l is 4, the id becomes 2
     * and the name is built from 3 bytes. Records created earlier keep the id they were given at
     * fill time.
     */
    public boolean load(byte data[],int length) {
        int offset = 0;

        int    l = AppData.crypto.decrypt(data,length,AppData.buffer);

        this.categoryId = AppData.buffer[offset++]; l--;
        this.name = new String(AppData.buffer,offset,l);

        return true;
    }

    /**
     * Deletes the stored copy of the record at index, then shifts later slots up by one and puts
     * the emptied Record object in the last slot, so live records stay contiguous from slot 0 and
     * no slot is left null. For index 3, slots 4 to 9 move to 3 to 8 and the removed object lands
     * in slot 9. Returns false when index is outside 0 to 9 or count is 0.
     */
    public boolean removeAt(int index) {
        RecordStore store = null;
        int         length = 0;

        if(false == AppData.inRange((byte)index,(byte)0,AppData.MAX_ENTRIES)) {
            return false;
        }

        if(this.count <= 0) {
            return false;
        }

        // The store is open only around the delete and is closed before the array is changed.
        store = RecordStoreUtil.openStore(AppData.dataStoreName, true);

        /* Delete from record store */
        this.records[index].delete(store);

        RecordStoreUtil.closeStore(store);

        // reset restores the default title and values but keeps the field layout; recordId -1
        // makes a later save add a new store record instead of updating one.
        this.records[index].reset();
        this.records[index].recordId = -1;
        Record removed = this.records[index];

        /* Reset array entry */
        this.records[index] = null;
        System.gc();

        /* Update array stored count */
        this.count--;

        /* Move all records below one into the empty slot */
        length = (this.records.length - 1 - index);
        // length counts the slots after index, so i + 1 stays inside the array; for index 9 length
        // is 0 and nothing moves.
        for(int i = index; i < (index + length); i++) {
            this.records[i] = this.records[i + 1];
        }

        /* Return the emptied entry, with its fields, to the end of the array */
        this.records[this.records.length - 1] = removed;

        return true;
    }

    /* Serialises the category id followed by its name, encrypted into buffer.
     */
    public int serialize(byte[] buffer) {
        int offset = 0;

        // The plain bytes are built in the shared AppData.buffer, not in the parameter; only the
        // encrypted result is written to the caller's array.
        AppData.buffer[offset++] = categoryId;

        // offset advances by the byte length from getBytes, which uses the platform default
        // encoding.
        byte[] name = this.name.getBytes();
        System.arraycopy(name,0,AppData.buffer,offset,name.length);
        offset += name.length;

        // Returns the count reported by Crypto.encrypt, the number of bytes written into buffer.
        return AppData.crypto.encrypt(AppData.buffer,offset,buffer);
    }
}

/*
 * Holds one stored entry: a title plus up to ten typed key/value fields, tied to a category and a
 * record store id. save serializes the title and each field followed by a 0x03 byte, encrypts this
 * through the shared Crypto, puts the category id in front as a plain byte, and then adds or
 * updates the store record according to recordId. load takes the bytes after that prefix, decrypts
 * them into the shared AppData buffer and rebuilds the title and fields; a recordId of -1 means no
 * stored copy exists yet.
 */
package MelleZa;

import javax.microedition.rms.RecordStore;

/*! \class Record
 *  \brief Encapsulates a record.
 * 
 */
public class Record{
    public byte             categoryId;
    public byte             fieldCount;                        /*! Number of fields stored within this entry */
    public String           title;
    public RecordField[]    fields;                            /*! Array of record fields corresponding to this entry */
    public int              recordId;                          /*! Store record id */
    public boolean          dirty = false;                      /*! Have field values changed? */


    public Record(byte categoryId) {
        // Ten slots regardless of how many fields a layout actually uses.
        this.fields = new RecordField[AppData.MAX_ENTRIES];
        this.fieldCount = AppData.EMPTY_FLAG;
        this.categoryId = categoryId;
        this.recordId = -1;
    }

    /**
     * Once ten fields exist, further calls are ignored without notice.
     */
    public void addField(String key,String value,byte type) {
        /* Limited to MAX_ENTRIES fields */
        if(fieldCount < AppData.MAX_ENTRIES) {
            this.fields[this.fieldCount] = new RecordField();
            this.fields[this.fieldCount].key = key;
            this.fields[this.fieldCount].type = type;            
            this.fields[this.fieldCount++].value = value;
        }
    }

    public boolean load(byte[] data,int length,int id) {
        int i = 0;
        int l = 0;
        int separator = 0,start = 0;        
        String entry;

        /* Decode string out of buffer */        
        l = AppData.crypto.decrypt(data,length,AppData.buffer);
        i = 0;
        this.recordId = id;

        // Positions found in this String are later used as byte offsets into AppData.buffer, which
        // holds only when each character came from one byte.
        entry = new String(AppData.buffer,i,l - i);

        separator = entry.indexOf(AppData.RECORD_SEPARATOR);

        // With no separator the title keeps its previous value.
        if(separator >= 0) {
            this.title = entry.substring(0,separator);
        }

        /* Iterate over fields and copy */
        i = 0;
        this.fieldCount = AppData.EMPTY_FLAG;
        boolean bContinue = true;
        // Each pass takes the text between the previous separator and the next one as a field, and
        // stops when no further separator follows. For a title T and fields F1 and F2, separators
        // come after T, F1 and F2, so two fields are decoded.
        while(true == bContinue) {
            /* Decode next field from data stream */
            start = separator + 1;
            separator = entry.indexOf(AppData.RECORD_SEPARATOR, start);
            if(separator < 0) {
                bContinue = false;
                continue;
            }

            fields[i] = new RecordField();
            fields[i].decode(AppData.buffer,start,separator - start);
            i++;
            this.fieldCount++;
        }

        return true;
    }
    
    /**
     * Writes the plaintext into the caller's buffer, encrypts it into AppData.buffer, then
     * overwrites buffer with the category id byte followed by the ciphertext; the returned length
     * is the ciphertext length plus one.
     */
    private int serialize(byte[] buffer) {
        int offset = 0,length = 0;
        int chunkSize = 0,i = 0;

        System.arraycopy(this.title.getBytes(),0,buffer,0,this.title.length());
        offset += this.title.length();
        buffer[offset++] = AppData.RECORD_SEPARATOR;

        /* Iterate over fields */
        for(i = 0; i < this.fieldCount; i++) {

            /* Copy field  buffer */
            chunkSize = fields[i].encode(buffer,offset);
            offset += chunkSize;
            buffer[offset++] = AppData.RECORD_SEPARATOR;
        }

        length = AppData.crypto.encrypt(buffer,offset,AppData.buffer);
        buffer[0] = this.categoryId;

        System.arraycopy(AppData.buffer,0,buffer,1,length);
        length++;

        return length;
    }

    /**
     * Only existing fields are reset: their values go back to the default, while keys, types and
     * fieldCount are kept.
     */
    public void reset() {
        int i = 0;

        /* Reset all fields for the record */
        this.title = Resources.getString("DefaultValue");
        for(i = 0; i < this.fieldCount; i++) {
            this.fields[i].value = Resources.getString("DefaultValue");
        }

        this.dirty = false;
    }

    /**
     * A record with no stored copy is left alone and false is returned; recordId is not changed
     * here, so Category.removeAt resets it afterwards.
     */
    public boolean delete(RecordStore store) {
        boolean result = false;

        if (this.recordId >= 0) {
            dirty = false;
            result = RecordStoreUtil.deleteRecord(store,this.recordId);
        }
        
        return result;
    }

    public boolean save(RecordStore store) {
        /* Local buffer for serializing out */
        byte[] buffer = new byte[1024];
        int length = serialize(buffer);        
        
        // A non-negative id is updated in place; otherwise the id returned by addRecord is kept,
        // and a negative one makes save return false.
        if(this.recordId >= 0) {
            RecordStoreUtil.updateRecord(store,this.recordId,buffer,0,length);
        } else {
            this.recordId = RecordStoreUtil.addRecord(store,buffer,0,length);
        }

        if (this.recordId < 0) {            
            return false;
        }

        return true;
    }    
}

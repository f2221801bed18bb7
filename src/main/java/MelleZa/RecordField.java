/*
 * Encodes one field as a type byte, the key, a 0x02 separator and the value; decode reverses this
 * by splitting at the first 0x02, so a key must not contain that byte while a value may.
 */
package MelleZa;

/*! \class RecordField
 *  \brief Encapsulates a single record field.
 *  A record field is a typed key/value pair.
 */
public class RecordField{
    public byte   type;
    public String key;
    public String value;            

    public RecordField() {
        key = "";
        value = "";        
        type = AppData.EMPTY_FLAG;
    }

    /**
     * Reads type from the first byte of the slice; if no separator is found, key and value keep
     * their previous contents.
     */
    public boolean decode(byte[] data,int start,int length) {
        String entry;        
        int    offset = 0;
        int    separator = -1;     /* Position of the 0x02 separator */
        int    end = start + length;

        offset = start;
        type = data[offset++];
        entry = new String(data,offset,end - offset);
        separator = entry.indexOf(AppData.FIELD_SEPARATOR);
        if(separator >= 0) {
            key = entry.substring(0,separator);
            value = entry.substring(separator + 1);        
        }

        return true;
    }

    /**
     * Returns the number of bytes written, 2 + key length + value length: key "PIN" with value
     * "1234" gives 9.
     */
    public int encode(byte[] buffer,int start) {
        int offset = start;
        int length = 0;

        buffer[offset++] = type; length++;

        /* Copy key + value */
        System.arraycopy(key.getBytes(),0,buffer,offset,key.length());
        offset += key.length(); length += key.length();
        buffer[offset++] = AppData.FIELD_SEPARATOR; length++;
        System.arraycopy(value.getBytes(),0,buffer,offset,value.length());
        offset += value.length(); length += value.length();

        return length;
    }
}

/*
 * Holds the program-wide shared state and helpers: the single Crypto instance, the fixed Category
 * table filled by initCategories, a 1024-byte scratch buffer, the byte codes that delimit
 * serialized records and fields, the colours, and small drawing routines for separators and framed
 * panels. Every member is static and the constructor is private, so callers reach everything
 * through the class name. Category, Record and SafeMIDlet all read and write the same buffer and
 * categories array, so their load and save calls share state and must not overlap. imagePath has
 * to be set before initCategories runs, because that is when the category icons are loaded.
 */
package MelleZa;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AppData {
    /**
     * One cipher object used by every category and record load and save; checkPassword sets its
     * key to the entered password before any data is decrypted.
     */
    public static Crypto         crypto = new Crypto();
    public static final Font     font = Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_MEDIUM);

    public static final String   catsStoreName = "SafeCats";
    /**
     * Used as the starting fieldCount of a new Record and as the type of a blank RecordField.
     */
    public static final byte     EMPTY_FLAG = 0x00;
    /**
     * Splits a field's key from its value inside one encoded field; RecordField.decode cuts at its
     * first occurrence.
     */
    public static final byte     FIELD_SEPARATOR = 0x02;
    /**
     * setupPassword writes the password hash first into a freshly created store, so it gets this
     * id, which checkPassword reads back.
     */
    public static final byte     FIRST_INDEX = 1;                            /* First index value in record store */
    /**
     * Added to a zero-based loop counter in loadCategories to turn it into a record store id.
     */
    public static final byte     START_INDEX = 1;    
    public static final byte     DEFAULT_CAPACITY = 25;
    /**
     * Ends the title and each encoded field in a serialized Record; it has the same value as
     * GROUP_SEPARATOR.
     */
    public static final byte     RECORD_SEPARATOR = 0x03;
    public static final byte     HEADER_SIZE = 0x04;                         /* 4 Bytes */
    public static final byte     GROUP_SEPARATOR = 0x03;    
    public static final String   dataStoreName   = "SafeData";    
    public static final byte     MAX_FIELDS = DEFAULT_CAPACITY;
    public static final byte     VERSION = 2;
    public static final byte     TYPE_COMPACT = 'C';
    public static final byte     TYPE_MULTILINE = 'M';
    public static final byte     TYPE_TEXT = 'T';
    public static final byte     HINT_LENGTH = 25 * 2;
    public static final byte     CHUNK_VERSION = 2;
    /**
     * Sizes the records array of each category, the fields array of each record and the category
     * table, and caps addField at 10 fields.
     */
    public static final byte     MAX_ENTRIES = 10;           
    public static final byte     CATEGORY_LIMIT = MAX_ENTRIES;               /* Max size of category array */
    public static final byte     RECORDS_PER_CATEGORY = MAX_ENTRIES;         /* No. of records array sizes */
    public static final int      BUFFER_SIZE = 1024;    
    public static final byte     DEFAULT_INDEX = 1;
    public static final byte     READ_COUNT = 2;    

    public static final byte     COMMAND_EXIT = 1;
    public static final byte     RECORD_INDEX_BASE = COMMAND_EXIT + 1;
    /**
     * Mutable colours read by drawPanel, and by initCategories, which gives categoryColor and
     * darkShadowColor to each category.
     */
    public static       int      categoryColor = 0x86A6BA;
    public static       int      highlightColor = 0x000080;
    public static       int      darkShadowColor = 0xD4EDF2;
    public static final String   systemStoreName = "SafeSystem";
    public static       int      shadowColor = 0x664600;
    public static       int      margin = 5;

    /**
     * Indexed by category id; only the first categoryCount slots are filled and the rest stay
     * null, which loadElements checks before using a slot.
     */
    public static       Category[] categories = new Category[CATEGORY_LIMIT];
    public static       byte       categoryCount = 0;    
    
    /**
     * Inserted between the leading slash and the file name in loadImage; the SafeMIDlet
     * constructor sets it from an application property.
     */
    public static String      imagePath = "";
    /**
     * Shared scratch area for encryption, decryption and store reads; its contents hold only until
     * the next call that uses it.
     */
    public static byte[]      buffer = new byte[BUFFER_SIZE];

    private AppData() {}

    /**
     * Returns a category whose records are still empty; the caller fills them afterwards. The icon
     * is null when the image cannot be read, because loadImage swallows the IOException.
     */
    public static Category createCategory(String name,byte index,String image,int backColor,int textColor) {
        Category category = new Category();
        category.name = name;
        category.categoryId = index;
        category.icon = AppData.loadImage(image);
        category.backColor = backColor;
        category.textColor = textColor;

        return category;
    }

    /**
     * Creates five categories in slots 0 to 4, each using its slot number as categoryId, so ids
     * match array positions as loadElements expects when it indexes the table by a stored id.
     * categoryCount is not reset first, so a second call would continue from slot 5. Returns 5
     * after a first call.
     */
    public static int initCategories() {
        Category[] category = null;        

        category = AppData.categories;
        
        category[categoryCount] = createCategory(Resources.getString("CategoryBanking"),categoryCount,"/euro.png",categoryColor,darkShadowColor);
        category[categoryCount].fillBankingFields();
        categoryCount++;

        category[categoryCount] = createCategory(Resources.getString("CategoryCreditCards"),categoryCount,"/cards.png",categoryColor,darkShadowColor);
        category[categoryCount].fillCreditFields();
        categoryCount++;

        category[categoryCount] = createCategory(Resources.getString("CategoryPasswords"),categoryCount,"/computing.png",categoryColor,darkShadowColor);
        category[categoryCount].fillPasswordFields();
        categoryCount++;

        category[categoryCount] = createCategory(Resources.getString("CategoryWebsite"),categoryCount,"/website.png",categoryColor,darkShadowColor);
        category[categoryCount].fillWebsiteFields();
        categoryCount++;

        category[categoryCount] = createCategory(Resources.getString("CategoryContacts"),categoryCount,"/contacts.png",categoryColor,darkShadowColor);
        category[categoryCount].fillContactFields();
        categoryCount++;        

        return categoryCount;
    }

    /**
     * Draws a two-pixel rule across the clip width: the colour line at row and the shadow line
     * directly below it at row + 1.
     */
    public static void drawSeparator(Graphics g,int colour,int shadow,int row){
        /* Draw Row Line Formatting */        
        g.setColor(colour);
        g.drawLine(0,row,g.getClipWidth(),row);        

        g.setColor(shadow);
        g.drawLine(0,row + 1,g.getClipWidth(),row + 1);
    }
    
    public static void applyFont(Graphics g) {
        g.setFont(font);
    }

    /*! Title anchor 0 draws top-left.
     */
    public static void drawPanel(Graphics g,String title,boolean pushed) {

        // The frame is drawn from (0,0) with the clip's width and height, so it fits the clip only
        // when the clip starts at the translated origin.
        int width = g.getClipWidth();
        int height = g.getClipHeight();

        // Fills the whole area white before the title and frame are drawn over it.
        g.setColor(255<<16|255<<8|255);
        g.fillRect(0,0,width,height);
        g.setColor(0<<16|0<<8|0);
        if(null != title) {
            g.drawString(title,2,2,0);
        }

        // A pushed panel gets a red border two pixels thick on every side; otherwise a bevel of
        // highlight, shadow and dark shadow lines is drawn.
        if( true == pushed) {
            g.setColor(0xff<<16|0<<8|0);
            g.drawLine(0,0,width,0);
            g.drawLine(0,0,0,height);
            g.drawLine(1,height - 1,width - 1,height - 1);
            g.drawLine(width - 1,1,width - 1,height - 1);
            g.drawLine(1,1,width - 1,1);
            g.drawLine(1,1,1,height - 1);
            g.drawLine(2,height - 2,width - 2,height - 2);
            g.drawLine(width - 2,2,width - 2,height - 2);
        } else {
            g.setColor(highlightColor);
            g.drawLine(0,0,width,0);
            g.drawLine(0,0,0,height);
            g.setColor(shadowColor);            
            g.drawLine(1,1,width - 1,1);
            g.drawLine(1,1,1,height - 1);
            g.setColor(darkShadowColor);
            g.drawLine(2,height - 2,width - 2,height - 2);
            g.drawLine(width - 2,2,width - 2,height - 2);
            // These two lines sit at x = width and y = height, one pixel past the filled area.
            g.setColor(255<<16|255<<8|255);
            g.drawLine(0,height,width,height);
            g.drawLine(width,0,width,height);
        }            
    }

    /*! \fn rowHeight
     *  \brief Returns the height of a row in pixels.
     *
     *  \return The height of a row of a text list entry.
     */
    public static int rowHeight() {
        // Font height plus four pixels of padding; with a 16-pixel font a row is 20 pixels.
        return font.getHeight() + 4;
    }
    
    /**
     * Half-open test, true only when low <= index < high: with low 0 and high 10, index 9 passes
     * and 10 fails. Callers that cast an int to byte see values above 127 wrap to negative and
     * fail the low check.
     */
    public static boolean inRange(byte index,byte low,byte high) {

        if(index < low)
            return false;
        
        if(index >= high)
            return false;
        
        return true;
    }

    public static void initialise() {}

    /**
     * Builds the path as slash + imagePath + name; with imagePath "img" and name "/euro.png" it is
     * "/img/euro.png". Returns null when the resource cannot be read.
     */
    public static Image loadImage(String name) {
        Image image = null;
        String path = "/" + imagePath + name;
        try {
             image = Image.createImage(path);
        } catch (IOException e) { }
        return image;
    }
}

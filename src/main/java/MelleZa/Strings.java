/*
 * Holds every user-visible English text in one Hashtable that the static block fills once, when
 * the class is first used. Callers look text up by key, either through get or through
 * Resources.getString, which forwards here. Screens build their titles, command labels and
 * messages from these keys, and the tests compare shown text against the same lookups, so a
 * changed value changes both sides together.
 */
package MelleZa;

import java.util.Hashtable;

/*! \class Strings
 *  \brief The program's English text, looked up by key.
 */
public class Strings {
    /**
     * Filled only in the static block and read only by get, so after class setup nothing in this
     * class changes it.
     */
    private static final Hashtable table = new Hashtable();

    static {
        /* Categories */
        table.put("CategoryBanking", "Banking");
        table.put("CategoryCreditCards", "Credit Cards");
        table.put("CategoryPasswords", "Passwords");
        table.put("CategoryWebsite", "Websites");
        table.put("CategoryContacts", "Contacts");

        /* Field keys */
        table.put("DefaultAddressKey", "Address");
        table.put("DefaultBankAccountKey", "Account No");
        table.put("DefaultBankBranchKey", "Branch");
        table.put("DefaultBankContactKey", "Contact");
        table.put("DefaultBankIBANKey", "IBAN");
        table.put("DefaultBankSortCodeKey", "Sort Code");
        table.put("DefaultBankSwiftKey", "SWIFT");
        table.put("DefaultDateKey", "Date");
        table.put("DefaultDetailsKey", "Details");
        table.put("DefaultEMailKey", "E-Mail");
        table.put("DefaultMobileKey", "Mobile");
        table.put("DefaultPINKey", "PIN");
        table.put("DefaultPasswordKey", "Password");
        table.put("DefaultPhoneNoKey", "Phone No");
        table.put("DefaultTypeKey", "Type");
        table.put("DefaultURLKey", "URL");
        table.put("DefaultUsernameKey", "Username");
        table.put("DefaultValue", "");
        table.put("Title", "Title");

        /* Commands */
        table.put("About", "About");
        table.put("Accept", "Accept");
        table.put("Add", "Add");
        table.put("Back", "Back");
        table.put("Delete", "Delete");
        table.put("Exit", "Exit");
        table.put("Help", "Help");
        table.put("Hint", "Hint");
        table.put("OK", "OK");
        table.put("Reject", "Reject");
        table.put("Save", "Save");
        table.put("View", "View");

        /* Screens */
        table.put("AppName", "Safe");
        table.put("Password", "Password");
        table.put("EmptyList", "Empty");
        table.put("ErrorPassword", "Wrong password.");
        // PasswordJobsTest expects exactly this text as the alert for both a password of 4
        // characters and an empty hint.
        table.put("ErrorPasswordHint", "The password needs more than 4 characters, and the hint may not be empty.");
        table.put("Disclaimer", "Safe keeps your records encrypted with your password. "
                + "Nobody can open them without it, so do not forget it. "
                + "Use this program at your own risk.");
        // The password screen's help must start with this text; the test checks startsWith, so
        // more text may follow it.
        table.put("PasswordText", "Enter the password that opens the safe. "
                + "The first time, choose a password of more than 4 characters.");
        table.put("HintText", "The hint is shown by the Hint command, to remind you of your password.");
        // The test compares the main menu's help text with this value in full.
        table.put("MainMenuHelpText", "Choose a category with Up and Down and open it with Fire or OK. "
                + "In a category, Add creates a record, View shows and edits the selected one, "
                + "and Delete removes it.");
        // Appended to the about screen as a single string; the \r\n puts the program name on its
        // own line.
        table.put("AboutText", "Safe\r\nA password safe. Records are kept encrypted with your password.");
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private Strings() {}

    /**
     * Hashtable.get returns null for a key that is not in the table, so a misspelt key gives null
     * text, not an exception.
     */
    public static String get(String key) {
        return (String) table.get(key);
    }
}

package MelleZa;

/*! \class Resources
 *  \brief Text by key, from the one table in Strings.
 */
public class Resources {
    private Resources() {}

    public static String getString(String key) {
        return Strings.get(key);
    }
}

package storage.prefs;

/**
 * Clears a JVM system property of the given name.
 */
public final class PropertyClearer {
    // Removes the named system property; the result is always empty.
    public static String clear(String name) {
        try {
            System.clearProperty(name);
        } catch (Throwable e) {}
        return "";
    }
}

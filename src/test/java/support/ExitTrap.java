package support;

import java.security.Permission;

/**
 * Turns System.exit into a thrown {@link Exit} while installed, so an exit path can run in a test.
 */
public final class ExitTrap extends SecurityManager implements AutoCloseable {
    public static final class Exit extends Error {
    }

    public int exits;

    @SuppressWarnings("removal")
    public ExitTrap() {
        System.setSecurityManager(this);
    }

    @Override
    public void checkExit(int status) {
        // The exit is counted, then aborted by the throw, so the JVM keeps running and the test
        // can read exits.
        exits++;
        throw new Exit();
    }

    /**
     * The empty body allows every other check, including the setSecurityManager(null) call in
     * close.
     */
    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    @SuppressWarnings("removal")
    public void close() {
        System.setSecurityManager(null);
    }
}

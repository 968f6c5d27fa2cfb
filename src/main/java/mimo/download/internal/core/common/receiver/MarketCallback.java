package mimo.download.internal.core.common.receiver;

/**
 * Told by {@link MarketReceiver} how the app store's install of its package ended.
 */
public interface MarketCallback {
    /**
     * installed is true only for errorCode 0; a missing code counts as not installed.
     */
    void onInstallResult(String packageName, boolean installed);
}

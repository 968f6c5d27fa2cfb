/*
 * A singleton holding the app id that each of three ad networks was started with. Each field is
 * volatile and public and stays null until its setter runs.
 */
package mediation.sdk.dsp.core.init.state;

/**
 * The app id each ad network's SDK was started with.
 */
public final class AppIdStore {
    private static final AppIdStore INSTANCE = new AppIdStore();
    public volatile String bytedanceAppId;
    public volatile String tencentAppId;
    public volatile String jingdongAppId;

    public static AppIdStore getInstance() {
        return INSTANCE;
    }

    public void setBytedanceAppId(String appId) {
        bytedanceAppId = appId;
    }

    public void setTencentAppId(String appId) {
        tencentAppId = appId;
    }

    public void setJingdongAppId(String appId) {
        jingdongAppId = appId;
    }
}

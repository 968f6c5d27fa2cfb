/*
 * Holds static, mutable ad settings: the app id that initAdSdk passes to the ad SDK, and a list of
 * ad unit ids.
 */
package app.sdk;

import java.util.ArrayList;
import java.util.Arrays;

public class RewardUnitConfig {
    /**
     * 应用id
     */
    public static String appId = "YOUR_APP_ID";

    public static ArrayList<String> adUnitIds = new ArrayList<String>(
            Arrays.asList("YOUR_APP_KEY")
    );
}

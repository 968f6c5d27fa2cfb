package gov.nordatec.gov.gov.gov.helper;

/**
 * Held only weakly by StateBroadcaster, so callers must keep their own reference.
 */
public interface StateListener {

    /**
     * 当状态被切换为后台或前台时，会回调此方法
     *
     * @param isBackground true表示切换为后台 false表示切换到前台
     */
    void onStateChanged(boolean isBackground);
}

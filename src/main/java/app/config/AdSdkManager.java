/*
 * Reads the per-network app ids for a placement, first from a cache file and then from the server
 * through UpidToAppidRequest, and uses them to start the TTAdSdk, GDTAdSdk and JadYunSdk networks.
 * Callers run init(context) once, then setup(...), which starts loadConfig on the shared pool. The
 * request reports back to this same instance through onSuccess or onFailure. Shared state is the
 * held config plus one inited flag per network, so a repeated response only retries networks not
 * yet up. The SdkInitCallback fires at most once, driven by the TTAdSdk outcome or by a failed
 * request.
 */
package app.config;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.jd.ad.sdk.JadYunSdk;
import com.jd.ad.sdk.JadYunSdkConfig;
import com.jd.ad.sdk.widget.JadCustomController;
import com.miui.zeus.mimo.sdk.MimoSdk;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.xiaomi.ad.common.device.OaidHelper;
import com.xiaomi.ad.common.diagnosis.DiagnosisStep;
import com.xiaomi.ad.common.diagnosis.DiagnosisEvent;
import com.xiaomi.ad.common.diagnosis.DiagnosisRecorder;
import com.xiaomi.ad.common.io.TextFiles;
import com.xiaomi.ad.common.network.BaseRequest;
import com.xiaomi.ad.common.util.AndroidUtils;
import mimo.ads.core.internal.common.util.Logger;
import com.xiaomi.ad.common.util.MediationFiles;
import mimo.ads.core.internal.common.util.ThreadPools;
import com.xiaomi.ad.mediation.internal.loader.TaskCreateInterceptor;
import com.xiaomi.ad.mediation.internal.track.InitAction;
import com.xiaomi.ad.mediation.internal.track.MediationTracker;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import mediation.sdk.dsp.core.PersonalAdsManager;
import mediation.sdk.dsp.core.init.state.AppIdStore;
import mediation.sdk.dsp.core.init.state.SdkInitCallback;

@SuppressLint("WrongConstant")
public class AdSdkManager implements BaseRequest.Listener<AppIdConfig> {
    /**
     * Set by init(...) and read by getInstance(). UpidToAppidRequest.buildRequest reads the config
     * through it, so init must run before any config request is built.
     */
    public static volatile AdSdkManager instance;
    /**
     * Process-wide flag. buildTtConfig reads it at each TTAdSdk init, so a change made before init
     * still reaches that SDK through its config.
     */
    public static boolean personalizedAdsEnabled = true;
    public Context appContext;
    /**
     * Holds the last parsed config, from the cache or the server. initTencent, initJingdong and
     * initToutiao dereference it, so they run only after it is set.
     */
    public AppIdConfig config;
    /**
     * Set by setup(...). It is sent as the request's app id field and tagged on each INIT track
     * action.
     */
    public String placementId;
    public UpidToAppidRequest upidRequest;
    public SdkInitCallback initCallback;
    public MediationTracker tracker;
    public MIMOAdSdkConfig sdkConfig;

    /**
     * Per-network success flags; onSuccess retries only networks whose flag is false.
     * refreshConfig clears the TTAdSdk and GDTAdSdk flags but not this JadYunSdk one, so a refresh
     * re-inits JadYunSdk only if its earlier attempt failed.
     */
    public boolean toutiaoInited = false;
    public boolean tencentInited = false;
    public boolean jingdongInited = false;
    /**
     * Guards notifyInitFinished so the callback fires once. Nothing shown resets it, so
     * refreshConfig does not lead to a second callback.
     */
    public boolean initFinished = false;

    /**
     * Main-looper handler through which initToutiao runs TTAdSdk.init.
     */
    public Handler mainHandler;

    public AdSdkManager(Context context) {
        upidRequest = new UpidToAppidRequest();
        // Registers this manager as the listener, so onSuccess and onFailure receive the request
        // results.
        upidRequest.setListener(this);
        appContext = context.getApplicationContext();
        tracker = new MediationTracker(context);
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Builds the shared manager when none is held. A later call while one exists keeps the first
     * instance and its context.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (AdSdkManager.class) {
                instance = new AdSdkManager(context);
            }
        }
    }

    public static AdSdkManager getInstance() {
        return instance;
    }

    public static boolean isPersonalizedAdsEnabled() {
        return personalizedAdsEnabled;
    }

    /**
     * Returns early when the value is unchanged, so the SDKs only receive a real change. TTAdSdk
     * gets the new data only once its init has succeeded; before that, buildTtConfig picks up the
     * stored flag. The flag is stored last, after all SDKs have been told.
     */
    public static void setPersonalizedAdsEnabled(boolean enabled) {
        if (personalizedAdsEnabled == enabled) {
            return;
        }
        if (TTAdSdk.isInitSuccess()) {
            // Each double quote gets a backslash, so [{"name":... becomes [{\"name\":..., the same
            // form buildTtConfig passes as data.
            TTAdConfig config = new TTAdConfig.Builder()
                    .data(buildPersonalAdsJson(enabled).replace("\"", "\\\""))
                    .build();
            TTAdSdk.updateAdConfig(config);
        }
        MimoSdk.setPersonalizedAdEnabled(enabled);
        PersonalAdsManager.setPersonalizedEnabled(enabled);
        // The mapping is inverted here: enabled passes 0 and disabled passes 1.
        GlobalSetting.setPersonalizedState(enabled ? 0 : 1);
        personalizedAdsEnabled = enabled;
    }

    /**
     * Builds a one-element array: true gives [{"name":"personal_ads_type","value":1}] and false
     * gives the same with value 0. Both callers escape its quotes before handing it to TTAdConfig.
     */
    public static String buildPersonalAdsJson(boolean enabled) {
        try {
            JSONObject object = new JSONObject();
            object.put("name", "personal_ads_type");
            object.put("value", enabled ? 1 : 0);

            JSONArray array = new JSONArray();
            array.put(object);
            return array.toString();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Builds the TTAdSdk config for one app id. Debug follows sdkConfig and is off when setup
     * supplied none. The custom controller answers false to both of its queries, and the
     * personalization data uses the same escaped JSON as setPersonalizedAdsEnabled.
     */
    public final TTAdConfig buildTtConfig(String bytedanceAppId, boolean personalizedAds) {
        TTAdConfig config = new TTAdConfig.Builder()
                .appId(bytedanceAppId)
                .useTextureView(true) //使用TextureView控件播放视频
                .appName(AndroidUtils.getApplicationName(appContext, appContext.getPackageName()))
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true) //是否在锁屏场景支持展示广告落地页
                .debug(sdkConfig != null && sdkConfig.isDebug())
                //允许直接下载的网络状态集合
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .customController(new TTCustomController() {
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean alist() {
                        return false;
                    }
                })
                .data(buildPersonalAdsJson(personalizedAds).replace("\"", "\\\""))
                .build();
        Logger.d("ApiConfigModel", "Init TTAdConfig： " + config.getData());
        return config;
    }

    @Override
    public void onSuccess(AppIdConfig config) {
        this.config = config;
        if (!tencentInited) {
            initTencent();
        }
        if (!jingdongInited) {
            initJingdong();
        }
        if (!toutiaoInited) {
            initToutiao();
        }
        saveConfigToCache(config);
    }

    /**
     * Sends one INIT action for a network, keyed by its app id and the current placementId.
     * initTencent and both TTAdSdk callbacks call it after an attempt.
     */
    public final void trackInitAction(Context context, String appKey, String dsp) {
        InitAction.Builder builder = new InitAction.Builder(context);
        InitAction initAction = builder.dcid(appKey)
                .dsp(dsp)
                .placementid(placementId)
                .action("INIT")
                .build();
        tracker.trackAction(initAction);
    }

    /**
     * Takes the cached config only when none is held yet, so a config already received from the
     * server wins. With any config present, the three networks start at once. The network request
     * is sent afterwards in every case, and its answer reaches onSuccess or onFailure.
     */
    public final void loadConfig() {
        // Runs on the shared pool so the cache file is read off the calling thread.
        ThreadPools.executor.submit(new Runnable() {
            @Override
            public void run() {
                File cacheFile = MediationFiles.getFile(appContext,
                        "mi_mediation_sdk_files", "dspapi_config.json");
                if (cacheFile.exists()) {
                    String cacheValue = TextFiles.read(cacheFile);
                    // An empty read leaves config as it was. With no config at all, the networks
                    // wait for the server response.
                    if (!TextUtils.isEmpty(cacheValue)) {
                        AppIdConfig cachedConfig = AppIdConfig.parseCache(cacheValue);
                        Logger.d("ApiConfigModel", "Read cached config " + cacheValue);
                        if (config == null) {
                            config = cachedConfig;
                        }
                    }
                }
                if (config != null) {
                    initTencent();
                    initJingdong();
                    initToutiao();
                }
                upidRequest.requestConfig(appContext, placementId);
            }
        });
    }

    /**
     * Swaps in a fresh request object. refreshConfig registers this manager as its listener again
     * before requesting.
     */
    public void resetUpidRequest() {
        upidRequest = new UpidToAppidRequest();
    }

    /**
     * Goes straight to notifyInitFinished when no bytedance id is held, so the init callback still
     * fires. Otherwise TTAdSdk.init runs through mainHandler, and every outcome (success, the fail
     * callback or a thrown exception) ends in notifyInitFinished. Only success sets toutiaoInited,
     * marks the interceptor state and stores the id in AppIdStore.
     */
    public final void initToutiao() {
        final String bytedanceAppId = config.getBytedanceAppId();
        if (bytedanceAppId != null) {
            AndroidUtils.runOnMainThread(mainHandler, new Runnable() {
                @Override
                public void run() {
                    try {
                        TTAdSdk.init(
                                appContext,
                                buildTtConfig(bytedanceAppId, isPersonalizedAdsEnabled()),
                                new TTAdSdk.InitCallback() {
                                    @Override
                                    public void fail(int code, String message) {
                                        Logger.i("ApiConfigModel", "ToutiaoSDK init failed, code = " + code + ", msg = " + message);
                                        DiagnosisRecorder.recordInitException(DiagnosisEvent.of(DiagnosisStep.KEY_EXCEPTION_WHEN_INIT_TOUTIAO_SDK));

                                        trackInitAction(appContext, bytedanceAppId, "bytedance");
                                        notifyInitFinished();
                                    }

                                    @Override
                                    public void success() {
                                        Logger.i("ApiConfigModel", "ToutiaoSDK init success");
                                        TaskCreateInterceptor.setBytedanceInitState(true);
                                        AppIdStore.getInstance().setBytedanceAppId(bytedanceAppId);
                                        trackInitAction(appContext, bytedanceAppId, "bytedance");
                                        toutiaoInited = true;
                                        notifyInitFinished();
                                    }
                                }
                        );
                    } catch (Exception ex) {
                        Logger.e("ApiConfigModel", "toutiao sdk init ex: ", ex);
                        DiagnosisRecorder.recordInitException(DiagnosisEvent.of(DiagnosisStep.KEY_EXCEPTION_WHEN_INIT_TOUTIAO_SDK));
                        notifyInitFinished();
                    }
                }
            });
        } else {
            notifyInitFinished();
        }
    }

    @Override
    public void onFailure(int code) {
        Logger.w("ApiConfigModel", "request apiConfig failed");
        notifyInitFinished();
    }

    /**
     * Catches Throwable, so errors as well as exceptions from GDTAdSdk.init count as failure. The
     * INIT action is tracked either way, but the id goes to AppIdStore only on success.
     * tencentInited keeps the outcome, so a failed attempt is retried on the next onSuccess.
     */
    public final void initTencent() {
        String tencentAppId = config.getTencentAppId();
        if (tencentAppId != null) {
            boolean initSuccess = true;
            try {
                GDTAdSdk.init(appContext, tencentAppId);
            } catch (Throwable t) {
                initSuccess = false;
            }
            if (initSuccess) {
                Logger.d("ApiConfigModel", "Tencent SDK init success");
            } else {
                DiagnosisRecorder.recordInitException(DiagnosisEvent.of(DiagnosisStep.KEY_EXCEPTION_WHEN_INIT_TENCENT_SDK));
                Logger.e("ApiConfigModel", "Tencent SDK init failed");
            }
            if (initSuccess) {
                AppIdStore.getInstance().setTencentAppId(tencentAppId);
            }

            TaskCreateInterceptor.setTencentInitState(true);
            trackInitAction(appContext, tencentAppId, "tencent");
            tencentInited = initSuccess;
        }
    }

    /**
     * Synchronized so that callers on different threads cannot both see initFinished as false;
     * together with the flag, this makes the callback run at most once.
     */
    public final synchronized void notifyInitFinished() {
        if (!initFinished) {
            initFinished = true;
            if (initCallback != null) {
                initCallback.onInitFinished();
            }
        }
    }

    /**
     * Copies the config into the cache file on the shared pool. A later loadConfig reads that file only while
     * no network config is held.
     */
    public final void saveConfigToCache(final AppIdConfig config) {
        ThreadPools.executor.submit(new Runnable() {
            @Override
            public void run() {
                File cacheFile = MediationFiles.getFile(appContext,
                        "mi_mediation_sdk_files", "dspapi_config.json");
                // Uses toJsonString, whose keys parseCache reads back. The cache round-trips the
                // md5, the code and the entries, but not the message.
                String cacheValue = config.toJsonString();
                Logger.d("ApiConfigModel", "Save config to cache");
                TextFiles.write(cacheValue, cacheFile);
            }
        });
    }

    /**
     * Stores the placement, SDK config and callback before loadConfig starts, because the load and
     * init paths read all three.
     */
    public void setup(String placementId, MIMOAdSdkConfig config, SdkInitCallback callback) {
        this.placementId = placementId;
        this.sdkConfig = config;
        this.initCallback = callback;
        loadConfig();
    }

    /**
     * Runs on the caller's thread, unlike initToutiao. The controller declines location and
     * supplies the OAID from OaidHelper. The cast needs the application context to be an
     * Application; a ClassCastException there is caught with other exceptions and recorded, and
     * jingdongInited stays false so a later onSuccess retries.
     */
    public final void initJingdong() {
        String jingdongAppId = config.getJingdongAppId();
        if (jingdongAppId != null) {
            try {
                JadYunSdkConfig.Builder builder = new JadYunSdkConfig.Builder().setAppId(jingdongAppId)
                        .setEnableLog(sdkConfig != null && sdkConfig.isDebug())
                        .setCustomController(new JadCustomController() {
                            @Override
                            public boolean isCanUseLocation() {
                                return false;
                            }

                            @Override
                            public String getOaid() {
                                return OaidHelper.getInstance().getOaid(appContext);
                            }
                        });
                JadYunSdkConfig jadYunSdkConfig = builder.build();
                JadYunSdk.init((Application) appContext.getApplicationContext(), jadYunSdkConfig);
                TaskCreateInterceptor.setJingdongInitState(true);
                AppIdStore.getInstance().setJingdongAppId(jingdongAppId);
                jingdongInited = true;
                Logger.d("ApiConfigModel", "Jingdong SDK init Success");
            } catch (Exception ex) {
                DiagnosisRecorder.recordInitException(DiagnosisEvent.of(DiagnosisStep.KEY_EXCEPTION_WHEN_INIT_JINGDONG_SDK));
                Logger.d("ApiConfigModel", "Jingdong SDK init failed", ex);
            }
        }
    }

    /**
     * Does nothing while a request is already in flight. Otherwise it clears the TTAdSdk and
     * GDTAdSdk flags and the bytedance interceptor state, so the next onSuccess re-inits both. It
     * then re-registers the listener and requests again with the stored placementId.
     */
    public void refreshConfig() {
        Logger.d("ApiConfigModel", "Start to refresh config");
        if (upidRequest.isInFlight()) {
            Logger.w("ApiConfigModel", "Config has been refreshing already");
            return;
        }
        toutiaoInited = false;
        tencentInited = false;
        TaskCreateInterceptor.setBytedanceInitState(false);
        upidRequest.setListener(this);
        upidRequest.requestConfig(appContext, placementId);
    }

    /**
     * Returns null until the cache or the server has supplied a config. UpidToAppidRequest reads
     * the md5 to send from here.
     */
    public AppIdConfig getConfig() {
        return config;
    }
}

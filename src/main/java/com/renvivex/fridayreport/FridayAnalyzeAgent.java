/*
 * Static entry point of the reporting library. init stores the application context and starts the
 * ReportManager singleton. Depending on FridayConfig, it also installs the crash handler as the
 * default uncaught exception handler and starts session watching. The other methods forward
 * lifecycle, page and event marks to that singleton, fetched through getAgent. FridayConfig flags
 * must be set before init, because init reads them only once.
 */
package com.renvivex.fridayreport;

import android.content.Context;

import com.renvivex.fridayreport.core.AppContextProvider;
import com.renvivex.fridayreport.core.ReportManager;
import com.renvivex.fridayreport.crash.CrashExceptionHandler;
import com.renvivex.fridayreport.anr.SessionTracker;
import com.renvivex.fridayreport.util.Logger;

/**
 * App数据分析统计agent代理
 */
public class FridayAnalyzeAgent {
    private static boolean initialized;
    private static ReportManager agent;

    /**
     * <strong>Friday统计分析初始化入口</strong>
     * 重复调用只会初始化一次
     */
    public static void init(final Context appCatchContext) {
        if (initialized) {
            Logger.warn("FridayAnalyzeAgent has been initialized", null);
            return;
        }

        // Set before the startup work, so if that work throws, a later init call still returns
        // early instead of retrying.
        initialized = true;

        // Must come before anything that needs a context; FridayConfig's device getters read it
        // back through AppContextProvider.
        AppContextProvider.init(appCatchContext);

        getAgent().start();

        // Replaces whatever default handler the app had installed earlier.
        if (FridayConfig.isCrashEnabled()) {
            Thread.setDefaultUncaughtExceptionHandler(CrashExceptionHandler.getInstance());
        }

        if (FridayConfig.isEventEnabled()) {
            SessionTracker.getInstance().startWatching();
        }
    }

    /**
     * 流程打点 - 标记Activity#onResume
     *
     * @param activityContext Activity上下文环境
     */
    public static void onResume(Context activityContext) {
        if (getAgent() != null) {
            getAgent().onResume(activityContext);
        }
    }

    /**
     * 流程打点 - 标记Activity#onPause
     *
     * @param activityContext Activity上下文环境
     */
    public static void onPause(Context activityContext) {
        if (getAgent() != null) {
            getAgent().onPause(activityContext);
        }
    }

    /**
     * 页面打点 - 用于记录页面的进入
     *
     * @param activityOrPageName Activity名字/页面名字
     */
    public static void onPageStart(String activityOrPageName) {
        if (getAgent() != null) {
            getAgent().onPageStart(activityOrPageName);
        }
    }

    /**
     * 页面打点 - 用于记录页面的退出
     *
     * @param activityOrPageName Activity名字/页面名字
     */
    public static void onPageEnd(String activityOrPageName) {
        if (getAgent() != null) {
            // Page ends are forwarded to the agent's onPageStop.
            getAgent().onPageStop(activityOrPageName);
        }
    }


    /**
     * 事件埋点 - 用于记录某些明确性的单一事件
     *
     * @param event 事件ID
     */
    public static void onEvent(String event) {
        if (getAgent() != null) {
            getAgent().onEvent(event);
        }
    }

    /**
     * Java崩溃，封装打点 - 用于记录java的崩溃日志
     *
     * @param crashStack java层crash
     */
    public static void reportJavaCrash(String crashStack) {
        // Crash stacks use the ordinary parameterized event path under the fixed event ID
        // JavaCrash.
        onEventWithParam("JavaCrash", crashStack);
    }

    /**
     * 带参数事件埋点 - 用于记录某些带有参数/内容的事件
     *
     * @param event 事件ID
     * @param param 参数
     */
    public static void onEventWithParam(String event, String param) {
        if (getAgent() != null) {
            getAgent().onEventWithParam(event, param);
        }
    }

    /**
     * 刷新数据
     */
    public static void flush() {
        if (getAgent() != null) {
            getAgent().flush();
        }
    }

    /**
     * Caches the singleton reference on first use, so later calls skip getInstance.
     */
    private static ReportManager getAgent() {
        if (agent == null) {
            agent = ReportManager.getInstance();
        }

        return agent;
    }
}

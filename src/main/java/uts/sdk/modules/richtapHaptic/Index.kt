/*
 * Wraps the RichTap haptic SDK singleton in functions for an app's JavaScript layer, with the ByJs
 * functions forwarding unchanged to the matching wrapper. Each wrapper logs any Throwable to the
 * console and then rethrows it, so the JavaScript caller still receives the failure.
 * getSDKVersion, isRichTapSupported and initialize first load RichTapUtils by name, while the
 * remaining wrappers call the singleton directly.
 */
package uts.sdk.modules.richtapHaptic

import com.ralverix.haptic.RichTapUtils
import com.ralverix.haptic.base.ApiInfo

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console

/**
 * Returned unchanged by getPluginVersion and getPluginVersionByJs, independent of which SDK build
 * is present.
 */
val PLUGIN_VERSION = "1.0.0"  // 插件版本号

// 先确认 RichTap SDK 类存在，再返回 SDK 版本号
val getSDKVersion = fun(): String {
    // Class.forName surfaces a missing RichTap SDK as a logged ClassNotFoundException before any
    // version string is returned.
    try {
        Class.forName("com.ralverix.haptic.RichTapUtils")
        return ApiInfo.VERSION_NAME
    } catch (e: Throwable) {
        console.log(e)
        throw e
    }
}

val getPluginVersion = fun(): String {
    try {
        return PLUGIN_VERSION
    } catch (e: Throwable) {
        console.log(e)
        throw e
    }
}

val isRichTapSupported = fun(): Boolean {
    try {
        Class.forName("com.ralverix.haptic.RichTapUtils")
        // The class check above means a missing SDK surfaces as a logged, rethrown error rather
        // than a false result.
        return RichTapUtils.getInstance().isSupportedRichTap()
    } catch (e: Throwable) {
        console.log(e)
        throw e
    }
}

val initialize = fun() {
    try {
        Class.forName("com.ralverix.haptic.RichTapUtils")
        // The singleton is initialised with the application context obtained from UTSAndroid.
        RichTapUtils.getInstance().init(UTSAndroid.getAppContext())
    } catch (e: Throwable) {
        console.log(e)
        throw e
    }
}

val quit = fun() {
    try {
        RichTapUtils.getInstance().quit()
    } catch (e: Throwable) {
        console.log(e)
        throw e
    }
}

val stopHaptic = fun() {
    try {
        RichTapUtils.getInstance().stop()
    } catch (e: Throwable) {
        console.log(e)
        throw e
    }
}

val updateLoopParameters = fun(
    intensity: Number,
    interval: Number,
    frequency: Number
) {
    try {
        // Each Number from JavaScript is truncated by toInt, so an intensity of 2.9 reaches the
        // SDK as 2.
        RichTapUtils.getInstance().sendLoopParameter(
            intensity.toInt(),
            interval.toInt(),
            frequency.toInt()
        )
    } catch (e: Throwable) {
        console.log(e)
        throw e
    }
}

val isPlaying = fun(): Boolean {
    try {
        return RichTapUtils.getInstance().isPlaying()
    } catch (e: Throwable) {
        console.log(e)
        throw e
    }
}

/**
 * heStr is passed to the SDK unchanged, and the four numeric arguments are truncated to Int.
 */
fun playHaptic(
    heStr: String,
    loop: Number, // 循环次数
    interval: Number,// 循环间隔时间
    intensity: Number,
    frequency: Number
) {
    try {
        RichTapUtils.getInstance().playHaptic(
            heStr,         // HE格式字符串
            loop.toInt(),       // 循环次数
            interval.toInt(),      // 循环间隔
            intensity.toInt(),
            frequency.toInt()
        )
    } catch (e: Throwable) {
        console.log(e)
        throw e
    }
}

// 供 JS 调用的导出方法
fun getSDKVersionByJs(): String {
    return getSDKVersion()
}

fun getPluginVersionByJs(): String {
    return getPluginVersion()
}

fun isRichTapSupportedByJs(): Boolean {
    return isRichTapSupported()
}

fun initializeByJs() {
    initialize()
}

fun quitByJs() {
    quit()
}

/**
 * Error logging and rethrowing happen inside playHaptic, so none is repeated here.
 */
fun playHapticByJs(
    heStr: String,
    loop: Number, // 循环次数
    interval: Number,// 循环间隔时间
    intensity: Number,
    frequency: Number
) {
    playHaptic(heStr, loop, interval, intensity, frequency)
}

fun stopHapticByJs() {
    stopHaptic()
}

fun updateLoopParametersByJs(
    intensity: Number,
    interval: Number,
    frequency: Number
) {
    updateLoopParameters(intensity, interval, frequency)
}

fun isPlayingByJs(): Boolean {
    return isPlaying()
}

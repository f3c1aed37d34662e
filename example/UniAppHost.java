// Stand-in for the uni-app host: the start of the plugins. Under Robolectric it makes the
// Application and an Activity, runs the app hooks, makes the modules with their instance bound to
// the Activity, then plays the calls file (-Dcalls=...), a line each, idling the main looper after
// every line. Not a test.
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Vibrator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.android.gms.ads.AdView;
import com.google.pay.GooglePayAppProxy;
import com.google.pay.GooglePayModule;
import com.jallavel.snplugin.facebook.FacebookModule;
import com.jallavel.snplugin.facebook.FacebookProxy;
import com.privetro.jygoogleadmob.JYGoogleAdMob;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.uts.UTSAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Runs as a JUnit method under the Robolectric runner, so the Android classes used here
 * (Application, Activity, Looper, Vibrator, package manager) are simulated in the JVM; the one
 * method below is the whole program.
 */
@RunWith(RobolectricTestRunner.class)
public class UniAppHost {

    /**
     * Bound modules keyed by simple class name, e.g. "GooglePayModule"; a calls line such as
     * "GooglePayModule.doInit" finds its module here by the part before the dot. Insertion order
     * is kept, so onActivityResult reaches the modules in binding order: GooglePayModule,
     * FacebookModule, JYGoogleAdMob.
     */
    private final Map<String, UniModule> modules = new LinkedHashMap<>();
    /**
     * The one WXSDKInstance shared by every bound module and every component built from a calls
     * line.
     */
    private WXSDKInstance instance;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The platform's part: the app is signed, and the device's vibrator has amplitude control.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("3082016a30820113a003020102".getBytes())};
        shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).setHasAmplitudeControl(true);
        // setup() takes the Activity through its start-up callbacks, so the instance below wraps a
        // live Activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The app-level hooks run once, before any module is made or called, as they would at app
        // start.
        UTSAndroid.setAppContext(app);
        new GooglePayAppProxy().onCreate(app);
        new FacebookProxy().onCreate(app);
        instance = new WXSDKInstance(activity);
        bind(new GooglePayModule());
        bind(new FacebookModule());
        bind(new JYGoogleAdMob());

        // The calls file comes from the "calls" system property, defaulting to example/calls.txt,
        // and is read whole before any line runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            // Splits at the first space: "GooglePayModule.doPay {"productId":"coins_100"}" gives
            // head "GooglePayModule.doPay" and rest "{"productId":"coins_100"}". A line with no
            // space gets an empty rest, which call() turns into an empty argument array.
            int space = line.indexOf(' ');
            String head = space < 0 ? line : line.substring(0, space);
            String rest = space < 0 ? "" : line.substring(space + 1).trim();
            try {
                call(head, rest);
            } catch (Exception e) {
                // Reflective invoke wraps a module's exception in one whose cause is the real
                // error, so the cause is printed when there is one. A failing line does not stop
                // the run; the loop goes on to the next line.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                System.out.println(head + " !! " + cause);
            }
            // Runs whatever the call posted to the main looper before the next line is read, so
            // asynchronous callbacks print under the line that caused them.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Gives the module the shared instance in both fields the uni-app and Weex bases read; a
     * second module of the same class would replace the first in the map.
     */
    private void bind(UniModule module) {
        module.mUniSDKInstance = instance;
        if (module instanceof WXSDKEngine.DestroyableModule) {
            ((WXSDKEngine.DestroyableModule) module).mWXSDKInstance = instance;
        }
        modules.put(module.getClass().getSimpleName(), module);
    }

    private void call(String head, String rest) throws Exception {
        // The rest is wrapped in brackets and parsed as one JSON array, so "{"a":1}, true" becomes
        // two arguments and an empty rest becomes no arguments.
        JSONArray args = JSON.parseArray("[" + rest + "]");
        if (head.equals("wait")) {
            // "wait 500" advances the main looper's clock by 500 ms, running delayed posts that
            // fall due in that time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(args.getLongValue(0)));
        } else if (head.equals("vibrator")) {
            // What the device's vibrator was last given.
            Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
            System.out.println("vibrator -> timings " + Arrays.toString(shadowOf(vibrator).getPattern())
                    + ", repeat " + shadowOf(vibrator).getRepeat() + ", vibrating " + shadowOf(vibrator).isVibrating());
        } else if (head.equals("property")) {
            // A setting that the host gives, e.g. property "facebook.deferred_app_link", "https://..."
            if (args.size() > 1) {
                // Two arguments set the property; one argument clears it.
                System.setProperty(args.getString(0), args.getString(1));
            } else {
                System.clearProperty(args.getString(0));
            }
        } else if (head.equals("onActivityResult")) {
            // Arguments are requestCode, resultCode and an optional object whose entries become
            // string extras on the Intent; the result goes to every bound module.
            Intent data = new Intent();
            JSONObject extras = args.size() > 2 ? args.getJSONObject(2) : new JSONObject();
            for (String key : extras.keySet()) {
                data.putExtra(key, extras.getString(key));
            }
            for (UniModule module : modules.values()) {
                module.onActivityResult(args.getIntValue(0), args.getIntValue(1), data);
            }
        } else if (WXSDKEngine.getComponentClass(head) != null) {
            // A registered Weex component name, such as "JY_GoogleBanner", is built with its
            // WXSDKInstance constructor; createView makes its host view and updateAttrs applies
            // the first argument's attributes, e.g. adId. The print casts the host view to AdView,
            // so only ad banner components fit here.
            WXComponent<?> component = (WXComponent<?>) WXSDKEngine.getComponentClass(head)
                    .getConstructor(WXSDKInstance.class).newInstance(instance);
            component.createView();
            component.updateAttrs(args.getJSONObject(0));
            System.out.println(head + " -> adUnitId " + ((AdView) component.getHostView()).getAdUnitId());
        } else if (head.startsWith("richtapHaptic.")) {
            // "richtapHaptic.x" calls the static function x of the Kotlin file class IndexKt,
            // hence the null receiver; its result is printed even when it is null.
            String name = head.substring(head.indexOf('.') + 1);
            Method method = find(Class.forName("uts.sdk.modules.richtapHaptic.IndexKt"), name);
            print(head, method.invoke(null, convert(method, args, head)));
        } else {
            // Any other head is "Module.method". Only methods annotated for JavaScript may be
            // called, and a result is printed only for non-void methods, since void ones answer
            // through callbacks.
            String[] parts = head.split("\\.");
            UniModule module = modules.get(parts[0]);
            if (module == null) {
                throw new IllegalArgumentException("no module " + parts[0]);
            }
            Method method = find(module.getClass(), parts[1]);
            if (!method.isAnnotationPresent(UniJSMethod.class) && !method.isAnnotationPresent(JSMethod.class)) {
                throw new IllegalArgumentException(head + " is not exposed to JavaScript");
            }
            Object result = method.invoke(module, convert(method, args, head));
            if (method.getReturnType() != void.class) {
                print(head, result);
            }
        }
    }

    /**
     * Takes the first public method, inherited ones included, with that name; the order getMethods
     * returns is unspecified, so with overloads the one chosen is not fixed.
     */
    private static Method find(Class<?> type, String name) throws NoSuchMethodException {
        for (Method method : type.getMethods()) {
            if (method.getName().equals(name)) {
                return method;
            }
        }
        throw new NoSuchMethodException(type.getName() + "." + name);
    }

    /**
     * Maps JSON arguments onto parameters in order. A parameter that accepts a JSCallback gets a
     * PrintingCallback and uses up no argument; boolean and int take fastjson's primitive values;
     * any other type is converted with getObject, or gets null once the arguments run out. E.g.
     * (JSONObject, JSCallback) with args [{"inapp":[]}] gives [that object, a PrintingCallback].
     */
    private static Object[] convert(Method method, JSONArray args, String head) {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int next = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i].isAssignableFrom(JSCallback.class)) {
                values[i] = (JSCallback) new PrintingCallback(head);
            } else if (types[i] == boolean.class) {
                values[i] = args.getBooleanValue(next++);
            } else if (types[i] == int.class) {
                values[i] = args.getIntValue(next++);
            } else {
                values[i] = next < args.size() ? args.getObject(next, types[i]) : null;
                next++;
            }
        }
        return values;
    }

    private static void print(String head, Object result) {
        // Serialises with fastjson, so a null result prints "null".
        System.out.println(head + " -> " + JSON.toJSONString(result));
    }

    /** The JavaScript callback: prints each time it is invoked. */
    private static class PrintingCallback implements JSCallback {
        /**
         * The call's head, so a result arriving later is labelled with the call that asked for it.
         */
        private final String head;

        PrintingCallback(String head) {
            this.head = head;
        }

        @Override
        public void invoke(Object data) {
            print(head, data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            print(head, data);
        }
    }
}

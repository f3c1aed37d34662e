/*
 * Robolectric tests for the RichTap haptic entry points in IndexKt, checked through the shadow
 * vibrator. Before each test the player gets the application context and a vibrator with amplitude
 * control. tearDown quits the player and re-enables HapticUtil so that no state leaks. Played
 * patterns are read as on/off timings from getPattern and as 0-255 amplitudes from the recorded
 * segments. idleFor advances the main looper clock to the moment playing ends.
 */
package uts.sdk.modules.richtapHaptic;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.os.vibrator.StepSegment;

import com.ralverix.haptic.base.HapticUtil;

import io.dcloud.uts.UTSAndroid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndexTest {

    /** Two events: continuous 0-100 ms at Intensity 80, transient at 200 ms at Intensity 100. */
    private static final String HE = "{\"Metadata\":{\"Version\":1},\"Pattern\":["
            + "{\"Event\":{\"Type\":\"continuous\",\"RelativeTime\":0,\"Duration\":100,\"Parameters\":{\"Intensity\":80,\"Frequency\":50}}},"
            + "{\"Event\":{\"Type\":\"transient\",\"RelativeTime\":200,\"Duration\":999,\"Parameters\":{\"Intensity\":100,\"Frequency\":60}}}]}";

    private Vibrator vibrator;

    /** Reads what the shadow vibrator was last given, segment by segment. */
    private static class Played extends ShadowVibrator {
        /**
         * Each StepSegment amplitude, a float from 0 to 1, is scaled to 0-255 and rounded.
         */
        static int[] amplitudes() {
            List<Object> segments = vibrationEffectSegments;
            int[] amplitudes = new int[segments.size()];
            for (int i = 0; i < amplitudes.length; i++) {
                amplitudes[i] = Math.round(((StepSegment) segments.get(i)).getAmplitude() * 255);
            }
            return amplitudes;
        }
    }

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        UTSAndroid.setAppContext(app);
        vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        // isRichTapSupportedByJs needs amplitude control, so it is turned on by default.
        shadowOf(vibrator).setHasAmplitudeControl(true);
        IndexKt.initializeByJs();
    }

    @After
    public void tearDown() {
        IndexKt.quitByJs();
        // HapticUtil's enabled flag is static, so it is reset in case a test ends with it turned
        // off.
        HapticUtil.setEnabled(true);
    }

    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void versionsAreTheSdksAndThePlugins() {
        assertEquals("2.1.13_20240704", IndexKt.getSDKVersionByJs());
        assertEquals("1.0.0", IndexKt.getPluginVersionByJs());
    }

    @Test
    public void supportNeedsAVibratorWithAmplitudeControl() {
        assertTrue(IndexKt.isRichTapSupportedByJs());
        shadowOf(vibrator).setHasAmplitudeControl(false);
        assertFalse(IndexKt.isRichTapSupportedByJs());
    }

    @Test
    public void quitLetsTheDeviceGo() {
        assertEquals(RuntimeEnvironment.getApplication(), HapticUtil.appContext);
        IndexKt.quitByJs();
        assertNull(HapticUtil.appContext);
        assertFalse(IndexKt.isRichTapSupportedByJs());
        // After quit, play leaves the vibrator untouched.
        IndexKt.playHapticByJs(HE, 1, 0, 255, 0);
        assertNull(shadowOf(vibrator).getPattern());
    }

    @Test
    public void playLoopsThePatternWithItsIntervalUntilItsLengthHasPassed() {
        // Two loops with a 50 ms interval give 100 on, 100 off until the transient at 200, then 20
        // on for the transient (its Duration of 999 goes unused), 50 off, and the same again.
        // Intensity 80 at 255 becomes 204.
        IndexKt.playHapticByJs(HE, 2, 50, 255, 0);
        assertArrayEquals(new long[]{100, 100, 20, 50, 100, 100, 20}, shadowOf(vibrator).getPattern());
        assertArrayEquals(new int[]{204, 0, 255, 0, 204, 0, 255}, Played.amplitudes());
        // Loops are written out in the pattern, not repeated by the vibrator.
        assertEquals(-1, shadowOf(vibrator).getRepeat());
        // The pattern spans 100+100+20+50+100+100+20 = 490 ms, so playing is still reported at 489
        // and stops at 490.
        idleFor(489);
        assertTrue(IndexKt.isPlayingByJs());
        idleFor(1);
        assertFalse(IndexKt.isPlayingByJs());
    }

    @Test
    public void intensityScalesEachEventWithinOneTo255() {
        // Intensity is a percentage of each event's own value: at 100, 80 stays 80; at 1, 0.8 is
        // raised to the floor of 1.
        IndexKt.playHapticByJs(HE, 1, 0, 100, 0);
        assertArrayEquals(new int[]{80, 0, 100}, Played.amplitudes());
        IndexKt.playHapticByJs(HE, 1, 0, 1, 0);
        assertArrayEquals(new int[]{1, 0, 1}, Played.amplitudes());
    }

    @Test
    public void stopCancelsTheVibrator() {
        IndexKt.playHapticByJs(HE, 1, 0, 255, 0);
        IndexKt.stopHapticByJs();
        assertFalse(IndexKt.isPlayingByJs());
        assertTrue(shadowOf(vibrator).isCancelled());
    }

    @Test
    public void newLoopParametersReplayTheLoopsNotYetBegun() {
        IndexKt.playHapticByJs(HE, 3, 50, 255, 0);
        idleFor(100);
        // At 100 ms the first of three loops has begun, so the new pattern holds the other two
        // with interval 10 and intensity 125: 80 becomes 100 and 100 becomes 125.
        IndexKt.updateLoopParametersByJs(125, 10, 0);
        assertArrayEquals(new long[]{100, 100, 20, 10, 100, 100, 20}, shadowOf(vibrator).getPattern());
        assertArrayEquals(new int[]{100, 0, 125, 0, 100, 0, 125}, Played.amplitudes());
        // The new pattern lasts 450 ms from the update, so playing ends 550 ms after the start.
        idleFor(449);
        assertTrue(IndexKt.isPlayingByJs());
        idleFor(1);
        assertFalse(IndexKt.isPlayingByJs());
    }

    @Test
    public void versionTwoPlacesEachPatternAtItsAbsoluteTime() {
        String pattern = "{\"Pattern\":[{\"Event\":{\"Type\":\"continuous\",\"RelativeTime\":0,\"Duration\":100,\"Parameters\":{\"Intensity\":100,\"Frequency\":0}}}]}";
        String he = "{\"Metadata\":{\"Version\":2},\"PatternList\":["
                + pattern.replace("{\"Pattern\"", "{\"AbsoluteTime\":0,\"Pattern\"") + ","
                + pattern.replace("{\"Pattern\"", "{\"AbsoluteTime\":500,\"Pattern\"") + "]}";
        IndexKt.playHapticByJs(he, 1, 0, 255, 0);
        // AbsoluteTime places the second pattern at 500 ms: 100 on, 400 off, 100 on.
        assertArrayEquals(new long[]{100, 400, 100}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void anInvalidHePlaysNothingAndIsLogged() {
        // Invalid JSON, an unknown version and an empty pattern are each rejected.
        for (String he : new String[]{"not json", "{\"Metadata\":{\"Version\":3},\"Pattern\":[]}",
                "{\"Metadata\":{\"Version\":1},\"Pattern\":[]}"}) {
            // Cleared for each case so that get(0) is that case's log.
            ShadowLog.clear();
            IndexKt.playHapticByJs(he, 1, 0, 255, 0);
            assertNull(shadowOf(vibrator).getPattern());
            assertFalse(IndexKt.isPlayingByJs());
            assertTrue(ShadowLog.getLogsForTag("RichTapUtils").get(0).msg.contains("ERROR_INVALID_HE_FILE"));
        }
    }

    @Test
    public void hapticUtilWritesIntoTheCacheOnceThePlayerHasTheContext() {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "he.json");
        // While the player holds the context, writeFile puts the named file in the cache dir.
        HapticUtil.writeFile("he.json", HE);
        assertEquals(HE, HapticUtil.readFile(file));

        // While disabled, writeFile leaves the earlier content in place.
        HapticUtil.setEnabled(false);
        HapticUtil.writeFile("he.json", "{}");
        assertEquals(HE, HapticUtil.readFile(file));

        HapticUtil.setEnabled(true);
        // Quit clears the context; after that writeFile creates nothing, and readFile of a missing
        // file gives an empty string.
        IndexKt.quitByJs();
        file.delete();
        HapticUtil.writeFile("he.json", HE);
        assertFalse(file.exists());
        assertEquals("", HapticUtil.readFile(file));
    }
}

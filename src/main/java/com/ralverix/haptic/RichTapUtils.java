/*
 * Turns an HE JSON haptic description into one list of on/off segments. It repeats that list for
 * the requested loops, with optional silent gaps between them, scales each segment's strength, and
 * sends everything to the vibrator as a single amplitude waveform. A main-looper handler posts a
 * completion callback after the waveform's total length, moving status from STARTED to COMPLETED;
 * stop() removes that callback and cancels the vibrator. init(Context) must come first, since
 * playback needs the vibrator and handler it sets.
 */
package com.ralverix.haptic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.ralverix.haptic.base.HapticUtil;
import com.ralverix.haptic.player.PlayerErrorCode;
import com.ralverix.haptic.player.PlayerStatus;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays HE haptic patterns on the device's vibrator as one waveform.
 */
public class RichTapUtils {

    private static final String TAG = "RichTapUtils";
    /** A transient event is a short fixed pulse, whatever Duration it gives. */
    private static final int TRANSIENT_DURATION_MS = 20;

    private static RichTapUtils instance;

    private Vibrator vibrator;
    private Handler handler;
    private int status = PlayerStatus.IDLE;
    /**
     * Removed before each start and in stop(), so a callback from an earlier waveform cannot mark
     * a newer one COMPLETED early.
     */
    private final Runnable completion = () -> status = PlayerStatus.COMPLETED;

    /**
     * The pattern that plays: its on/off segments, and the values its loops use. A plain vibrator
     * has no frequency control, so the frequency arguments are taken and not used.
     */
    private List<long[]> pattern;
    /**
     * Loops, gap and scale of the waveform now playing, plus its start time; sendLoopParameter
     * uses them to work out how many loops have begun.
     */
    private int loops;
    private int interval;
    private int intensity;
    private long startedAt;

    private RichTapUtils() {
    }

    public static RichTapUtils getInstance() {
        if (instance == null) {
            instance = new RichTapUtils();
        }
        return instance;
    }

    public void init(Context context) {
        HapticUtil.appContext = context;
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        this.handler = new Handler(Looper.getMainLooper());
        status = PlayerStatus.INITIALIZED;
    }

    public void quit() {
        stop();
        vibrator = null;
        HapticUtil.appContext = null;
        status = PlayerStatus.END;
    }

    public boolean isSupportedRichTap() {
        return vibrator != null && vibrator.hasVibrator() && vibrator.hasAmplitudeControl();
    }

    /**
     * Malformed JSON, missing keys and a Version other than 1 or 2 all count as no playable
     * events. The stored pattern changes only once the checks pass. A loop count below 1 plays
     * once.
     */
    public void playHaptic(String he, int loop, int interval, int intensity, int frequency) {
        List<long[]> parsed;
        try {
            parsed = parse(he);
        } catch (JSONException | RuntimeException e) {
            parsed = null;
        }
        if (parsed == null || parsed.isEmpty()) {
            HapticUtil.Logger.error(TAG, "ERROR_INVALID_HE_FILE (" + PlayerErrorCode.ERROR_INVALID_HE_FILE + "): the HE has no playable events");
            return;
        }
        if (vibrator == null) {
            HapticUtil.Logger.error(TAG, "playHaptic before init");
            return;
        }
        this.pattern = parsed;
        start(Math.max(1, loop), interval, intensity);
    }

    public boolean isPlaying() {
        return status == PlayerStatus.STARTED;
    }

    public void stop() {
        // Before init the handler and vibrator are null and are skipped; status becomes STOPPED
        // only from STARTED.
        if (handler != null) {
            handler.removeCallbacks(completion);
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (status == PlayerStatus.STARTED) {
            status = PlayerStatus.STOPPED;
        }
    }

    /** The loops not yet begun play on from now with the new values. */
    public void sendLoopParameter(int intensity, int interval, int frequency) {
        if (!isPlaying()) {
            this.intensity = intensity;
            this.interval = interval;
            return;
        }
        // Counts begun loops with the old gap: pattern 300 ms, interval 200, 5 loops, 1100 ms
        // elapsed gives 1100 / 500 + 1 = 3. The remaining 2 loops start now with the new values,
        // and the rest of the loop in progress is dropped when the new waveform replaces it. If
        // the last loop has already begun, the values are only stored.
        long elapsed = SystemClock.uptimeMillis() - startedAt;
        int begun = (int) Math.min(loops, elapsed / (patternLength() + this.interval) + 1);
        if (begun >= loops) {
            this.intensity = intensity;
            this.interval = interval;
            return;
        }
        start(loops - begun, interval, intensity);
    }

    private void start(int loop, int interval, int intensity) {
        this.loops = loop;
        this.interval = Math.max(0, interval);
        this.intensity = intensity;
        List<Long> timings = new ArrayList<>();
        List<Integer> amplitudes = new ArrayList<>();
        for (int i = 0; i < loops; i++) {
            // A gap goes only between loops, never before the first, and none at all when the
            // interval is 0.
            if (i > 0 && this.interval > 0) {
                timings.add((long) this.interval);
                amplitudes.add(0);
            }
            for (long[] segment : pattern) {
                timings.add(segment[0]);
                // Scales the event's Intensity by intensity percent and clamps it to 1..255, the
                // waveform's amplitude range. Intensity 80 at 50 gives 40; 100 at 300 gives 255; 1
                // at 50 gives 0 by integer division, raised to 1 so a sounding segment never goes
                // silent. Rests stay 0.
                amplitudes.add(segment[1] == 0 ? 0 : (int) Math.max(1, Math.min(255, segment[1] * intensity / 100)));
            }
        }
        long[] timingArray = new long[timings.size()];
        int[] amplitudeArray = new int[amplitudes.size()];
        long length = 0;
        for (int i = 0; i < timingArray.length; i++) {
            timingArray[i] = timings.get(i);
            amplitudeArray[i] = amplitudes.get(i);
            length += timingArray[i];
        }
        handler.removeCallbacks(completion);
        // Repeat -1 plays the waveform once; the loops are already unrolled into the arrays.
        vibrator.vibrate(VibrationEffect.createWaveform(timingArray, amplitudeArray, -1));
        startedAt = SystemClock.uptimeMillis();
        status = PlayerStatus.STARTED;
        // The total includes every segment and gap, so COMPLETED is set when the last loop ends.
        handler.postDelayed(completion, length);
    }

    /**
     * Length of one loop, without the gap.
     */
    private long patternLength() {
        long length = 0;
        for (long[] segment : pattern) {
            length += segment[0];
        }
        return length;
    }

    /**
     * Turns the HE into one pattern's segments of {duration ms, the event's Intensity (0 for rest)}.
     */
    private static List<long[]> parse(String he) throws JSONException {
        // Version 1 reads "Pattern" from time 0; version 2 reads each PatternList item's Pattern
        // shifted by its AbsoluteTime.
        JSONObject root = new JSONObject(he);
        int version = root.getJSONObject("Metadata").getInt("Version");
        List<long[]> events = new ArrayList<>();
        if (version == 1) {
            addEvents(root.getJSONArray("Pattern"), 0, events);
        } else if (version == 2) {
            JSONArray list = root.getJSONArray("PatternList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                addEvents(item.getJSONArray("Pattern"), item.getLong("AbsoluteTime"), events);
            }
        } else {
            return null;
        }
        // The list sort is stable, so events with equal start times keep their file order and the
        // first one wins.
        events.sort((a, b) -> Long.compare(a[0], b[0]));
        List<long[]> segments = new ArrayList<>();
        long cursor = 0;
        // Overlaps are clipped: a later event starts at the cursor, an event inside an earlier one
        // is skipped, and gaps become rests. Events {0,100,80}, {50,100,60}, {300,20,90} give
        // {100,80}, {50,60}, {150,0}, {20,90}.
        for (long[] event : events) {
            long start = Math.max(event[0], cursor);
            long end = event[0] + event[1];
            if (end <= start) {
                continue;
            }
            if (start > cursor) {
                segments.add(new long[]{start - cursor, 0});
            }
            segments.add(new long[]{end - start, event[2]});
            cursor = end;
        }
        return segments;
    }

    /** Adds each event as {start ms, duration ms, Intensity}. */
    private static void addEvents(JSONArray pattern, long offset, List<long[]> events) throws JSONException {
        for (int i = 0; i < pattern.length(); i++) {
            JSONObject event = pattern.getJSONObject(i).getJSONObject("Event");
            JSONObject parameters = event.getJSONObject("Parameters");
            boolean isTransient = "transient".equals(event.getString("Type"));
            // A transient event always lasts 20 ms, whatever Duration it carries.
            long duration = isTransient ? TRANSIENT_DURATION_MS : event.getLong("Duration");
            events.add(new long[]{offset + event.getLong("RelativeTime"), duration, parameters.getInt("Intensity")});
        }
    }
}

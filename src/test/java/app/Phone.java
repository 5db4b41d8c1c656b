package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInData;

/**
 * Runs the app as a user's phone would: loads the stand-ins' data, starts the launcher, opens each
 * activity that the shown one starts, and reads the text on the screen.
 */
public final class Phone {
    public Activity screen;

    /** Stand-in data from a JSON file, and a fresh process: no prefs manager yet. */
    public static Phone withData(File data) throws Exception {
        System.setProperty("standin.data", data.getPath());
        StandInData.reload();
        Field instance = SharedPrefManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return new Phone();
    }

    public static Phone withData(String json) throws Exception {
        File file = File.createTempFile("standin", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return withData(file);
    }

    public <T extends Activity> T open(Class<T> type, Intent intent) {
        screen = Robolectric.buildActivity(type, intent).setup().get();
        return type.cast(screen);
    }

    /** Lets time pass, opening each activity started meanwhile; returns the one shown. */
    public Activity wait(int millis) {
        for (int waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null && screen.isFinishing()) {
                next = shadowOf(screen.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                try {
                    open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return screen;
    }

    /** The texts shown on the screen, top to bottom. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

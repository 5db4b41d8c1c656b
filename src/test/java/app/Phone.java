/*
 * Drives the app's activities under Robolectric the way a device would. A deque of activity
 * controllers holds the back stack. open stops the top activity, or destroys all of them for
 * FLAG_ACTIVITY_CLEAR_TASK, then sets up the new one as screen. advance steps the main looper in
 * 100 ms slices; after each slice it opens whatever screen started or, if screen is finishing,
 * destroys it and resumes the one below. Build a Phone through withData, sample or atMain before
 * launching, since those load the data file and reset SharedPrefManager first.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.vellefen.containerpaydriver.initial.InitialActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import standin.StandInData;

/**
 * Runs the app as a phone would: loads the stand-ins' data, keeps the stack of activities, opens
 * each one that the shown screen starts, goes back when it finishes, and reads the screen's text.
 */
public final class Phone {
    /**
     * After open or advance, the top entry always controls screen, and the entries below it have
     * been paused and stopped.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    public Activity screen;

    /** Stand-in data from a JSON file, and a fresh process: no prefs manager yet. */
    public static Phone withData(File data) throws Exception {
        System.setProperty("standin.data", data.getPath());
        StandInData.reload();
        // Clears any manager kept in the static field by an earlier Phone in the same JVM, so the
        // next use builds a new one.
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

    /** The sample of the README's start command. */
    public static Phone sample() throws Exception {
        return withData(new File("stubs/sample-data.json"));
    }

    /** The sample driver after start-up, on the main screen. */
    public static Phone atMain() throws Exception {
        Phone phone = sample();
        phone.launch(InitialActivity.class);
        phone.advance(2000);
        return phone;
    }

    /** Changes a document in the Firestore stand-in, as another client would. */
    public static void change(String collection, String id, Consumer<Map<String, Object>> edit) {
        DocumentReference document = FirebaseFirestore.getInstance().collection(collection).document(id);
        // getResult is read at once, so this relies on the task from get being complete already. A
        // missing document gives null data and starts from an empty map, which set then writes as
        // a new document.
        Map<String, Object> data = document.get().getResult().getData();
        data = data != null ? data : new HashMap<>();
        edit.accept(data);
        document.set(data);
    }

    public Activity open(Intent intent) throws Exception {
        // The intent must name its component, since the class is loaded from that name.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                close();
            }
        } else if (!stack.isEmpty()) {
            // The covered activity is kept, paused and stopped, so that a later finish of the new
            // one can resume it.
            stack.peek().pause().stop();
        }
        // setup takes the new activity through create, start, post-create, resume and visible
        // before it becomes screen.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        stack.push(controller);
        screen = controller.get();
        return screen;
    }

    public Activity launch(Class<? extends Activity> type) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Lets time pass, following the screens that open and close; returns the one shown. */
    public Activity advance(int millis) throws Exception {
        // Time goes in slices of 100 ms, rounded up: 500 gives 5 slices and 150 gives 2. At most
        // one screen change is followed per slice.
        for (int waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Reading the started intent also consumes it, so each intent is opened once.
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                open(next);
            } else if (screen.isFinishing() && stack.size() > 1) {
                close();
                screen = stack.peek().restart().resume().get();
            }
        }
        // A fixed 1080 by 1920 layout gives views real sizes, so RecyclerView rows exist when
        // tests read them and StartApp can draw the window.
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return screen;
    }

    public Activity tap(int viewId) throws Exception {
        screen.findViewById(viewId).performClick();
        return advance(500);
    }

    public Activity back() throws Exception {
        screen.onBackPressed();
        return advance(500);
    }

    /** The texts shown on the screen, top to bottom. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private void close() {
        // Only the shown activity still needs pause and stop before destroy; the others were
        // stopped when they were covered.
        ActivityController<? extends Activity> top = stack.pop();
        (top.get() == screen ? top.pause().stop() : top).destroy();
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // The walk is depth-first in child order and skips empty texts and views that are not
        // visible, so the list follows the view tree.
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

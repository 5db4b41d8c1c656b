package app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.vellefen.containerpaydriver.initial.InitialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches InitialActivity with the stand-in data of the setting
 * "standin.data" (stubs/sample-data.json when unset), follows it for 7 s, prints the screen it
 * reaches and saves its picture where "start.picture" says (target/start-screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        Phone phone = Phone.withData(new File(System.getProperty("standin.data", "stubs/sample-data.json")));
        phone.launch(InitialActivity.class);
        phone.advance(7000);
        System.out.println("Reached: " + phone.screen.getClass().getName());
        for (String text : phone.texts()) {
            System.out.println("  " + text);
        }
        View root = phone.screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File(System.getProperty("start.picture", "target/start-screen.png"));
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file.getAbsolutePath());
    }
}

/*
 * Starts MainActivity the way the launcher does, prints the toolbar title and every visible
 * non-empty text on screen, renders the window to target/screenshot-home.png, and checks the
 * title, the bottom navigation and one home text. NATIVE graphics mode makes drawing into a Bitmap
 * produce real pixels.
 */
package com.prinenex.questionprompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.prinenex.questionprompt.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start: MainActivity as the launcher opens it. Also the README's start command: prints
 * what the screen shows and writes target/screenshot-home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void mainActivityShowsHome() throws Exception {
        // Resets WorkManager's delegate and registers its initializer, as in the other tests,
        // before the activity is built.
        WorkManagerImpl.setDelegate(null);
        Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.prinenex.questionprompt.workmanager-init");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();

        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Toolbar: " + toolbar.getTitle());
        System.out.println("Screen: " + texts);

        // Exact specs force the decor view to 1080×1920 whatever the default display size. layout
        // then positions the children before they are drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new android.graphics.Canvas(bitmap));
        // The relative path is resolved from the working directory. The target directory must
        // already exist, or FileOutputStream throws FileNotFoundException.
        File out = new File("target/screenshot-home.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());

        assertEquals("Questionary", toolbar.getTitle().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_navigation).getVisibility());
        // The collected texts are the failure message, so a failing run shows what the screen
        // actually held.
        assertTrue(texts.toString(), texts.contains("Question of the week"));
    }

    /**
     * Walks the tree depth first in child order and skips any view that is not VISIBLE, together
     * with its subtree. Each TextView with non-empty text, buttons included, adds its text.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

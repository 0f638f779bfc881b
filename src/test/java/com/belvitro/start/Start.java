/*
 * Starts the app the way a launcher would: it builds the activity named by the package's launch
 * intent, then builds by hand the activity that the splash started. For each of the two screens,
 * show prints every visible text (empty fields show their hints in brackets) and saves a PNG drawn
 * from the decor view. A dialog showing over the main screen is printed too, and is drawn centred
 * over a dark scrim. NATIVE graphics mode lets Canvas drawing produce real pixels, and the
 * qualifiers fix the display size the pictures take.
 */
package com.belvitro.start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belvitro.testing.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: runs the app from the manifest's launcher with the backend stand-in up, the splash and
 * then the screen it opens after its 1.5 s. For each screen it prints the texts a person sees and
 * saves a picture of it under target/start/. Not part of the test suite (see README, "Start").
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTestCase {

    private static final File OUT = new File("target/start");

    @Test
    public void start() throws IOException {
        OUT.mkdirs();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The activity class comes from the launch intent's component, not a fixed name, so
        // whatever the manifest declares as launcher is run.
        Activity splash = Robolectric.buildActivity(launcherClass(launch), launch).setup().get();
        show("1-splash", splash, null);

        settle();
        // Robolectric records the activity the splash asks for but does not start it, so that
        // intent is read after settle() and built here.
        Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(launcherClass(next), next).setup().get();
        settle();
        // getLatestDialog may return null; show accepts that and then draws no dialog.
        show("2-main", main, ShadowDialog.getLatestDialog());
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(Intent intent) {
        try {
            // forName returns Class<?>, hence the unchecked cast; the named class must be an
            // Activity for the build to work.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the screen's visible texts (and those of a dialog over it) and saves its picture. */
    private static void show(String name, Activity activity, Dialog dialog) throws IOException {
        View screen = activity.getWindow().getDecorView();
        System.out.println("==== " + name + ": " + activity.getClass().getSimpleName());
        for (String text : texts(screen)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A new ARGB_8888 bitmap is fully transparent, so it is painted white first to avoid
        // see-through areas in the PNG.
        canvas.drawColor(Color.WHITE);
        screen.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View box = dialog.getWindow().getDecorView();
            System.out.println("  -- dialog over it:");
            for (String text : texts(box)) {
                System.out.println("  " + text);
            }
            // The dialog's window is not part of the activity's decor view. The scene is dimmed
            // with translucent black, and the dialog is drawn centred: for example, a
            // 600-pixel-wide box on a 720-pixel-wide screen is shifted 60 pixels right. save and
            // restore undo that shift.
            canvas.drawColor(0x66000000);
            canvas.save();
            canvas.translate((screen.getWidth() - box.getWidth()) / 2f, (screen.getHeight() - box.getHeight()) / 2f);
            box.draw(canvas);
            canvas.restore();
        }
        File png = new File(OUT, name + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  picture: " + png.getPath());
    }

    private static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        collect(view, list);
        return list;
    }

    private static void collect(View view, List<String> list) {
        // Both INVISIBLE and GONE views are left out together with their whole subtree, since the
        // walk stops here before reaching any children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText();
            // An empty EditText contributes its hint, marked with brackets. Newlines become spaces
            // so that each text prints on one line, and Button labels are included because Button
            // is a TextView.
            if (text.length() == 0 && view instanceof EditText && tv.getHint() != null) {
                text = "[" + tv.getHint() + "]";
            }
            if (text.length() > 0) {
                list.add(text.toString().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), list);
            }
        }
    }
}

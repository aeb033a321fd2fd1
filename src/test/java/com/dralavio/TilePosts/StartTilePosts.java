/*
 * Drives the app end to end under Robolectric from system properties, then writes what it produced
 * to disk and standard output. launch builds the launcher activity, and tap clicks a view and then
 * runs the main looper so that the click's queued work finishes before the next step. start sets
 * the card state first, removes any old copy, types the text, replays the taps, and then renders
 * the window to a PNG. After that it copies any tile.png from external storage and prints the
 * latest toast and every started intent.
 */
package com.dralavio.TilePosts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts TilePosts as a phone would, with Robolectric as the phone: types -Dtext into the editor,
 * taps the buttons named in -Dtaps (next, size_m, size_p, font, send) in order, with the sd card
 * in state -Dcard (mounted unless told otherwise), then saves the screen to target/screen.png and
 * prints the toast and the shares. See README.md for the command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTilePosts {

    /** Starts the activity that the manifest's launcher intent names, as the launcher does. */
    static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, and its component's class
        // name is loaded by name, so no direct reference to the activity class is needed.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> screen =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through creation to resumed, so its views exist once this
        // returns.
        return Robolectric.buildActivity(screen, launcher).setup().get();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Running the main looper until idle makes toasts, started intents and view changes from
        // the click visible to the caller.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        // The state is set before any Send tap can read it.
        ShadowEnvironment.setExternalStorageState(System.getProperty("card", Environment.MEDIA_MOUNTED));
        File copy = new File("target/tile.png").getAbsoluteFile();
        // Deleting first means a copy found later was written in this run, not left from an
        // earlier one.
        Files.deleteIfExists(copy.toPath());
        Activity activity = launch();
        // Tapping the editor before typing, as a user would, makes its cursor visible.
        tap(activity, R.id.editor);
        ((EditText) activity.findViewById(R.id.editor)).setText(System.getProperty("text", ""));
        // Empty names are skipped, so an unset -Dtaps or a trailing comma taps nothing;
        // "next,next,send" taps next twice and then send.
        for (String name : System.getProperty("taps", "").split(",")) {
            if (name.isEmpty()) continue;
            int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
            // getIdentifier returns 0 for an unknown name, so a misspelt button stops the run
            // instead of tapping nothing.
            if (id == 0) throw new IllegalArgumentException("no button named " + name);
            tap(activity, id);
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the laid-out size of the window, and native graphics mode draws real
        // pixels into it.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        File screenshot = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + screenshot);
        File tile = new File(Environment.getExternalStorageDirectory(), "tile.png");
        // Without a mounted card or a Send tap there is no tile to copy.
        if (tile.exists()) {
            Files.copy(tile.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("tile.png written by Send: " + copy);
        }
        if (ShadowToast.shownToastCount() > 0) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent share;
        // Each call removes one started intent and returns null once none are left, so the loop
        // prints every share once.
        while ((share = shadowOf(activity).getNextStartedActivity()) != null) {
            System.out.println("share " + share.getAction() + ": type " + share.getType()
                    + ", subject '" + share.getStringExtra(Intent.EXTRA_SUBJECT)
                    + "', text '" + share.getStringExtra(Intent.EXTRA_TEXT)
                    + "', stream " + share.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }
}

/*
 * Checks the screen's behaviour through the launcher activity: its opening state, Next cycling
 * tile and text-colour pairs, the size steps, the font cycle, and Send's PNG export and share
 * intent under different storage states. open launches a fresh activity before each test, so every
 * test starts from the opening pair, font and size. The helpers read the background's resource id,
 * compare pairs, load asset fonts and repeat taps through StartTilePosts.tap, so queued work runs
 * between taps.
 */
package com.dralavio.TilePosts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TilePostsTest {
    private Activity activity;
    private EditText editor;

    @Before
    public void open() throws Exception {
        activity = StartTilePosts.launch();
        editor = activity.findViewById(R.id.editor);
    }

    private int tile() {
        // The background is identified by the drawable resource it was created from, not by its
        // pixels.
        return shadowOf(activity.findViewById(R.id.screen).getBackground()).getCreatedFromResId();
    }

    /**
     * Next changes the tile and the text colour together, so both are checked in one call.
     */
    private void assertPair(int tile, int textColour) {
        assertEquals(tile, tile());
        assertEquals(textColour, editor.getCurrentTextColor());
    }

    private Typeface font(String name) {
        // Callers compare with assertSame, so their checks pass only when loading the same asset
        // gives back the same Typeface instance.
        return Typeface.createFromAsset(activity.getAssets(), "fonts/" + name);
    }

    private void tap(int id, int times) {
        for (int i = 0; i < times; i++) StartTilePosts.tap(activity, id);
    }

    @Test
    public void opensFullScreenWithTheFirstTileTextAndButtons() {
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertPair(R.drawable.ok_blauw4, -16777088);
        assertEquals(42f, editor.getTextSize(), 0f);
        assertSame(font("monotype_corsiva.TTF"), editor.getTypeface());
        // buttons and words are parallel, and index i pairs each id with its label.
        int[] buttons = {R.id.next, R.id.size_m, R.id.size_p, R.id.font, R.id.send};
        String[] words = {"Next", "A-", "A+", "Font", "Send"};
        for (int i = 0; i < buttons.length; i++) {
            Button button = activity.findViewById(buttons[i]);
            assertEquals(words[i], button.getText().toString());
            assertTrue(button.isShown());
        }
    }

    @Test
    public void typedTextStaysAndTappingTheEditorShowsTheCursorAgain() {
        editor.setText("Hello");
        tap(R.id.next, 1);
        // Next hides the cursor, and the text must survive both Next and the tap that shows the
        // cursor again.
        assertFalse(editor.isCursorVisible());
        tap(R.id.editor, 1);
        assertTrue(editor.isCursorVisible());
        assertEquals("Hello", editor.getText().toString());
    }

    @Test
    public void nextSetsTheNextTileAndTextColour() {
        tap(R.id.next, 1);
        assertPair(R.drawable.ok_wim, -16040841);
    }

    @Test
    public void nextStartsOverAfterTheThirteenthPair() {
        // Tap 13 reaches ok_zwart8, and tap 14 gives ok_wim as tap 1 did, so the cycle repeats
        // every thirteen taps and starts over at ok_wim, not at the opening ok_blauw4.
        tap(R.id.next, 13);
        assertPair(R.drawable.ok_zwart8, -2549736);
        tap(R.id.next, 1);
        assertPair(R.drawable.ok_wim, -16040841);
    }

    @Test
    public void sizeButtonsMakeTheTextThreeSmallerOrBigger() {
        tap(R.id.size_m, 1);
        // Each size tap moves by 3: 42 - 3 = 39, then 39 + 3 + 3 = 45.
        assertEquals(39f, editor.getTextSize(), 0f);
        tap(R.id.size_p, 2);
        assertEquals(45f, editor.getTextSize(), 0f);
    }

    @Test
    public void fontSetsTheNextFont() {
        tap(R.id.font, 1);
        assertSame(font("segoesc.ttf"), editor.getTypeface());
    }

    @Test
    public void fontReturnsToTheOpeningFontOnTheFifthTapThenStartsOver() {
        // The fifth tap brings back the opening font and the sixth matches the first, so the cycle
        // holds five fonts, counting the opening one.
        tap(R.id.font, 5);
        assertSame(font("monotype_corsiva.TTF"), editor.getTypeface());
        tap(R.id.font, 1);
        assertSame(font("segoesc.ttf"), editor.getTypeface());
    }

    @Test
    public void sendWritesTheTileAsPngAndSharesIt() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        editor.setText("Hi");
        tap(R.id.send, 1);

        File png = new File(Environment.getExternalStorageDirectory(), "tile.png");
        Bitmap tile = BitmapFactory.decodeFile(png.getPath());
        // Three rows above the tile and the one at its foot are cropped; the black below is left out.
        assertEquals(activity.findViewById(R.id.screen).getHeight() - 4, tile.getHeight());
        // The width is the whole window, so cropping only removes rows.
        assertEquals(activity.getWindow().getDecorView().getWidth(), tile.getWidth());
        assertEquals(0xffc6dcf5, tile.getPixel(0, 0));

        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/png", share.getType());
        assertEquals("A tile for you", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Made with TilePosts", share.getStringExtra(Intent.EXTRA_TEXT));
        // sms_body joins the subject and text with five spaces.
        assertEquals("A tile for you     Made with TilePosts", share.getStringExtra("sms_body"));
        assertEquals(Uri.fromFile(png), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void sendWithABlackTileCropsToTheWindowFootAndShares() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With a black background, the crop runs to the foot of the window instead of stopping at
        // the black.
        activity.findViewById(R.id.screen).setBackgroundColor(Color.BLACK);
        tap(R.id.send, 1);

        Bitmap tile = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), "tile.png").getPath());
        assertEquals(activity.getWindow().getDecorView().getHeight() - 4, tile.getHeight());
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void sendThatCannotWriteThePngSharesNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A directory at the PNG's path makes the write fail, and the assertion confirms that
        // nothing was there before.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "tile.png").mkdirs());
        tap(R.id.send, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void sendWithoutMountedStorageWarnsAndWritesAndSharesNothing() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        tap(R.id.send, 1);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Warning: Please insert your sdcard"));
        // Without a card, Send gives the warning toast only, and nothing is written or shared.
        assertFalse(new File(Environment.getExternalStorageDirectory(), "tile.png").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

/*
 * Tests the picture picker reached from the settings rows. Each run starts settings through Host,
 * clicks a row, starts the requested picker and taps a grid cell. Cells from 1 on store an entry
 * of the row's array: image_wallpaper from Image_Lock_BG, or Imagebackground from Image_BG. Cell 0
 * stores 0 and runs a content pick, then a square crop, and keeps the crop's output URI as a
 * string. Every successful pick or back tap starts MainActivity and finishes the picker.
 */
package com.zalvabex.poke.fusion.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;

import com.soundcloud.android.crop.Crop;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {
    /**
     * Reads the same private preferences file that the app writes, so the assertions see what the
     * picker stored.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication()
            .getSharedPreferences("NAME_SHARED", Context.MODE_PRIVATE);

    @Before
    public void setUp() {
        // Clears the LockService static left by an earlier test, so Host.launch starts a fresh
        // service.
        Host.newProcess();
    }

    /** Opens the picker from its settings row and taps the given cell. */
    private static Activity tap(int row, int position) throws Exception {
        Activity settings = Host.launch();
        settings.findViewById(row).performClick();
        Activity picker = Host.next(settings);
        GridView grid = picker.findViewById(R.id.gv_image);
        // Both rows are expected to offer 23 cells, cell 0 included.
        assertEquals(23, grid.getAdapter().getCount());
        // Passes a null view and uses the position as the id, which is enough for an
        // OnItemClickListener that reads only the position.
        grid.performItemClick(null, position, position);
        return picker;
    }

    private static void assertBackInSettings(Activity picker) {
        // Going back means both starting MainActivity and finishing the picker; either alone
        // fails.
        assertEquals(MainActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aTappedPictureIsStoredForItsListAndSettingsReturn() throws Exception {
        Activity picker = tap(R.id.rl_select_wallpaper, 3);
        // Tapping cell 3 of the wallpaper row stores Image_Lock_BG[3], the entry at the tapped
        // position.
        assertEquals(ImageActivity.Image_Lock_BG[3], prefs.getInt("image_wallpaper", -1));
        assertEquals("Select Image Success", ShadowToast.getTextOfLatestToast());
        assertBackInSettings(picker);

        picker = tap(R.id.rl_background, 5);
        assertEquals(ImageActivity.Image_BG[5], prefs.getInt("Imagebackground", -1));
        assertBackInSettings(picker);
    }

    @Test
    public void theFirstTilePicksAPictureAndCropsItSquare() throws Exception {
        Activity picker = tap(R.id.rl_select_wallpaper, 0);
        ShadowActivity shadow = shadowOf(picker);
        // Cell 0 stores 0 instead of an array entry, which later reads treat as "use the cropped
        // picture".
        assertEquals(0, prefs.getInt("image_wallpaper", -1));
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A cancelled pick starts nothing further, so no crop request follows.
        shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivityForResult());

        // A picked URI starts the crop library's activity with REQUEST_CROP, the same URI as data,
        // and aspect extras of 1 and 1, which makes the crop square.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(Uri.parse("content://media/1"), crop.intent.getData());
        assertEquals(1, crop.intent.getIntExtra("aspect_x", 0));
        assertEquals(1, crop.intent.getIntExtra("aspect_y", 0));

        // A crop error shows the exception's message as a toast and leaves the picker open, so the
        // user can pick again.
        shadow.receiveResult(crop.intent, Crop.RESULT_ERROR,
                new Intent().putExtra("error", new IllegalStateException("not a picture")));
        assertEquals("not a picture", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // The output URI is the one the picker put in the crop request, so the stored string can
        // be compared with it exactly.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        assertEquals(output.toString(), prefs.getString("image_wallpaper_store", ""));
        assertBackInSettings(picker);

        // The background row follows the same path but writes Imagebackground and image_store
        // instead of the wallpaper keys.
        picker = tap(R.id.rl_background, 0);
        shadow = shadowOf(picker);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/2")));
        crop = shadow.getNextStartedActivityForResult();
        output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        assertEquals(0, prefs.getInt("Imagebackground", -1));
        assertEquals(output.toString(), prefs.getString("image_store", ""));
        assertBackInSettings(picker);
    }

    @Test
    public void backReturnsToSettings() throws Exception {
        Activity settings = Host.launch();
        settings.findViewById(R.id.rl_background).performClick();
        Activity picker = Host.next(settings);
        // The back button takes the same return path as a successful pick.
        picker.findViewById(R.id.tv_back).performClick();
        assertBackInSettings(picker);
    }
}

/*
 * Tests the sound picker reached from the settings' sound row. setUp launches settings, opens the
 * picker through Host and records every MediaPlayer shadow in creation order. The tests check the
 * nine names and that a play icon plays its clip. They also check that row 0 picks a random clip,
 * that a name tap stores its row under INDEX_SOUND, and that back returns to settings.
 */
package com.zalvabex.poke.fusion.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zalvabex.poke.fusion.free.object.CommonVL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectSoundActivityTest {
    /**
     * Filled by the create listener in setUp, so index 0 is the first clip that was played.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private Activity picker;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        Host.newProcess();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Activity settings = Host.launch();
        settings.findViewById(R.id.rl_select_sound).performClick();
        picker = Host.next(settings);
        list = picker.findViewById(R.id.lv_sound);
    }

    private View row(int position) {
        // A null convertView makes the adapter build a fresh row each call; its click listeners
        // still work outside the ListView.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void theListShowsTheNineNames() {
        // Nine rows, and row 3 is named "Pikachu 3".
        assertEquals(9, list.getAdapter().getCount());
        assertEquals("Pikachu 3", ((TextView) row(3).findViewById(R.id.tv_sound)).getText());
    }

    @Test
    public void aRowsPlayIconPlaysItsClipAndRowZeroOneOfTheFirstSeven() {
        // Row 3 plays CommonVL.sound[2], one index below the row, and the player is started.
        row(3).findViewById(R.id.img_play).performClick();
        assertEquals(CommonVL.sound[2], players.get(0).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Row 0 picks one of the first seven clips at random, so the test only checks the range;
        // starting it ends the earlier player.
        row(0).findViewById(R.id.img_play).performClick();
        int random = players.get(1).getSourceResId();
        assertTrue(Arrays.stream(CommonVL.sound, 0, 7).anyMatch(clip -> clip == random));
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        // Destroying the picker ends the player that is still playing.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(picker);
        assertEquals(ShadowMediaPlayer.State.END, players.get(1).getState());
    }

    @Test
    public void tappingANameStoresItsRow() {
        // Tapping a name stores its row position, 8 here, as INDEX_SOUND and shows a toast.
        row(8).findViewById(R.id.tv_sound).performClick();
        assertEquals(8, RuntimeEnvironment.getApplication()
                .getSharedPreferences("NAME_SHARED", Context.MODE_PRIVATE).getInt("INDEX_SOUND", 0));
        assertEquals("Select Sound Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backReturnsToSettings() {
        // Back starts MainActivity and finishes the picker.
        picker.findViewById(R.id.tv_back).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        assertTrue(picker.isFinishing());
    }
}

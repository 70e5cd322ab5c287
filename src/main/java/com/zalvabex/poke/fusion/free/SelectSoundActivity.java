/*
 * Lists the sound names from CommonVL.NAME_SOUND, plays a clip when a row's play icon is tapped,
 * and saves the tapped row under INDEX_SOUND in the shared preferences file when its name is
 * tapped. The adapter calls back into the anonymous ClickSound here, which owns the single
 * MediaPlayer field: each new clip replaces the last, and onDestroy releases whatever remains. The
 * back label returns to MainActivity with a slide animation and finishes this screen.
 */
package com.zalvabex.poke.fusion.free;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvabex.poke.fusion.free.adapter.SoundAdapter;
import com.zalvabex.poke.fusion.free.object.CommonVL;

import java.util.Random;

public class SelectSoundActivity extends Activity {

    ListView lv_sound;
    TextView tv_back;
    SharedPreferences preferences;
    /**
     * One editor is kept for the activity's lifetime, and selectsound commits through it
     * synchronously, so the choice is written before the toast appears.
     */
    SharedPreferences.Editor editor;
    private MediaPlayer player;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_sound);
        preferences = getSharedPreferences(CommonVL.DATANAME, MODE_PRIVATE);
        editor = preferences.edit();
        findViewById();
        SoundAdapter adapter = new SoundAdapter(this, CommonVL.NAME_SOUND, new SoundAdapter.ClickSound() {
            @Override
            public void playsound(int pos) {
                // The clip playing before is released, so each tap plays one clip alone.
                if (player != null) player.release();
                // Row 0 is the random entry: nextInt(7) yields 0 to 6, so for example rd = 3 plays
                // sound[3].
                if(pos == 0){
                    int rd = new Random().nextInt(7);
                    player = MediaPlayer.create(SelectSoundActivity.this, CommonVL.sound[rd]);
                    player.start();
                    Log.e("check_sound", "yes");
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            player.stop();
                        }
                    });
                }
               else {
                    // Later rows map one below into the clip array because NAME_SOUND has the
                    // extra random entry at 0: row 1 plays sound[0] and row 8 plays sound[7].
                    player = MediaPlayer.create(SelectSoundActivity.this, CommonVL.sound[pos-1]);
                    player.start();
                    Log.e("check_sound", "yes");
                    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            player.stop();
                        }
                    });
                }
            }


            @Override
            public void selectsound(int pos) {
                // The stored value is the list row, with 0 meaning random, not an index into
                // CommonVL.sound.
                editor.putInt(CommonVL.INDEX_SOUND, pos);
                editor.commit();
                Toast.makeText(SelectSoundActivity.this, "Select Sound Success", Toast.LENGTH_SHORT).show();
            }
        });
        lv_sound.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) player.release();
    }

    /**
     * Overloads the framework name with no arguments; onCreate must call it after setContentView
     * so the ids resolve and before setAdapter uses lv_sound.
     */
    private void findViewById() {
        lv_sound = findViewById(R.id.lv_sound);
        tv_back = findViewById(R.id.tv_back);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectSoundActivity.this, MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_left_to_center, R.anim.anim_center_to_right);
                finish();
            }
        });
    }
}

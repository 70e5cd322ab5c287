/*
 * Backs a list with a string array, one row per entry, and forwards taps to a ClickSound callback
 * supplied by the caller. Each row has a play icon that reports playsound and a label that reports
 * selectsound, both with the row's position. The adapter holds no selection state of its own.
 */
package com.zalvabex.poke.fusion.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvabex.poke.fusion.free.R;

public class SoundAdapter extends BaseAdapter {

    private ClickSound clickSound;

    /**
     * Positions passed here are raw row indexes into the array given to the constructor.
     */
    public interface ClickSound {
        void playsound(int pos);
        void selectsound(int pos);
    }

    private LayoutInflater inflater;
    private String[] object;
    private Context context;

    public SoundAdapter(Context context, String[] object, ClickSound clickSound) {
        this.clickSound = clickSound;
        this.context = context;
        this.object = object;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return object.length;
    }

    @Override
    public Object getItem(int position) {
        return object[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row reuses the ViewHolder stored as its tag, so the findViewById lookups run
        // only when a row is first inflated.
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_sound, parent, false);
            holder.img_play = convertView.findViewById(R.id.img_play);
            holder.tv_sound = convertView.findViewById(R.id.tv_sound);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_sound.setText(object[position]);

        // Both listeners are replaced on every bind, so a recycled row reports its current
        // position rather than the one it was first built for.
        holder.img_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSound.playsound(position);
            }
        });
        holder.tv_sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickSound.selectsound(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        TextView tv_sound;
        ImageView img_play;
    }
}

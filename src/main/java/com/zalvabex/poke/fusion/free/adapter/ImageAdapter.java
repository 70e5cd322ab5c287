/*
 * Feeds a grid one cell per drawable resource id taken from the given list. For each cell, getView
 * inflates the given layout only when no recycled view is offered. It keeps that layout's img_item
 * ImageView in a ViewHolder stored as the view's tag, then sets the image for the position. Items
 * are the Integer ids themselves, and item ids are the positions.
 */
package com.zalvabex.poke.fusion.free.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zalvabex.poke.fusion.free.R;

import java.util.List;

/**
 * Shows one cell per drawable id. Clicks are handled by the grid's OnItemClickListener.
 */
public class ImageAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private int layout;
    private List<Integer> object;

    /**
     * Keeps the caller's list by reference, so a list changed later changes what getCount and
     * getView report.
     */
    public ImageAdapter(Context context, int layout, List<Integer> object) {
        this.layout = layout;
        this.object = object;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return object.size();
    }

    @Override
    public Object getItem(int position) {
        return object.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids follow the list order rather than staying fixed to a
        // picture.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A null convertView means no recycled cell, so one is inflated and its holder tagged; a
        // recycled cell reuses the holder from its tag and skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(layout, parent, false);
            holder.img_item = convertView.findViewById(R.id.img_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs for fresh and recycled cells alike, so a recycled cell never keeps the picture of
        // its earlier position.
        holder.img_item.setImageResource(object.get(position));
        return convertView;
    }

    private class ViewHolder {
        ImageView img_item;
    }
}

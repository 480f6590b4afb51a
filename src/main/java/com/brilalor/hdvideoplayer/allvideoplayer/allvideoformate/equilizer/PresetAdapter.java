/*
 * Lists preset names for an AdapterView, one row per Preset in the list given to the constructor.
 * The row whose name equals VideoPlayerActivity.presetName is highlighted. The list is kept by
 * reference, not copied.
 */
package com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.equilizer;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.R;
import com.brilalor.hdvideoplayer.allvideoplayer.allvideoformate.VideoPlayerActivity;

import java.util.List;

public class PresetAdapter extends BaseAdapter {

    private List<Preset> presets;

    private LayoutInflater inflater;

    @Override
    public int getCount() {
        return presets.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {

        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView nameView;
        // A new row is inflated only when none is recycled. Its TextView is stored as the tag, so
        // recycled rows skip findViewById.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_preset_item, null);

            nameView = (TextView) convertView.findViewById(R.id.nameofpreset);
            convertView.setTag(nameView);
        } else {
            nameView = (TextView) convertView.getTag();
        }
        nameView.setText(presets.get(position).getName());
        // The selected preset gets a blue background and every other one light grey. Each preset
        // name must be non-null here, since equals is called on it.
        nameView.setBackgroundColor(presets.get(position).getName().equals(VideoPlayerActivity.presetName) ? Color.rgb(0, 153, 255) : Color.rgb(244, 244, 244));
        return convertView;
    }

    public PresetAdapter(Context context, List<Preset> presets) {
        this.presets = presets;
        inflater = LayoutInflater.from(context);
    }

}

package com.zalrerel.chatin.adapters;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belmevia.sdk.pub.db.data.SCBoardEventData;
import com.belmevia.sdk.pub.db.data.SCFriendData;
import com.belmevia.sdk.pub.util.MediaUtil;
import com.zalrerel.chatin.R;
import com.zalrerel.chatin.utils.Utility;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One row per conversation: the friend's picture and name, the last message and its time.
 */
public class BoardHistoryArrayAdapter extends ArrayAdapter<SCBoardEventData> {

    private final int layout;
    private final LayoutInflater inflater;

    public BoardHistoryArrayAdapter(Context context, int layout, List<SCBoardEventData> items) {
        super(context, layout, items);
        this.layout = layout;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows with the given list and redraws.
     */
    public void updateListView(List<SCBoardEventData> items) {
        setNotifyOnChange(false);
        clear();
        addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.picture = (ImageView) convertView.findViewById(R.id.board_history_item_picture);
            holder.name = (TextView) convertView.findViewById(R.id.board_history_item_name);
            holder.message = (TextView) convertView.findViewById(R.id.board_history_item_message);
            holder.time = (TextView) convertView.findViewById(R.id.board_history_item_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SCBoardEventData data = getItem(position);
        SCFriendData friend = data.getFriend();

        holder.name.setText(friend != null ? friend.getDisplayName() : data.getUserid());
        String text = data.getManager().getDisplayText();
        holder.message.setText(text != null ? text : "");
        holder.time.setText(formatTime(data.getTimestamp()));
        setPicture(holder.picture, friend);
        return convertView;
    }

    /**
     * Today's messages show the time, older ones the date.
     */
    private String formatTime(long timestamp) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        String pattern = getContext().getString(today
                ? R.string.sc_date_pattern_short_time
                : R.string.sc_date_pattern_without_time);
        return new SimpleDateFormat(pattern).format(new Date(timestamp));
    }

    /**
     * The friend's picture when it is already stored on the device, cropped round; otherwise the
     * default picture.
     */
    private void setPicture(ImageView pictureView, SCFriendData friend) {
        if (friend != null) {
            String imageUrl = friend.getImageLarge();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                File file = MediaUtil.getProfileMediaFile(friend.getId(), Uri.parse(imageUrl).getHost());
                if (file != null && file.exists()) {
                    pictureView.setImageBitmap(Utility.getCroppedBitmap(BitmapFactory.decodeFile(file.getAbsolutePath())));
                    return;
                }
            }
        }
        pictureView.setImageResource(R.drawable.sc_std_picture_user_src);
    }

    private static class ViewHolder {
        ImageView picture;
        TextView name;
        TextView message;
        TextView time;
    }
}

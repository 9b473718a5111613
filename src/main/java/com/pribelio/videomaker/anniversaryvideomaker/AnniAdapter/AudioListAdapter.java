/*
 * Lists AudioClass tracks with name, album and an optional cover image, and marks the playing
 * track by swapping its play icon for a pause icon and showing a "use" card. Taps on a row and on
 * its use card go to the hosting MagicalAudioListActivity as clickedAudioPlay and clickedAudioUse,
 * with the row position. The context must therefore be that activity, or the casts in the click
 * handlers throw. The activity sends playback state back through setAudioPlayingPausePosition,
 * which redraws every row. Binding reads only audioPlayingPosition.
 */
package com.pribelio.videomaker.anniversaryvideomaker.AnniAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pribelio.videomaker.anniversaryvideomaker.AnniActivity.MagicalAudioListActivity;
import com.pribelio.videomaker.anniversaryvideomaker.Custom.CustomTextView;
import com.pribelio.videomaker.anniversaryvideomaker.Pojo.AudioClass;
import com.pribelio.videomaker.anniversaryvideomaker.R;

import java.util.ArrayList;

public class AudioListAdapter extends RecyclerView.Adapter<AudioListAdapter.MyViewHolder> {

    public Context context;
    /**
     * The constructor copies the given tracks into this list, so later changes to the caller's
     * list do not show here.
     */
    private ArrayList<AudioClass> audioList = new ArrayList<>();

    /**
     * -1 means no row; the activity sets this together with audioPlayingPosition.
     */
    public int audioPausePosition = -1;
    private int audioPlayingPosition = -1;

    public AudioListAdapter(Context context, ArrayList<AudioClass> audioList) {
        this.context = context;
        this.audioList.addAll(audioList);
    }

    /**
     * Both the previously playing row and the new one need new icons, so all rows are rebound. For
     * example, moving playback from row 2 to row 5 flips the icons on both.
     */
    public void setAudioPlayingPausePosition(int audioPlayingPosition, int audioPausePosition) {
        this.audioPlayingPosition = audioPlayingPosition;
        this.audioPausePosition = audioPausePosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false applies the RecyclerView's layout
        // params; RecyclerView attaches the view itself.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_list_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        AudioClass audioClass = audioList.get(position);

        holder.audioNameTextView.setText(audioClass.getAudioName());
        holder.audioAlbumTextView.setText(audioClass.getAlbumName());
        holder.audioAlbumTextView.setMaxLines(1);

        // Glide runs only for tracks that have an image. An exception thrown while starting the
        // load is logged, and the row still binds.
        if (audioList.get(position).getImage() != null) {
            try {
                Glide.with(context).load(audioClass.getImage()).centerCrop().into(holder.audioBackgroundImageView);
            } catch (Exception e) {
                Log.e("Errr: ", e.toString());
            }
        }

        // With audioPlayingPosition 3, row 3 shows the pause icon and the use card. Every other
        // row shows the play icon, and its card is INVISIBLE, which keeps its space so row height
        // stays the same.
        if (audioPlayingPosition == position) {
            holder.audioPlayImageView.setVisibility(View.GONE);
            holder.audioPauseImageView.setVisibility(View.VISIBLE);
            holder.useCardView.setVisibility(View.VISIBLE);
        } else {
            holder.audioPlayImageView.setVisibility(View.VISIBLE);
            holder.audioPauseImageView.setVisibility(View.GONE);
            holder.useCardView.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            // The position is copied when the row is bound, so the click reports the index of the
            // track shown at that time.
            private final int playPosition = position;

            public final void onClick(View view) {
                ((MagicalAudioListActivity) context).clickedAudioPlay(playPosition);
            }
        });

        // INVISIBLE views receive no touches, so in practice only the playing row's card reaches
        // clickedAudioUse.
        holder.useCardView.setOnClickListener(new View.OnClickListener() {
            private final int usePosition = position;

            public final void onClick(View view) {
                ((MagicalAudioListActivity) context).clickedAudioUse(usePosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        if (audioList != null) {
            return audioList.size();
        } else {
            return 0;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        CustomTextView audioNameTextView, audioAlbumTextView;
        ImageView audioBackgroundImageView, audioPlayImageView, audioPauseImageView;
        CardView audioImageCardView, useCardView;


        MyViewHolder(View itemView) {
            super(itemView);

            audioNameTextView = itemView.findViewById(R.id.tv_audio_name);
            audioAlbumTextView = itemView.findViewById(R.id.tv_audio_album);
            audioImageCardView = itemView.findViewById(R.id.cv_play_pause);
            audioPlayImageView = itemView.findViewById(R.id.ic_action_play);
            audioPauseImageView = itemView.findViewById(R.id.ic_action_pause);
            audioBackgroundImageView = itemView.findViewById(R.id.ic_background_image);
            useCardView = itemView.findViewById(R.id.cv_use);
        }
    }
}

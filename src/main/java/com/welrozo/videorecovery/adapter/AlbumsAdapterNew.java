/*
 * Shows each album as a RecyclerView row with its folder name and video count, and reports a
 * tapped row's position to a listener the caller supplies. The adapter holds the list it was
 * given, not a copy, so the rows follow that list once the caller notifies the adapter of a
 * change. The listener receives only a position, so the caller resolves the album itself, as
 * AlbumActivity does against the same list.
 */
package com.welrozo.videorecovery.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.spacifi.videorecovery.R;
import com.welrozo.videorecovery.model.AlbumVideo;

import java.util.ArrayList;

public class AlbumsAdapterNew extends RecyclerView.Adapter<AlbumsAdapterNew.ViewHolder> {

    public interface OnClickItemListener {
        void onClickItem(int position);
    }

    Context context;
    ArrayList<AlbumVideo> albums;
    OnClickItemListener listener;

    public AlbumsAdapterNew(Context context, ArrayList<AlbumVideo> albums, OnClickItemListener listener) {
        this.context = context;
        this.albums = albums;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.album_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AlbumVideo album = albums.get(position);
        holder.tvFolder.setText(album.getFolder().getName());
        // The count text is built here, so 2 videos in the folder show as "2 videos".
        holder.tvCount.setText(album.getVideos().size() + " videos");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind time, so it
                // stays right after rows move; during a pending layout it can be
                // RecyclerView.NO_POSITION, -1, and is passed on as is.
                listener.onClickItem(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    /**
     * Looks up the two text views once per row, so binding does not search the view tree each
     * time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvFolder, tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFolder = itemView.findViewById(R.id.tv_folder);
            tvCount = itemView.findViewById(R.id.tv_count);
        }
    }
}

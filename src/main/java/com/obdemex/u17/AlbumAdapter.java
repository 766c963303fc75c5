/*
 * Feeds a RecyclerView with album cards built from a list of Album objects. onCreateViewHolder
 * inflates the album_card layout into an AlbumViewHolder, and onBindViewHolder fills its title,
 * match-count text and Glide-loaded thumbnail from the album at that position. Tapping a card
 * opens CityListActivity with the album's host city in the "hostCity" extra. The adapter holds the
 * caller's list itself, so the list's size at each call is what getItemCount reports.
 */
package com.obdemex.u17;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Adapter to show albums
 * */
public class AlbumAdapter extends RecyclerView.Adapter {

    /**
     * Looks up the three child views once when the holder is created, so binding a recycled card
     * needs no further lookups.
     */
    public  class AlbumViewHolder extends RecyclerView.ViewHolder {
        public TextView title, count;
        public ImageView thumbnail;

        public AlbumViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            count = (TextView) view.findViewById(R.id.count);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        }
    }


    private Context context;
    private List<Album> albums;

    public AlbumAdapter(Context context, List<Album> albums) {
        this.context = context;
        this.albums = albums;
    }

    public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.album_card, parent, false);

        return new AlbumViewHolder(itemView);
    }

    public void bindAlbum(AlbumViewHolder holder, int position) {
        final Album album = albums.get(position);
        holder.title.setText(album.getTitle());
        // The count text is the match count, a space, then the R.string.matches text; for example,
        // a count of 6 reads "6 " followed by that string.
        holder.count.setText(album.getMatchCount() + " " + context.getString(R.string.matches));

        // loading album cover using Glide library
        Glide.with(context).load(album.getThumbnailRes()).into(holder.thumbnail);

        // The city is kept as the item view's tag so the listener can read it from the clicked
        // view. The tag is reset on every bind, so a recycled card always opens the city of the
        // album it now shows.
        holder.itemView.setTag(album.getHostCity());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CityListActivity.class);
                intent.putExtra("hostCity", ""+v.getTag());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AlbumViewHolder instances.
        bindAlbum((AlbumViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAlbumViewHolder(parent, viewType);
    }
}

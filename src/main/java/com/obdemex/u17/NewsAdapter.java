package com.obdemex.u17;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdemex.u17.livescore.NewsItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;

/**
 * RecyclerView adapter for news cards that fetches each image once per URL and keeps it in memory.
 */
public class NewsAdapter extends RecyclerView.Adapter {
    List<NewsItem> items;
    /**
     * Keyed by image URL; unbounded, and held for the adapter's lifetime.
     */
    private HashMap<String,Bitmap> bitmapCache = new HashMap<String,Bitmap>();
    Context context;
    public NewsAdapter(List<NewsItem> items, Context context) {
        Log.i("dataSnapshot4",items.toString()+"==");
        this.items = items;
        this.context = context;
    }


    public NewsViewHolder createNewsViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.news_card, parent, false);
        return new NewsViewHolder(view);
    }


    public void bindViewHolder(NewsViewHolder holder, int position) {
        NewsItem item = items.get(position);
        holder.contentView.setText(item.getnewstitle());
        Log.i("dataSnapshot3",item.getnewstitle()+"==");
        Bitmap bitmap = bitmapCache.get(item.getnewsImage());
        // The view is tagged with the URL it shows, so that a download for an earlier item leaves it.
        holder.imageView.setTag(item.getnewsImage());
        // On a cache miss a download starts for each bind, so fast scrolling can start several
        // tasks for the same URL. Until it ends the card shows no image.
        if(bitmap==null) {
            holder.imageView.setImageDrawable(null);
            new ImageLoadTask(item.getnewsImage(), holder).execute();
        } else {
            holder.imageView.setImageBitmap(bitmap);
        }

    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        try{
            // Catches the NullPointerException from a null list so the view shows zero items.
            count = items.size()==0?count:items.size();
        } catch(Exception ex){

        }
        return count;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((NewsViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNewsViewHolder(parent, viewType);
    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView contentView;
        ImageView imageView;

        public NewsViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.newsContent);
            imageView = (ImageView) itemView.findViewById(R.id.newsImage);
        }
    }

    public class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
        private String url;
        NewsViewHolder holder;
        public ImageLoadTask(String url, NewsViewHolder holder) {
            this.url = url;
            this.holder = holder;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            HttpURLConnection connection = null;
            try {
                URL imageUrl = new URL(url);
                connection = (HttpURLConnection) imageUrl
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // Returns null if the stream is not a decodable image.
                return BitmapFactory.decodeStream(input);

            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                // Closes the stream and the connection, whether the download worked or not.
                if (connection != null) connection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // A null bitmap from a failed load is stored too, and since get() then returns null
            // the next bind retries.
            bitmapCache.put(url, bitmap);
            // The holder may have been bound to another item by now; then its tag names another URL
            // and the image is not set.
            if (holder != null && TextUtils.equals(url, (String) holder.imageView.getTag())) {
                holder.imageView.setImageBitmap(bitmap);
            }
        }
    }



}

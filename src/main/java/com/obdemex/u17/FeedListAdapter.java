/*
 * Fills each row of a news feed list from a map of strings, and reuses a recycled row view when
 * one is passed in. The constructor gets the layout inflater from the context once. getView then
 * looks up the row's text views and copies the title, description, publication date, page link and
 * image URL into them. It hands the image URL to Picasso, which loads the picture into the row's
 * image view. Each list item must be a HashMap with string values, because getView casts it to
 * one.
 */
package com.obdemex.u17;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FeedListAdapter extends SimpleAdapter {

    public LayoutInflater inflater=null;
    private Context context;


    public FeedListAdapter(Context context,
                           List<? extends Map<String, ?>> data, int resource,
                           String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // A new row is inflated only when no recycled view is given. Otherwise the old row is
        // refilled, so every view below must be set on each call, or the row would keep showing
        // the previous item's values.
        if (vi==null)
            vi = inflater.inflate(R.layout.feed_list_item, null);

        // The cast throws ClassCastException unless the list passed to the constructor holds
        // HashMap instances.
        HashMap<String, String> data = (HashMap<String, String>) getItem(position);
        TextView titleText = (TextView)vi.findViewById(R.id.title);
        TextView linkText = (TextView)vi.findViewById(R.id.link);
        TextView pubDateText = (TextView)vi.findViewById(R.id.pub_date);
        TextView pageUrlText = (TextView)vi.findViewById(R.id.page_url);
        TextView imgUrlText = (TextView)vi.findViewById(R.id.img_url);
        TextView fullDescText = (TextView)vi.findViewById(R.id.full_desc);


        titleText.setText(data.get(FifaNewsActivity.titleKey));

        String desc = data.get(FifaNewsActivity.descriptionKey);
        fullDescText.setText(desc);

        linkText.setEllipsize(TextUtils.TruncateAt.END);
        linkText.setMaxLines(3);linkText.setText(desc);
        pubDateText.setText(data.get(FifaNewsActivity.pubDateKey));

        pageUrlText.setText(data.get(FifaNewsActivity.linkKey));

        ImageView newsImgView = (ImageView)vi.findViewById(R.id.newsimage);
        String imgUrl = data.get(FifaNewsActivity.imageKey);
        imgUrlText.setText(imgUrl);
        Log.i("loggggg444",imgUrl+"urlll===");

        // Rows with no image URL skip Picasso, and a recycled row drops the image it last showed
        // or was still loading.
        if( imgUrl != null && !imgUrl.equals("")){
            Picasso.with(context)
                    .load(imgUrl)
                    .into(newsImgView);
        } else {
            Picasso.with(context).cancelRequest(newsImgView);
            newsImgView.setImageDrawable(null);
        }

        return vi;
    }

}

/*
 * Backs a RecyclerView of blog posts and binds the title, HTML content, date and image to each
 * row. getFilter hands out a single NewsFilter. Its performFiltering builds a new list from
 * allItems, and its publishResults swaps that list into items before redrawing. As a result,
 * getItemCount and onBindViewHolder always read the current search result.
 */
package app.media.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.media.models.BlogPost;
import gt.com.olympiakoschants.R;

import java.util.ArrayList;

/**
 * Full news list with a title search; items is the visible list and allItems always holds
 * every post.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsViewHolder> {
    private Context context;
    private ArrayList<BlogPost> items, allItems;
    private NewsFilter filter;

    public NewsAdapter(Context context, ArrayList<BlogPost> items) {
        this.context = context;
        this.items = items;
        this.allItems = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a search the same id can belong to a different post.
        return position;
    }

    @Override
    public void onBindViewHolder(NewsViewHolder holder, int position) {
        holder.title.setTypeface(holder.title.getTypeface(), Typeface.BOLD);
        holder.title.setText(items.get(position).getTitle());
        // The description shows the post's content, which the server sends as HTML.
        holder.description.setText(Html.fromHtml(items.get(position).getContent()));
        holder.date.setText(items.get(position).getDate());

        // Picasso shows the placeholder until the image loads, and a recycled view gets a new
        // request on each bind.
        RequestCreator request = Picasso.get().load(items.get(position).getImage());

        request.placeholder(R.drawable.placeholder_news);
        request.into(holder.image);
    }

    @Override
    public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_news, parent, false);

        return new NewsViewHolder(v);
    }

    public Filter getFilter() {
        // Created once and reused, so every search runs through the same NewsFilter.
        if (filter == null)
            filter = new NewsFilter();

        return filter;
    }

    private class NewsFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Query and titles are both lower-cased, so "DERBY" matches a title such as "Derby
            // day".
            final String query = constraint.toString().toLowerCase();

            final FilterResults filterResults = new FilterResults();
            // An empty query returns the allItems reference itself, not a new list, so items
            // becomes the same list as allItems again.
            if (query.length() > 0) {
                final ArrayList<BlogPost> arrayList =  new ArrayList<>();
                int itemsSize = allItems.size();

                // Posts are scanned in order, so the hits keep their original order.
                for (int i = 0; i < itemsSize; i++) {
                    if (allItems.get(i).getTitle().toLowerCase().contains(query))
                        arrayList.add(allItems.get(i));
                }
                filterResults.count = arrayList.size();
                filterResults.values = arrayList;
            }
            else {
                synchronized (this) {
                    filterResults.values = allItems;
                    filterResults.count = allItems.size();
                }
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Results always come from allItems, so a later search still sees every post, not
            // just the current hits.
            items = (ArrayList<BlogPost>) results.values;
            notifyDataSetChanged();
        }

    }

    class NewsViewHolder extends RecyclerView.ViewHolder {
        TextView title, description, date;
        RoundedImageView image;

        NewsViewHolder(View v) {
            super(v);

            title = v.findViewById(R.id.tv_news_title);
            description = v.findViewById(R.id.tv_news_desc);
            date = v.findViewById(R.id.tv_news_date);
            image = v.findViewById(R.id.iv_news);
        }
    }
}

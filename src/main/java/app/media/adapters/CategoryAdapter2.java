/*
 * Shows categories in a RecyclerView as round square cells, where a null entry in the list stands
 * for a loading row drawn with a progress bar. getItemViewType picks the row kind from whether the
 * entry is null. onCreateViewHolder inflates the matching layout, and onBindViewHolder sizes the
 * cell, sets the name and hands the image URL to Picasso. getFilter lazily builds one
 * CategoryFilter, which searches allItems by name on the Filter worker thread and swaps the result
 * into items, so counts, binding and getItem all read the filtered list. The loading row's
 * ProgressBar sits in a static field, so hideProgress acts on whichever loading view was created
 * last.
 */
package app.media.adapters;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.media.models.Category;
import gt.com.olympiakoschants.R;
import gt.com.utils.UiHelper;

import java.util.ArrayList;

public class CategoryAdapter2 extends RecyclerView.Adapter {
    /**
     * View type codes returned by getItemViewType: 1 for a real category and 0 for a null loading
     * entry.
     */
    private final int categoryType = 1, loadingType = 0;
    private Context context;
    private ArrayList<Category> items, allItems;
    private CategoryFilter filter;
    private int imageSize = 0;

    public CategoryAdapter2(Context context, ArrayList<Category> items) {
        this.context = context;
        this.items = items;
        // Both fields start as the same list; filtering always reads allItems and replaces
        // items, so items is the visible subset.
        allItems = items;

        // Square cell edge in pixels, computed once by UiHelper from the arguments 3 and 20;
        // every category row is sized from it.
        imageSize = new UiHelper(context).getColumnWidth(3, 20);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they shift after a search and don't identify a category.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a list [A, B, null] gives the types 1, 1, 0, so only the last row gets the
        // progress layout.
        return items.get(position) != null ? categoryType : loadingType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == categoryType) {
            View v;
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_cat, parent, false);
            return new CategoryViewHolder(v);
        }
        else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_progressbar, parent, false);
            return new ProgressViewHolder(v);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder viewHolder = (CategoryViewHolder) holder;

            // Divider, image and card are all forced to the same imageSize square,
            // whatever the layout file says.
            viewHolder.divider.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));
            viewHolder.image.setLayoutParams(new FrameLayout.LayoutParams(imageSize, imageSize));
            viewHolder.card.setLayoutParams(new LinearLayout.LayoutParams(imageSize, imageSize));

            // A radius of half the edge turns the square card and image into circles; for example,
            // an edge of 300 px gives a radius of 150.
            viewHolder.card.setRadius(imageSize / 2);
            viewHolder.image.setCornerRadius(imageSize / 2);

            viewHolder.title.setText(items.get(position).getName());
            viewHolder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);

            RequestCreator request;
            // Picasso loads asynchronously and shows the placeholder until the image arrives; a
            // recycled view gets a new request on each bind.
            request = Picasso.get().load(items.get(position).getImage());

            request.placeholder(R.drawable.placeholder_artist);
            request.into(viewHolder.image);
        }
        else {
            // A count of 1 while binding the loading row means it is the only entry and there are
            // no categories, so the spinner is hidden.
            if (getItemCount() == 1)
                ProgressViewHolder.progressBar.setVisibility(View.GONE);
        }
    }

    public Filter getFilter() {
        // Created on first request and then reused, so every search goes through the same Filter
        // instance.
        if (filter == null)
            filter = new CategoryFilter();

        return filter;
    }

    private class CategoryFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing both the query and each name makes the match case-insensitive; for
            // example, "ROCK" matches "Classic Rock".
            final String query = constraint.toString().toLowerCase();

            final FilterResults filterResults = new FilterResults();
            if (query.length() > 0) {
                final ArrayList<Category> arrayList =  new ArrayList<>();
                int itemsSize = allItems.size();

                for (int i = 0; i < itemsSize; i++) {
                    // The null loading row has no name to match.
                    if (allItems.get(i) != null && allItems.get(i).getName().toLowerCase().contains(query))
                        arrayList.add(allItems.get(i));
                }
                filterResults.count = arrayList.size();
                filterResults.values = arrayList;
            }
            else {
                // An empty query hands back the allItems reference itself, so after publishResults
                // items and allItems are the same list again.
                synchronized (this) {
                    filterResults.values = allItems;
                    filterResults.count = allItems.size();
                }
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The whole list reference is replaced and every row is redrawn, because no per-item
            // changes are computed.
            items = (ArrayList<Category>) results.values;
            notifyDataSetChanged();
        }

    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        LinearLayout container;
        RoundedImageView image;
        TextView title;
        View divider;

        CategoryViewHolder(View v) {
            super(v);

            title = v.findViewById(R.id.tv_cat);
            image = v.findViewById(R.id.iv_cat);
            card = v.findViewById(R.id.cv_cat);
            container = v.findViewById(R.id.ll);
            divider = v.findViewById(R.id.view_cat);
        }
    }

    private static class ProgressViewHolder extends RecyclerView.ViewHolder {
        // shared by all instances: holds the most recently created loading row
        private static ProgressBar progressBar;

        private ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    /**
     * Acts on the static field, so it hides the bar of the most recently created loading row.
     */
    public void hideProgress() {
        ProgressViewHolder.progressBar.setVisibility(View.GONE);
    }

    public Category getItem(int position) {
        return items.get(position);
    }

    /**
     * True exactly when getItem would return null at that position.
     */
    public boolean isProgressItem(int position) {
        return items.get(position) == null;
    }
}

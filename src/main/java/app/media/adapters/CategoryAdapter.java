/*
 * Shows Artist entries as round category tiles in a RecyclerView, with a progress row for each
 * null entry. getItemViewType checks for null through isLoadingItem, onCreateViewHolder picks the
 * layout, and onBindViewHolder sizes and fills only category rows. categories is the shown list
 * and allCategories the list first given. The filter from getFilter searches allCategories by name
 * and swaps the result into categories.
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

import app.media.models.Artist;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import gt.com.olympiakoschants.R;
import gt.com.utils.UiHelper;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: only itemType inflates the category layout; any other type gets the
     * progress bar.
     */
    private final int itemType = 1;
    private final int progressType = 0;
    private ArrayList<Artist> categories;
    private Context context;
    private int imageSize = 0;
    private Boolean showArtistName;
    private ArrayList<Artist> allCategories;
    private CategoryFilter filter;

    public CategoryAdapter(Context context, ArrayList<Artist> categories, Boolean showArtistName) {
        this.context = context;
        this.categories = categories;
        // Same object as categories at first, not a copy. The filter reads from it and never
        // changes it.
        this.allCategories = categories;
        this.showArtistName = showArtistName;

        // Tile side length in pixels, computed once from the screen through UiHelper.
        imageSize = new UiHelper(context).getColumnWidth(3, 20);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        if (type == itemType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_cat, parent, false);
            viewHolder = new CategoryHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            viewHolder = new ProgressHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CategoryHolder) {
            CategoryHolder categoryHolder = (CategoryHolder) holder;
            // This image view is hidden on every bind, so only the rounded cover shows.
            categoryHolder.imageView.setVisibility(View.GONE);
            // The divider, cover and card all get the same imageSize square so the three line up.
            categoryHolder.divider.setLayoutParams
                    (new FrameLayout.LayoutParams(imageSize, imageSize));
            categoryHolder.coverImage.setLayoutParams
                    (new FrameLayout.LayoutParams(imageSize, imageSize));
            categoryHolder.cardView.setLayoutParams
                    (new LinearLayout.LayoutParams(imageSize, imageSize));
            // A radius of half the side turns the square into a circle. With imageSize 300 the
            // radius is 150, and integer division drops the half for odd sizes, so 301 also gives
            // 150.
            categoryHolder.cardView.setRadius(imageSize / 2);
            categoryHolder.coverImage.setCornerRadius(imageSize / 2);
            categoryHolder.nameText.setText(categories.get(position).getName());
            categoryHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            RequestCreator rq = Picasso.get()
                    .load(categories.get(position).getImage());
            rq.placeholder(R.drawable.placeholder_artist);
            rq.into(categoryHolder.coverImage);
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they change when the filter changes the shown list.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gets the progress row; every other entry gets a category tile.
        return isLoadingItem(position) ? progressType : itemType;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new CategoryFilter();
        }
        return filter;
    }

    public Artist getItem(int position) {
        return categories.get(position);
    }

    public boolean isLoadingItem(int position) {
        // Null entries mark the progress row; a position outside the list makes ArrayList.get
        // throw.
        return getItem(position) == null;
    }

    private class CategoryFilter
            extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // The query and each name are lowercased, so "ROCK" matches a category named "Classic
            // Rock" anywhere in the name.
            String filterString = charSequence.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // An empty query restores allCategories itself, nulls included, while a non-empty one
            // builds a new list without null rows.
            if (filterString.length() > 0) {
                final ArrayList<Artist> filterList = new ArrayList<>();

                for (int i = 0, length = allCategories.size(); i < length; i++) {
                    // The null loading row has no name to match.
                    if (allCategories.get(i) == null)
                        continue;
                    String filterableString = allCategories.get(i).getName().toLowerCase();
                    if (filterableString.contains(filterString)) {
                        filterList.add(allCategories.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                synchronized (this) {
                    results.values = allCategories;
                    results.count = allCategories.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Filter runs this on the main thread after the worker-thread search; the whole list
            // object is swapped, so every row is rebound.
            categories = (ArrayList<Artist>) filterResults.values;
            notifyDataSetChanged();
        }
    }

    class CategoryHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        LinearLayout container;
        RoundedImageView coverImage;
        CardView cardView;
        ImageView imageView;
        View divider;

        CategoryHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_cat);
            coverImage = itemView.findViewById(R.id.iv_cat);
            imageView = itemView.findViewById(R.id.iv);
            cardView = itemView.findViewById(R.id.cv_cat);
            container = itemView.findViewById(R.id.ll);
            divider = itemView.findViewById(R.id.view_cat);
        }
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }
}

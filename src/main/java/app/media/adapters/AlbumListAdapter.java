/*
 * Feeds a RecyclerView with albums shown as square cover tiles with a name and, optionally, the
 * artist, plus a progress row for each null entry in the list. getItemViewType asks isLoadingItem
 * whether the entry is null, onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * fills only album rows. albums is what is shown and allAlbums keeps the list given to the
 * constructor. The filter from getFilter builds a narrowed list from allAlbums and swaps it into
 * albums, so filtering never changes allAlbums.
 */
package app.media.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.models.Album;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import gt.com.olympiakoschants.R;
import gt.com.utils.UiHelper;

import java.util.ArrayList;

public class AlbumListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: onCreateViewHolder inflates the album layout only for itemType, and any
     * other type, progressType included, gets the progress bar.
     */
    private final int itemType = 1;
    private final int progressType = 0;
    /**
     * The list the adapter shows and counts. publishResults replaces it, so it may be a filtered
     * list or the same object as allAlbums.
     */
    private ArrayList<Album> albums;
    /**
     * Starts as the very list object passed in, not a copy, so changes the caller later makes to
     * that list show up here.
     */
    private ArrayList<Album> allAlbums;
    private Context context;
    private int imageSize = 0;
    private Boolean showArtistName;
    private AlbumFilter filter;

    public AlbumListAdapter(Context context, ArrayList<Album> albums, Boolean showArtistName) {
        this.context = context;
        this.albums = albums;
        this.showArtistName = showArtistName;

        this.allAlbums = albums;
        // Arguments are passed to UiHelper.getColumnWidth as they stand; the result is used for
        // both the cover width and height.
        imageSize = new UiHelper(context).getColumnWidth(2, 5);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        if (type == itemType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_albums, parent, false);
            viewHolder = new AlbumHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            viewHolder = new ProgressHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AlbumHolder) {
            AlbumHolder albumHolder = (AlbumHolder) holder;
            // Width and height are both imageSize, so every cover is square whatever the image's
            // shape, and CENTER_CROP below fills the square by cropping.
            albumHolder.coverImage.setLayoutParams(new RelativeLayout.LayoutParams(imageSize, imageSize));
            albumHolder.nameText.setText(albums.get(position).getName());
            albumHolder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Each bind starts a new Picasso load into the recycled cover view, showing the song
            // placeholder until the image arrives.
            RequestCreator rq = Picasso.get()
                    .load(albums.get(position).getImage());
            rq.placeholder(R.drawable.placeholder_song);
            rq.into(albumHolder.coverImage);

            albumHolder.nameText.setTypeface(albumHolder.nameText.getTypeface(), Typeface.BOLD);
            // The artist line is shown, with the album's artist, only when showArtistName is true.
            // Otherwise it keeps the layout's gone.
            if (showArtistName) {
                albumHolder.artistText.setVisibility(View.VISIBLE);
                albumHolder.artistText.setText(albums.get(holder.getAdapterPosition()).getArtist());
            }
        }
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so the same album gets a different id after filtering.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gets the progress row; every other entry gets an album row.
        return isLoadingItem(position) ? progressType : itemType;
    }


    class AlbumHolder extends RecyclerView.ViewHolder {
        RoundedImageView coverImage;
        TextView nameText, artistText;

        AlbumHolder(View itemView) {
            super(itemView);
            artistText = itemView.findViewById(R.id.tv_album_artist);
            nameText = itemView.findViewById(R.id.tv_album_name);
            coverImage = itemView.findViewById(R.id.iv_albums);
        }
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new AlbumFilter();
        }
        return filter;
    }

    public Album getItem(int position) {
        return albums.get(position);
    }

    public boolean isLoadingItem(int position) {
        // Null entries mark the progress row; a position outside the list makes ArrayList.get
        // throw.
        return getItem(position) == null;
    }

    private class AlbumFilter
            extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Matching ignores case because both the query and each name are lowercased. For
            // example, "LIVE" becomes "live" and matches an album named "Greatest Live Hits",
            // since contains finds it anywhere in the name.
            String filterString = charSequence.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // An empty query restores allAlbums itself, null loading rows included, while a
            // non-empty one builds a new list that never holds a null row.
            if (filterString.length() > 0) {
                final ArrayList<Album> filterList = new ArrayList<>();

                for (int i = 0, length = allAlbums.size(); i < length; i++) {
                    // The null loading row has no name to match.
                    if (allAlbums.get(i) == null)
                        continue;
                    String filterableString = allAlbums.get(i).getName().toLowerCase();
                    if (filterableString.contains(filterString)) {
                        filterList.add(allAlbums.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                synchronized (this) {
                    results.values = allAlbums;
                    results.count = allAlbums.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Filter runs performFiltering on a worker thread and this on the main thread.
            // notifyDataSetChanged rebinds every row because the whole list object may have
            // changed.
            albums = (ArrayList<Album>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}

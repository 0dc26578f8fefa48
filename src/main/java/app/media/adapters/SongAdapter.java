/*
 * Shows songs in a RecyclerView with counts, rating, duration and artwork, swaps the artwork for
 * an animated equalizer on the row of the song now playing, and shows a progress row for null
 * entries. Row taps and the options button go to listener classes that call back into the adapter.
 * findPosition maps a shown row to its index in the full list for the player callback,
 * showSongMenu or showPopupMenu opens the options menu, and confirmDelete asks before removing a
 * saved song. songs is the shown list and allSongs the full one; the filter rebuilds songs from
 * allSongs by title, and menu actions change both lists and AppState's queue.
 */
package app.media.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.media.callbacks.SongCallback;
import app.media.models.Song;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import es.claucookie.miniequalizerlibrary.EqualizerView;

import gt.com.olympiakoschants.PlayerService;
import gt.com.olympiakoschants.R;
import gt.com.utils.AppState;
import gt.com.utils.PlaylistDatabase;
import gt.com.utils.UiHelper;

import java.io.File;
import java.util.ArrayList;

public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes: only itemType inflates the song row; any other type gets the progress bar.
     */
    private final int itemType = 1;
    private final int progressType = 0;
    Context context;
    SongCallback playerCallback;
    /**
     * Compared with "downloads", "playlist" and the R.string.playlist text to choose which
     * listeners and menu items a row gets.
     */
    String sourceType;
    UiHelper uiHelper;
    /**
     * Used by SongMenuItemListener to remove a song from a saved playlist.
     */
    PlaylistDatabase songHelper;
    /**
     * Shown list: either the same object as allSongs or a filtered list. Listeners index into it
     * with the holder's position.
     */
    ArrayList<Song> songs;
    /**
     * Unfiltered list. It starts as the same object as songs and is used by findPosition and the
     * filter; a song removed while songs holds a filter's result is removed here too.
     */
    ArrayList<Song> allSongs;
    private SongFilter filter;

    public SongAdapter(Context context, ArrayList<Song> songs,
                       SongCallback playerCallback, String sourceType) {
        this.songs = songs;
        this.allSongs = songs;
        this.context = context;
        this.sourceType = sourceType;
        this.playerCallback = playerCallback;

        uiHelper = new UiHelper(context);
        songHelper = new PlaylistDatabase(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View view = null;
        RecyclerView.ViewHolder viewHolder = null;
        if (type == itemType) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recent_songs, parent, false);
            viewHolder = new SongHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_progressbar, parent, false);
            viewHolder = new ProgressHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof SongHolder) {
            SongHolder holder = (SongHolder) viewHolder;

            // Views, downloads and the average rating arrive as strings and are parsed to numbers.
            // A string that is not a number makes the parse throw, and the bind fails.
            holder.viewsText.setText(uiHelper.formatNumber(Double.parseDouble(songs.get(position).getViews())));
            holder.downloadsText.setText(uiHelper.formatNumber(Double.parseDouble(songs.get(position).getDownloads())));
            holder.nameText.setText(songs.get(position).getTitle());
            holder.durationText.setText(songs.get(position).getDuration());
            RequestCreator rq = Picasso.get()
                    .load(songs.get(position).getImage());
            rq.placeholder(R.drawable.placeholder_song);
            rq.into(holder.artwork);
            holder.avgRateText.setTypeface(holder.avgRateText.getTypeface(), Typeface.BOLD);
            holder.avgRateText.setText(songs.get(position).getAverageRating());
            holder.ratingBar.setRating(Float.parseFloat(songs.get(position).getAverageRating()));

            // Thanks to the short-circuit &&, the queue lookup runs only while the player is
            // playing. The row is matched by song id, not by position.
            if (PlayerService.isPlaying() && AppState.songQueue.get(AppState.playPosition).getId()
                    .equals(songs.get(position).getId())) {
                holder.artwork.setVisibility(View.GONE);
                holder.equalizer.setVisibility(View.VISIBLE);
                holder.equalizer.animateBars();
            } else {
                // Both branches set both views, because a recycled holder may still show the
                // equalizer from the row it last held.
                holder.artwork.setVisibility(View.VISIBLE);
                holder.equalizer.setVisibility(View.GONE);
                holder.equalizer.stopBars();
            }

            // The category name takes priority; the artist name fills in when no category is set.
            if (songs.get(position).getCategoryName() != null) {
                holder.categoryText.setText(songs.get(position).getCategoryName());
            } else {
                holder.categoryText.setText(songs.get(position).getArtistName());
            }

            // New listeners are attached on every bind. They read the holder's position at click
            // time, not the bind position. Saved songs get their own open and menu listeners.
            if (sourceType.equals("downloads") || sourceType.equals(context.getString(R.string.playlist))) {
                holder.songRow.setOnClickListener(new SongOpenListener(this, holder));
                holder.optionsButton.setOnClickListener(new SongMoreListener(this, holder));
            } else {
                holder.songRow.setOnClickListener(new SongClickListener(this, viewHolder));
                holder.optionsButton.setOnClickListener(new SongMenuClickListener(this, viewHolder));
            }
        }
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry gets the progress row; every other entry gets a song row.
        return songs.get(position) == null ? progressType : itemType;
    }

    public Filter getFilter() {
        if (filter == null) {
            filter = new SongFilter();
        }
        return filter;
    }

    /**
     * Searches allSongs, not songs, so a row in a filtered list maps to its index in the full
     * list. With allSongs [A, B, C] and the filter showing only [C], a tap on row 0 gives
     * findPosition(C's id) = 2. When no id matches it returns 0, the same as a match on the first
     * song.
     */
    int findPosition(String id) {
        int position = 0;

        for (int i = 0; i < allSongs.size(); i++) {
            if (id.equals(allSongs.get(i).getId())) {
                position = i;
                break;
            }
        }
        return position;
    }

    void showSongMenu(ImageView overflow, int position) {
        // The menu is built fresh on each open, and items are relabelled or hidden from the
        // current source type and AppState flags.
        PopupMenu popup = new PopupMenu(context, overflow);
        popup.getMenuInflater().inflate(R.menu.popup_song, popup.getMenu());

        // For a "playlist" source the add item is relabelled as remove, and SongMenuItemListener
        // removes the song instead of adding it.
        if ((sourceType.equals("playlist"))) {
            popup.getMenu().findItem(R.id.popup_add_song).setTitle(context.getString(R.string.remove));
        }

        if (!AppState.queueEnabled)
            popup.getMenu().findItem(R.id.popup_add_queue).setVisible(false);

        if (!uiHelper.isYoutubeAvailable())
            popup.getMenu().findItem(R.id.popup_youtube).setVisible(false);

        if (!AppState.downloadEnabled)
            popup.getMenu().findItem(R.id.popup_download).setVisible(false);


        // The position is fixed when the menu opens, and the item listener uses it rather than the
        // row's position when the item is chosen.
        popup.setOnMenuItemClickListener(new SongMenuItemListener(this, position));
        popup.show();
    }

    /**
     * The menu of a saved song; in a saved playlist its add item removes the song.
     */
    void showPopupMenu(ImageView overflow, int position) {
        // Uses the framework PopupMenu, not the support-library one that showSongMenu uses.
        android.widget.PopupMenu popup = new android.widget.PopupMenu(context, overflow);
        popup.getMenuInflater().inflate(R.menu.popup_off_song, popup.getMenu());
        if (sourceType.equals(context.getString(R.string.playlist)))
            popup.getMenu().findItem(R.id.popup_off_add_song).setTitle(context.getString(R.string.remove));
        if (!uiHelper.isYoutubeAvailable())
            popup.getMenu().findItem(R.id.popup_off_youtube).setVisible(false);
        popup.setOnMenuItemClickListener(new SongMenuListener(this, position));
        popup.show();
    }

    /**
     * Asks before deleting the song's file and the cover that its download cached.
     */
    void confirmDelete(int position) {
        // The song is read before the dialog opens. Its URL is used as a local file path, and the
        // cover lies at external cache/tempim/song id. Both files and the position go to
        // DeleteSongListener, which runs only on the delete button; cancel goes to NoOpListener.
        Song song = songs.get(position);
        File cover = new File(new File(context.getExternalCacheDir(), "tempim"), song.getId());
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.delete))
                .setMessage(context.getString(R.string.delete_confirm, song.getTitle()))
                .setPositiveButton(context.getString(R.string.delete),
                        new DeleteSongListener(this, new File(song.getUrl()), position, cover))
                .setNegativeButton(context.getString(R.string.cancel), new NoOpListener(this))
                .show();
    }

    class SongHolder extends RecyclerView.ViewHolder {
        TextView nameText, viewsText, downloadsText, durationText, categoryText, avgRateText;
        RelativeLayout songRow;
        EqualizerView equalizer;
        RatingBar ratingBar;
        ImageView artwork, optionsButton, downloadIcon;

        SongHolder(View itemView) {
            super(itemView);
            songRow = itemView.findViewById(R.id.ll_songlist);
            viewsText = itemView.findViewById(R.id.tv_songlist_views);
            downloadsText = itemView.findViewById(R.id.tv_songlist_downloads);
            nameText = itemView.findViewById(R.id.tv_songlist_name);
            durationText = itemView.findViewById(R.id.tv_songlist_duration);
            avgRateText = itemView.findViewById(R.id.tv_songlist_avg_rate);
            equalizer = itemView.findViewById(R.id.equalizer_view);
            categoryText = itemView.findViewById(R.id.tv_songlist_cat);
            artwork = itemView.findViewById(R.id.iv_songlist);
            optionsButton = itemView.findViewById(R.id.iv_songlist_option);
            ratingBar = itemView.findViewById(R.id.rb_songlist);
            downloadIcon = itemView.findViewById(R.id.iv_downlaod_icon);

            // Read once when the holder is created, so the row hides the download count and icon
            // if downloads are off at that moment.
            if (!AppState.downloadEnabled) {
                downloadsText.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
            }
        }
    }

    private static class ProgressHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private ProgressHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    private class SongFilter
            extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            String filterString = charSequence.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // An empty query restores allSongs itself, null rows included, while a non-empty one
            // builds a new list without them.
            if (filterString.length() > 0) {
                final ArrayList<Song> filterList = new ArrayList<>();

                for (int i = 0, length = allSongs.size(); i < length; i++) {
                    // The null loading row has no title to match.
                    if (allSongs.get(i) == null)
                        continue;
                    // Titles and the query are both lowercased, so "LOVE" matches a song titled
                    // "Endless Love" anywhere in the title.
                    String filterableString = allSongs.get(i).getTitle().toLowerCase();
                    if (filterableString.contains(filterString)) {
                        filterList.add(allSongs.get(i));
                    }
                }
                results.count = filterList.size();
                results.values = filterList;
            } else {
                synchronized (this) {
                    results.values = allSongs;
                    results.count = allSongs.size();
                }
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // After this swap, the position-based row listeners index the new list, and
            // findPosition still maps back to allSongs.
            songs = (ArrayList<Song>) filterResults.values;
            notifyDataSetChanged();
        }
    }
}

/*
 * Displays playlists in a RecyclerView, each row a fixed-height tile with a name, four cover
 * images and a more button. onBindViewHolder loads the covers with Picasso, either directly from
 * URL strings or by parsing them as integers and turning them into album-art URIs through
 * UiHelper. It then attaches PlaylistOpenListener for opening and PlaylistMoreListener for the
 * menu. showPopupMenu inflates the playlist menu, and its PlaylistMenuListener deletes through the
 * PlaylistDatabase helper and edits both lists. playlists is the visible list and
 * unfilteredPlaylists the full one; PlaylistFilter searches the full list by name and swaps the
 * result into playlists.
 */
package app.media.adapters;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.media.callbacks.SongCallback;
import app.media.models.Playlist;
import gt.com.olympiakoschants.R;
import gt.com.utils.PlaylistDatabase;
import gt.com.utils.UiHelper;

import java.util.ArrayList;

/**
 * Lists playlists as rows showing four cover images each; covers come from URLs when remote,
 * otherwise from numeric ids resolved by UiHelper.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {
    Context context;
    /**
     * Decides how cover strings are read in onBindViewHolder and is passed to removePlaylist; as a
     * boxed Boolean it is unboxed on each use.
     */
    Boolean remote;
    ArrayList<Playlist> playlists;
    SongCallback listener;
    /**
     * Package-private so that PlaylistMenuListener can delete through it.
     */
    PlaylistDatabase helper;
    private PlaylistFilter filter;
    /**
     * Starts as the same list as playlists and differs only after a search publishes a new list.
     */
    ArrayList<Playlist> unfilteredPlaylists;
    private UiHelper uiHelper;
    private int rowHeight = 0;

    public PlaylistAdapter(Context context, ArrayList<Playlist> list, SongCallback listener, Boolean remote) {
        this.playlists = list;
        this.unfilteredPlaylists = list;
        this.context = context;
        this.remote = remote;
        this.listener = listener;

        helper = new PlaylistDatabase(context);
        uiHelper = new UiHelper(context);
        // Row height in pixels from UiHelper with arguments 2 and 5; width stays match_parent.
        rowHeight = uiHelper.getColumnWidth(2, 5);
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the visible list is filtered or shrinks.
        return position;
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder viewHolder, int position) {
        viewHolder.title.setText(playlists.get(position).getName());

        RequestCreator request1, request2, request3, request4;

        if (remote) {
            // Covers are read from index 3 down to 0, so covers [a, b, c, d] put d in cover1 and a
            // in cover4. Every playlist needs at least four covers, or get() throws.
            request1 = Picasso.get().load(playlists.get(position).getCovers().get(3));
            request1.placeholder(R.drawable.placeholder_song);
            request1.into(viewHolder.cover1);

            request2 = Picasso.get().load(playlists.get(position).getCovers().get(2));
            request2.placeholder(R.drawable.placeholder_song);
            request2.into(viewHolder.cover2);

            request3 = Picasso.get().load(playlists.get(position).getCovers().get(1));
            request3.placeholder(R.drawable.placeholder_song);
            request3.into(viewHolder.cover3);

            request4 = Picasso.get().load(playlists.get(position).getCovers().get(0));
        }
        else {
            // Local covers are numeric strings: Integer.parseInt throws NumberFormatException for
            // a non-number, and UiHelper maps the int to the image URI.
            request1 = Picasso.get().load(uiHelper.getAlbumArtUri(Integer.parseInt(playlists.get(position).getCovers().get(3))));
            request1.placeholder(R.drawable.placeholder_song);
            request1.into(viewHolder.cover1);

            request2 = Picasso.get().load(uiHelper.getAlbumArtUri(Integer.parseInt(playlists.get(position).getCovers().get(2))));
            request2.placeholder(R.drawable.placeholder_song);
            request2.into(viewHolder.cover2);

            request3 = Picasso.get().load(uiHelper.getAlbumArtUri(Integer.parseInt(playlists.get(position).getCovers().get(1))));
            request3.placeholder(R.drawable.placeholder_song);
            request3.into(viewHolder.cover3);

            request4 = Picasso.get().load(uiHelper.getAlbumArtUri(Integer.parseInt(playlists.get(position).getCovers().get(0))));
        }

        // Shared tail for both branches: the fourth request gets the same placeholder and fills
        // cover4.
        request4.placeholder(R.drawable.placeholder_song);
        request4.into(viewHolder.cover4);

        // Row height is fixed to rowHeight while the width fills the parent.
        viewHolder.root.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, rowHeight));

        // New listeners are made on every bind; they read the holder's position at click time
        // rather than the position bound here.
        viewHolder.root.setOnClickListener(new PlaylistOpenListener(this, viewHolder));
        viewHolder.moreButton.setOnClickListener(new PlaylistMoreListener(this, viewHolder));
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_my_playlist, parent, false);

        return new PlaylistViewHolder(v);
    }

    /**
     * The position is captured when the menu opens, and PlaylistMenuListener later uses it to
     * index the visible list.
     */
    void showPopupMenu(ImageView view, int position) {
        PopupMenu popup = new PopupMenu(context, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popup_playlist, popup.getMenu());
        popup.setOnMenuItemClickListener(new PlaylistMenuListener(this, position));
        popup.show();
    }

    public Filter getFilter() {
        // Built on first use and reused, so all searches share one PlaylistFilter.
        if (filter == null)
            filter = new PlaylistFilter();

        return filter;
    }

    private class PlaylistFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-casing the query and the names makes the match case-insensitive; for example,
            // "gym" matches "Gym Mix".
            final String query = constraint.toString().toLowerCase();

            final FilterResults filterResults = new FilterResults();
            if (query.length() > 0) {
                final ArrayList<Playlist> arrayList =  new ArrayList<>();
                int playlistsSize = unfilteredPlaylists.size();

                for (int i = 0; i < playlistsSize; i++) {
                    if (unfilteredPlaylists.get(i).getName().toLowerCase().contains(query))
                        arrayList.add(unfilteredPlaylists.get(i));
                }
                filterResults.count = arrayList.size();
                filterResults.values = arrayList;
            }
            else {
                // An empty query returns the unfilteredPlaylists reference itself, so playlists
                // becomes the same list again and one removal updates both.
                synchronized (this) {
                    filterResults.values = unfilteredPlaylists;
                    filterResults.count = unfilteredPlaylists.size();
                }
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the visible list; PlaylistMenuListener then removes from this filtered list
            // and from unfilteredPlaylists.
            playlists = (ArrayList<Playlist>) results.values;
            notifyDataSetChanged();
        }

    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout root;
        TextView title;
        ImageView moreButton, cover1, cover2, cover3, cover4;

        PlaylistViewHolder(View v) {
            super(v);

            root = v.findViewById(R.id.rl_myplaylist);
            title = v.findViewById(R.id.tv_myplaylist);
            moreButton = v.findViewById(R.id.iv_more_myplaylist);
            cover1 = v.findViewById(R.id.iv_myplaylist1);
            cover2 = v.findViewById(R.id.iv_myplaylist2);
            cover3 = v.findViewById(R.id.iv_myplaylist3);
            cover4 = v.findViewById(R.id.iv_myplaylist4);
        }
    }

    public Playlist getItem(int position) {
        // Reads the visible list, so the index must be a position in the current search result.
        return playlists.get(position);
    }
}

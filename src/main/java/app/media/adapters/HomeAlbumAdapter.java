/*
 * Binds albums to a RecyclerView in the layout_albums_home layout, one row per entry with a bold
 * name and a Picasso-loaded cover. The constructor keeps the given list object, and each bind
 * reads it by position. Entries must therefore be non-null, and changes to that list show only
 * after the caller notifies the adapter.
 */
package app.media.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.media.models.Album;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import gt.com.olympiakoschants.R;

import java.util.ArrayList;

public class HomeAlbumAdapter extends RecyclerView.Adapter<HomeAlbumAdapter.HomeAlbumHolder> {
    private ArrayList<Album> albums;
    private Context context;

    public HomeAlbumAdapter(Context context, ArrayList<Album> albums) {
        this.context = context;
        this.albums = albums;

    }

    @Override
    public HomeAlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_albums_home, parent, false);
        return new HomeAlbumHolder(view);
    }

    @Override
    public void onBindViewHolder(HomeAlbumHolder holder, int position) {
        // Bold is applied on each bind on top of the view's current typeface.
        holder.nameText.setTypeface(holder.nameText.getTypeface(), Typeface.BOLD);
        holder.nameText.setText(albums.get(position).getName());
        // Each bind starts a new load into the recycled cover view, with the song placeholder
        // shown until it completes.
        RequestCreator rq = Picasso.get()
                .load(albums.get(position).getImage());
        rq.placeholder(R.drawable.placeholder_song);
        rq.into(holder.coverImage);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they follow the order of the list rather than the album.
        return position;
    }

    class HomeAlbumHolder extends RecyclerView.ViewHolder {
        RoundedImageView coverImage;
        TextView nameText;

        HomeAlbumHolder(View itemView) {
            super(itemView);
            coverImage = itemView.findViewById(R.id.iv_albums);
            nameText = itemView.findViewById(R.id.tv_album_name);
        }
    }
}

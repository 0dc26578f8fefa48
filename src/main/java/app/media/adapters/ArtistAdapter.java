/*
 * Binds a list of artists to a RecyclerView, one layout_home_artist row per entry showing the name
 * and an image loaded by Picasso. The list given to the constructor is kept as is and read by
 * position on each bind, so every entry must be non-null; there is no progress row or filtering
 * here.
 */
package app.media.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.media.models.Artist;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import gt.com.olympiakoschants.R;

import java.util.ArrayList;

public class ArtistAdapter extends RecyclerView.Adapter<ArtistAdapter.ArtistHolder> {
    private ArrayList<Artist> artists;
    private Context context;

    public ArtistAdapter(Context context, ArrayList<Artist> artists) {
        this.context = context;
        this.artists = artists;

    }

    @Override
    public ArtistHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_home_artist, parent, false);
        return new ArtistHolder(view);
    }

    @Override
    public void onBindViewHolder(ArtistHolder holder, int position) {
        // Each bind starts a new Picasso load into the recycled image view, showing the artist
        // placeholder until it finishes.
        holder.nameText.setText(artists.get(position).getName());
        RequestCreator rq = Picasso.get()
                .load(artists.get(position).getImage());
        rq.placeholder(R.drawable.placeholder_artist);
        rq.into(holder.coverImage);
    }

    @Override
    public int getItemCount() {
        return artists.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so an artist's id changes if the list is reordered.
        return position;
    }

    class ArtistHolder extends RecyclerView.ViewHolder {
        RoundedImageView coverImage;
        TextView nameText;

        ArtistHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_home_artist);
            coverImage = itemView.findViewById(R.id.iv_home_artist);
        }
    }
}

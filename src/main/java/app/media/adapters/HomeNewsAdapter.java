/*
 * Binds blog posts to home-screen rows, each with a bold title and an image that Picasso loads
 * behind a news placeholder. The list passed in is kept as the same reference and is never
 * filtered, so the caller's later changes appear once the adapter is notified.
 */
package app.media.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import app.media.models.BlogPost;
import gt.com.olympiakoschants.R;

import java.util.ArrayList;

public class HomeNewsAdapter extends RecyclerView.Adapter<HomeNewsAdapter.HomeNewsViewHolder> {
    private Context context;
    private ArrayList<BlogPost> items;

    public HomeNewsAdapter(Context context, ArrayList<BlogPost> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an id follows the row slot rather than the post.
        return position;
    }

    @Override
    public void onBindViewHolder(HomeNewsViewHolder holder, int position) {
        // Bold is set again on every bind using the view's current typeface, so recycled rows keep
        // the same font family.
        holder.title.setTypeface(holder.title.getTypeface(), Typeface.BOLD);
        holder.title.setText(items.get(position).getTitle());

        // The request starts a fresh asynchronous load for the recycled image view, with the
        // placeholder shown until it completes.
        RequestCreator request = Picasso.get().load(items.get(position).getImage());

        request.placeholder(R.drawable.placeholder_news);
        request.into(holder.image);
    }

    @Override
    public HomeNewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_news_home, parent, false);

        return new HomeNewsViewHolder(v);
    }

    class HomeNewsViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView image;
        TextView title;

        HomeNewsViewHolder(View v) {
            super(v);

            image = v.findViewById(R.id.iv_news);
            title = v.findViewById(R.id.tv_news_title);
        }
    }
}

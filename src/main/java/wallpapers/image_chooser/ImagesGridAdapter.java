/*
 * Adapter that shows each drawable resource id from the supplied list as a Picasso-loaded tile.
 * Tapping a tile opens ImageViewerActivity with the tile's position and the dua text.
 */
package wallpapers.image_chooser;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.lornetro.qibladirection.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImagesGridAdapter extends RecyclerView.Adapter<ImagesGridAdapter.MyViewHolder> {
    Context context;
    ArrayList<Integer> imagesData;
    String duaText;
    ImageLoader imageLoader;

    public ImagesGridAdapter(Context context, String duaText, ArrayList<Integer> imagesData) {
        this.context = context;
        this.imagesData = imagesData;
        this.duaText=duaText;
    }

    @Override
    public int getItemCount() {
        return imagesData.size();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView= LayoutInflater.from(context).inflate(R.layout.single_image_viewer_item,parent,false);
        MyViewHolder mViewHolder=new MyViewHolder(mView);
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(final ImagesGridAdapter.MyViewHolder holder, final int position) {
        // Resource ids go straight to Picasso, so no network is involved for these tiles.
        Picasso.get().load(imagesData.get(position)).into(holder.flickerImage);
        // The position is captured when the view is bound, and that is the value the click sends.
        holder.flickerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(context,ImageViewerActivity.class);
                // Only the position is sent, not the resource id. The viewer looks the position up
                // in its own list, so it shows the tapped image only when both lists are in the
                // same order.
                i.putExtra("imageindex",position);
                i.putExtra("dua_arabic",duaText);
                context.startActivity(i);
            }
        });
    }


    public class MyViewHolder extends RecyclerView.ViewHolder{
        private ImageView flickerImage;
        public MyViewHolder(View itemView) {
            super(itemView);
            // Looks up the tile image inside each inflated single_image_viewer_item view.
            flickerImage=(ImageView)itemView.findViewById(R.id.flicker_image);
        }
    }
}

/*
 * Shows saved images as rows, each with share and delete buttons tied to a file in the app's
 * folder on external storage. A row's file is found at <external storage>/<FolderName
 * string>/<item title>, and that path is built again for both sharing and deleting. Taps on a
 * whole row go to an optional ItemClickListener with the adapter position. Delete asks for
 * confirmation before it touches the file and the list.
 */
package com.tallaren.friendshipsmsbangla.adapter.quotes_maker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.tallaren.friendshipsmsbangla.R;
import com.tallaren.friendshipsmsbangla.model.Gallery;
import com.tallaren.friendshipsmsbangla.utils.ItemClickListener;
import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.RecyclerViewHolder> {

    private Context context;
    private ArrayList<Gallery> data;
    private int rowLayout;
    private ItemClickListener clickListener;
    /**
     * One animation is shared by all share buttons; it runs alpha from 5 to 0.1, and no duration
     * is set here.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(5F, 0.1F);

    public GalleryAdapter(Context context, int rowLayout, ArrayList<Gallery> data) {
        this.rowLayout = rowLayout;
        this.context = context;
        this.data = data;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView image;
        private ImageView share;
        private ImageView delete;
        View lyt_parent;

        private RecyclerViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            share = view.findViewById(R.id.share);
            delete = view.findViewById(R.id.delete);
            lyt_parent = itemView.findViewById(R.id.lyt_parent);
            view.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the data is
                // changing, so listeners should check for it.
                clickListener.onClick(view, getAdapterPosition());
            }
        }
    }

    @Override
    public GalleryAdapter.RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(rowLayout, parent, false);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        final Gallery item = data.get(position);
        holder.image.setImageBitmap(item.getImage());
        final File myFile = new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.FolderName) + File.separator + item.getTitle());
        // The FileProvider authority is the package name, so a provider with that authority must
        // be declared. getUriForFile throws IllegalArgumentException if the folder is not among
        // the provider's configured paths.
        final Uri path = FileProvider.getUriForFile(context, context.getPackageName(), myFile);

        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(buttonClick);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                // The content Uri, not a file path, is sent as EXTRA_STREAM with type image/jpeg,
                // and the chooser lets the user pick the target app.
                shareIntent.putExtra(Intent.EXTRA_STREAM, path);
                context.startActivity(Intent.createChooser(shareIntent, "Share via :"));
            }
        });

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is the one captured at this bind. It stays current because a delete
                // calls notifyDataSetChanged, which binds every row again with fresh positions.
                deleteImage(position, item.getImage(), item.getTitle());
            }
        });
    }

    public void deleteImage(final int position, final Bitmap bitmap, final String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Delete Confirmation");
        builder.setMessage("Are You sure want to delete " + title + "?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                File myFile = new File(Environment.getExternalStorageDirectory() + File.separator + context.getResources().getString(R.string.FolderName) + File.separator + title);
                myFile.delete();
                TastyToast.makeText(context, context.getResources().getString(R.string.delete), TastyToast.LENGTH_LONG, TastyToast.ERROR);
                // notifyDataSetChanged redraws all rows, so later rows move up one place. For
                // example, removing position 2 of 5 leaves 4 rows, and the item that was at
                // position 3 is now bound at 2.
                data.remove(position);
                notifyDataSetChanged();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // NO only closes the dialog; the file and the list stay as they were.
                dialog.cancel();
            }
        });
        builder.show();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

}

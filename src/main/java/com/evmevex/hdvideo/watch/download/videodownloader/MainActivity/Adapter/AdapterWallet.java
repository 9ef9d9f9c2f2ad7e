/*
 * Lists files as RecyclerView rows with a thumbnail, name and size, and sends each row's menu
 * actions to the owning WalletActivity. The constructor reverses the supplied list in place, so
 * the last file given is shown first. Each bind loads a Glide thumbnail from the file path,
 * formats the size from getFolderSize, and wires a popup built from the videow menu, whose share,
 * rename, delete and hide items call the activity's dialog methods. The play area calls openFile,
 * which sends audio to an external viewer, images to a chooser, and all other files to the bundled
 * video player.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.MimeTypes;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.WalletActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.VideoInfo;

public class AdapterWallet extends RecyclerView.Adapter<AdapterWallet.RecyclerViewHolder> {
    Context context;
    List<File> list;
    /**
     * Owner of the emptyView and the dialog methods that the row actions call.
     */
    WalletActivity walletActivity;

    public AdapterWallet(Context context, List<File> list, WalletActivity walletActivity) {
        this.context = context;
        this.list = list;

        // Reverses the caller's own list, not a copy, so the caller also sees the reversed order.
        Collections.reverse(list);
        this.walletActivity = walletActivity;


    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null root the row's own top-level layout_ attributes are not applied;
        // RecyclerView supplies default layout params on attach.
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_activity_saved_files, null, false));

    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, int i) {
        recyclerViewHolder.bindView(i);


        // Every row uses the file thumbnail; a tenth-size copy is shown while the full frame
        // loads.
        Glide.with(context).load(list.get(i).getAbsolutePath()).thumbnail(0.1f).into(recyclerViewHolder.img_thumb);



        // Runs on each bind and sets the activity's emptyView directly, hiding it whenever there
        // are rows.
        if (list.size() > 0) {
            walletActivity.emptyView.setVisibility(View.GONE);
        } else {
            walletActivity.emptyView.setVisibility(View.VISIBLE);
        }

        recyclerViewHolder.MenuBTN.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(context, recyclerViewHolder.MenuBTN);


                // The items are inflated from the videow menu resource; the switch below handles
                // only the share, rename, delete and hide ids.
                popup.getMenuInflater().inflate(R.menu.videow, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Handled ids return true to consume the click, and unknown ids return
                        // false.
                        switch (item.getItemId()) {
                            case R.id.share:
                                // i comes from this bind and is read again only at click time, so
                                // the action applies to whatever file is at that index then.
                                walletActivity.sharedialog(list.get(i));

                                return true;
                            case R.id.rename:
                                walletActivity.renamedialog(list.get(i), list.get(i).getAbsolutePath());

                                return true;
                            case R.id.delete:
                                walletActivity.deletemydialog(list.get(i), list.get(i).getAbsolutePath());

                                return true;
                            case R.id.hide:
                                walletActivity.hidedialog(list.get(i));

                                return true;

                            default:
                                return false;
                        }
                    }
                });
                // Showing the popup menu

                popup.show();

            }

        });

        recyclerViewHolder.tvFileName.setText(list.get(i).getName());

        // Example: 2,097,152 bytes becomes 2048 Kb and prints as 2 Mb; 700,000 bytes becomes 683
        // Kb, since integer division truncates at each step.
        long size = getFolderSize(list.get(i)) / 1024;
        String s = "";
        if (size >= 1024) {
            s = size / 1024 + " Mb";
        } else {
            s = size + " Kb";
        }
        recyclerViewHolder.tvFileSize.setText(s);
        recyclerViewHolder.playbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                openFile(new File(list.get(i).getAbsolutePath()));
            }
        });


    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Caches one row's views. They are found once in init and reused each time the row is rebound.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {


        RelativeLayout playbtn;
        ImageView img_thumb;
        ImageView MenuBTN;
        TextView tvFileName;
        TextView tvFileSize;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            // Exceptions from init are printed and swallowed, so any fields not yet assigned stay
            // null.
            try {
                init(itemView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void init(View view) {
            playbtn = view.findViewById(R.id.playbtn);
            img_thumb = view.findViewById(R.id.img_thumb);
            MenuBTN = view.findViewById(R.id.MenuBTN);
            tvFileName = view.findViewById(R.id.tvFileName);

            tvFileSize = view.findViewById(R.id.tvFileSize);

        }

        public void bindView(int position) {
        }

    }

    /**
     * A directory's size is the recursive sum of its entries; a plain file reports its length in
     * bytes, and a path that does not exist reports 0.
     */
    public static long getFolderSize(File dir) {
        if (dir.isDirectory()) {
            long result = 0;
            File[] fileList = dir.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // Recursive call if it's a directory
                result += getFolderSize(fileList[i]);
            }
            return result;
        } else {
            // Sum the file size in bytes
            return dir.length();
        }
    }

    /**
     * Reports an image when a drawable is present, and for a BitmapDrawable only when it also
     * holds a bitmap.
     */
    private boolean hasImage(ImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        }

        return hasImage;
    }

    /**
     * Branches on the extension: mp3 or wav goes to an audio viewer, png, jpg or jpeg goes to an
     * image chooser, and anything else goes to the bundled player.
     */
    public void openFile(File file) {

        Intent intent = new Intent(Intent.ACTION_VIEW);

        // Returns the suffix from the last dot onward, e.g. ".wav", which the contains checks
        // below match.
        String extension = getExtension(file.getAbsoluteFile().toString());

        String path = file.getAbsolutePath();

        // Parsed from a plain path, so the Uri carries no scheme; the video player takes that.
        Uri uri = Uri.parse(path);

        intent.setDataAndType(uri, MimeTypes.getMimeType(file.getName()));


        // The audio check runs first; "mp3" and "wav" are matched as substrings of the suffix.
        if (extension.contains("mp3") || extension.contains("wav")) {

            // A file outside the provider's paths makes getUriForFile throw, and a missing audio
            // handler makes startActivity throw; both end in the toast below rather than a
            // fallback player.
            try {

                // A viewer app opens the file through the app's FileProvider, with read access.
                Uri audioUri = FileProvider.getUriForFile(context, "com.evmevex.hdvideo.watch.download.videodownloader.provider", file);

                Intent audioIntent = new Intent();
                audioIntent.setAction(Intent.ACTION_VIEW);
                audioIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                audioIntent.setDataAndType(audioUri, "audio/*");

                context.startActivity(audioIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "No application to open file", Toast.LENGTH_SHORT).show();
            }
        } else if (extension.contains("png") || extension.contains("jpg") || extension.contains("jpeg")) {

            Intent imageIntent = new Intent();
            imageIntent.setAction(Intent.ACTION_VIEW);
            imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri imageUri = FileProvider.getUriForFile(context, "com.evmevex.hdvideo.watch.download.videodownloader.provider", file);

            imageIntent.setDataAndType(imageUri, "image/*");

            // The read flag is set on imageIntent, which the chooser wraps, so the picked viewer
            // can read the content Uri.
            context.startActivity(Intent.createChooser(imageIntent, "Open file"));

        } else {
            try {

                // Reached for any other extension and for files with no dot; the player receives
                // the scheme-less path Uri.
                GiraffePlayer.play(context, new VideoInfo(uri)
                        .setTitle(file.getName()).setShowTopBar(true).setBgColor(Color.BLACK).setPortraitWhenFullScreen(true));

            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "No application to open file", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Null returns null, a string with no dot returns "", and otherwise the substring from the
     * last dot, e.g. ".png".
     */
    public static String getExtension(String uri) {
        if (uri == null) {
            return null;
        }

        int dot = uri.lastIndexOf(".");
        return dot >= 0 ? uri.substring(dot) : "";
    }
}

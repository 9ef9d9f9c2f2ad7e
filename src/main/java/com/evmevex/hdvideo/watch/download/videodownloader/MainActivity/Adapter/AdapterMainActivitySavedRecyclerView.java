/*
 * Shows files as RecyclerView rows with a thumbnail, name and size, and routes each row's actions
 * to the owning CompletedFragment. The constructor reverses the given list in place, so the last
 * file passed in is shown first. Binding loads the thumbnail with Glide (a fixed music icon when
 * type is "mp3"), formats the size from getFolderSize, and attaches a popup menu whose share,
 * rename, delete and hide items call the fragment's dialog methods. Tapping the play area calls
 * openFile, which picks an audio viewer, an image chooser or the bundled video player from the
 * file's extension.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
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
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.ui.CompletedFragment;
import com.evmevex.hdvideo.watch.download.videodownloader.R;

import java.io.File;
import java.util.Collections;
import java.util.List;

import tcking.github.com.giraffeplayer2.GiraffePlayer;
import tcking.github.com.giraffeplayer2.VideoInfo;

public class AdapterMainActivitySavedRecyclerView extends RecyclerView.Adapter<AdapterMainActivitySavedRecyclerView.RecyclerViewHolder> {
    Context context;
    List<File> list;
    CompletedFragment completedFragment;
    /**
     * Compared against "mp3" in onBindViewHolder; any other value picks the per-file thumbnail.
     */
    String type = "";

    public AdapterMainActivitySavedRecyclerView(Context context, List<File> list, CompletedFragment completedFragment, String type) {
        this.context = context;
        this.list = list;
        this.type = type;
        // Reverses the caller's list itself, not a copy, so the caller's list is reversed too and
        // index 0 here is its former last entry.
        Collections.reverse(list);
        this.completedFragment = completedFragment;


    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // With a null root the row's own top-level layout_ attributes are not applied;
        // RecyclerView gives the row default layout params when it is attached.
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_activity_saved_files, null, false));

    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder recyclerViewHolder, int i) {
        recyclerViewHolder.bindView(i);

        // TextUtils.equals is null-safe, so a null type takes the thumbnail branch instead of
        // throwing.
        if (TextUtils.equals(type, "mp3")) {
            Glide.with(context).load(R.drawable.ic_music)
                    .into(recyclerViewHolder.img_thumb);
        } else {
            // thumbnail(0.1f) shows a copy at a tenth of full size while Glide loads the full
            // frame from the file path.
            Glide.with(context).load(list.get(i).getAbsolutePath()).thumbnail(0.1f).into(recyclerViewHolder.img_thumb);
        }

        // Runs on every bind and writes straight to the fragment's emptyView field, hiding it
        // whenever the list holds rows.
        if (list.size()>0){
            completedFragment.emptyView.setVisibility(View.GONE);
        }else {
            completedFragment.emptyView.setVisibility(View.VISIBLE);
        }

        recyclerViewHolder.MenuBTN.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The popup is anchored to this row's menu button, so it opens beside the row that
                // was tapped.
                PopupMenu popup = new PopupMenu(context, recyclerViewHolder.MenuBTN);


                popup.getMenuInflater().inflate(R.menu.video, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning true marks the item as handled; an id outside these four
                        // returns false.
                        switch (item.getItemId()) {
                            case R.id.share:
                                // The listeners capture the position i from this bind and call
                                // list.get(i) only when clicked, so they act on whatever file sits
                                // at that index at that moment.
                                completedFragment.sharedialog(list.get(i));

                                return true;
                            case R.id.rename:
                                completedFragment.renamedialog(list.get(i), list.get(i).getAbsolutePath());

                                return true;
                            case R.id.delete:
                                completedFragment.deletemydialog(list.get(i), list.get(i).getAbsolutePath());

                                return true;
                            case R.id.hide:
                                completedFragment.hidedialog(list.get(i));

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

        // Bytes are turned into whole kilobytes first; integer division drops the remainder.
        long size = getFolderSize(list.get(i)) / 1024;
        String s = "";
        // Example: 3,500,000 bytes gives 3417 Kb, which is at least 1024 and so prints as 3 Mb;
        // 512,000 bytes prints as 500 Kb, and anything under 1024 bytes prints as 0 Kb.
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
     * Holds the views of one row; the fields are filled once when the holder is created and reused
     * on each rebind.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {


        RelativeLayout playbtn;
        ImageView img_thumb;
        ImageView MenuBTN;
        TextView tvFileName;

        TextView tvFileSize;

        public RecyclerViewHolder(View itemView) {
            super(itemView);
            // An exception from init is printed and swallowed, leaving any fields not yet assigned
            // as null.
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
     * For a plain file, returns its length in bytes; for a directory, returns the sum over its
     * entries, recursing into subdirectories. A path that does not exist reports length 0.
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
     * A view counts as having an image when it has any drawable; for a BitmapDrawable, its bitmap
     * must also be non-null.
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
     * Chooses how to open the file from its extension: audio goes to an external viewer, images go
     * to a chooser, and everything else goes to the bundled video player.
     */
    public void openFile(File file) {

        Intent intent = new Intent(Intent.ACTION_VIEW);

        // The extension keeps its leading dot, e.g. ".mp4"; the checks below use contains, so
        // ".mp3" matches "mp3".
        String extension = getExtension(file.getAbsoluteFile().toString());

        String path = file.getAbsolutePath();

        // The Uri is parsed from a raw path, so it has no scheme; the video player takes that.
        Uri uri = Uri.parse(path);

        intent.setDataAndType(uri, MimeTypes.getMimeType(file.getName()));


        // Audio is tested before images, so the first matching branch decides; ".jpeg" is matched
        // by its own check because it does not contain "jpg".
        if (extension.contains("mp3") || extension.contains("wav")) {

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

                // If the audio viewer cannot be started, the same file is handed to the bundled
                // player using the scheme-less path Uri.
                GiraffePlayer.play(context, new VideoInfo(uri)
                        .setTitle(file.getName()).setShowTopBar(true).setBgColor(Color.BLACK).setPortraitWhenFullScreen(true));
            }
        } else if (extension.contains("png") || extension.contains("jpg") || extension.contains("jpeg")) {

            Intent imageIntent = new Intent();
            imageIntent.setAction(Intent.ACTION_VIEW);
            imageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            Uri imageUri = FileProvider.getUriForFile(context, "com.evmevex.hdvideo.watch.download.videodownloader.provider", file);

            imageIntent.setDataAndType(imageUri, "image/*");

            // The chooser lets the user pick an image viewer. The read grant on imageIntent lets
            // that viewer open the content Uri.
            context.startActivity(Intent.createChooser(imageIntent, "Open file"));

        } else {
            try {

                // Every extension other than audio or image, including files with no extension,
                // reaches the bundled player here.
                GiraffePlayer.play(context, new VideoInfo(uri)
                        .setTitle(file.getName()).setShowTopBar(true).setBgColor(Color.BLACK).setPortraitWhenFullScreen(true));

            } catch (Exception e) {
                e.printStackTrace();
                // Reached only when the player call throws; the failure is reported as a short
                // toast.
                Toast.makeText(context, "No application to open file", Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Null input returns null, a string with no dot returns "", and "/storage/clips/a.mp4" returns
     * ".mp4".
     */
    public static String getExtension(String uri) {
        if (uri == null) {
            return null;
        }

        // The search covers the whole path, so the last dot anywhere in it marks the start of the
        // returned suffix.
        int dot = uri.lastIndexOf(".");
        return dot >= 0 ? uri.substring(dot) : "";
    }
}

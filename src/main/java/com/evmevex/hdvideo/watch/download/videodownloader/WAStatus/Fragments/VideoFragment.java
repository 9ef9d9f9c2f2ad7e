package com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.hdvideo.watch.download.videodownloader.R;
import com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Adapter.StatusAdapter;
import com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Utils.Common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * WhatsApp tab: lists the status images and videos WhatsApp keeps in external storage, newest
 * first, and lets each be saved to the download folder or shared.
 */
public class VideoFragment extends Fragment {

    /**
     * Lowercase only; extension() lowers the name first, so "IMG.JPG" matches "jpg".
     */
    private static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif");
    private static final List<String> VIDEOS = Arrays.asList("mp4", "3gp", "mkv", "webm");

    private RecyclerView recyclerView;
    private TextView emptyView;

    public VideoFragment() {
        // Required empty public constructor
    }

    /**
     * Folder under external storage that this tab lists; VideoFragmentB names Business WhatsApp's.
     */
    protected String statusFolder() {
        // Starts with "/" because it is appended straight to the external storage path.
        return "/WhatsApp/Media/.Statuses";
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = view.findViewById(R.id.recyclerViewStatus);
        emptyView = view.findViewById(R.id.emptyStatus);
        // Three columns of thumbnails.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listed again on every resume, since storage access may just have been granted.
        loadStatuses();
    }

    private void loadStatuses() {
        List<File> files = new ArrayList<>();
        // listFiles gives null for a missing or unreadable folder, which leaves the list empty.
        File[] all = new File(Environment.getExternalStorageDirectory() + statusFolder()).listFiles();
        if (all != null) {
            for (File file : all) {
                // Folders and other files are skipped; ".nomedia", for example, has the extension
                // "nomedia", which neither list holds.
                if (file.isFile() && (isImage(file) || isVideo(file))) {
                    files.add(file);
                }
            }
        }
        // Arguments are swapped so newer files come first; equal times keep listing order, since
        // the sort is stable.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file, File t1) {
                return Long.compare(t1.lastModified(), file.lastModified());
            }
        });

        if (files.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // A new adapter on each load, so the grid always shows the latest listing.
        recyclerView.setAdapter(new StatusAdapter(getActivity(), files, this));
    }

    /**
     * Examples: "clip.MP4" gives "mp4", "a.tar.gz" gives "gz", and a name with no dot gives "",
     * which matches neither list.
     */
    private static String extension(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf(".");
        return dot >= 0 ? name.substring(dot + 1).toLowerCase() : "";
    }

    public static boolean isImage(File file) {
        return IMAGES.contains(extension(file));
    }

    public static boolean isVideo(File file) {
        return VIDEOS.contains(extension(file));
    }

    /**
     * Copies the status into Common.APP_DIR (images) or Common.APP_DIRVid (videos), creating the
     * folder when missing; a file of the same name there is overwritten.
     */
    public void saveStatus(File file) {
        // Common's folders must be set before this runs; a null one makes new File throw.
        File folder = new File(isVideo(file) ? Common.APP_DIRVid : Common.APP_DIR);
        if (!folder.exists()) {
            // If the folder cannot be made, opening the output below throws and the catch shows
            // the error.
            folder.mkdirs();
        }
        try {
            FileInputStream inputStream = new FileInputStream(file);
            FileOutputStream fos = new FileOutputStream(new File(folder, file.getName()));
            FileChannel inChannel = inputStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), fos.getChannel());
            inputStream.close();
            fos.close();
            Toast.makeText(getActivity(), "Saved to " + folder.getAbsolutePath(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Could not save: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shares through the app's FileProvider authority, so the provider's paths must cover the
     * status folders.
     */
    public void shareStatus(File file) {
        // getUriForFile throws IllegalArgumentException for a file outside the provider's
        // configured paths.
        Uri fileUri = FileProvider.getUriForFile(getActivity(),
                "com.evmevex.hdvideo.watch.download.videodownloader.provider", file);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // Only images and videos are listed, so whatever is not a video is shared as an image.
        shareIntent.setType(isVideo(file) ? "video/*" : "image/*");
        // Lets the receiving app read the content URI without storage permission.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(shareIntent, "Share via :"));
    }
}

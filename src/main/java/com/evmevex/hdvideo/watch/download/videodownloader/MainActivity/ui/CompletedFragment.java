/*
 * Lists downloaded media found under the BestVideoDownloader folder on external storage and shows
 * it oldest first in a RecyclerView. The fileTpe field is shared state. The two toggle buttons set
 * it, getListFilesmp4 filters by it, and it is passed to each new adapter. refresh reuses it after
 * a file changes, so the active tab stays selected. The public share, hide, rename and delete
 * dialog methods each take the file to act on. Hiding copies the file into a .BestVault folder on
 * a worker thread behind a progress dialog, then deletes the source and refreshes the list on the
 * UI thread.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adsdemo.AdmobAds;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Constants;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.FileUtils;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.PathAddress;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.TinyDB;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.Adapter.AdapterMainActivitySavedRecyclerView;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.WalletActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CompletedFragment extends Fragment {
    private AdapterMainActivitySavedRecyclerView adapter;
    /**
     * The list currently shown. Each reload replaces it with a new list rather than editing it in
     * place.
     */
    private List<File> files;
    private RecyclerView recyclerView;
    GridLayoutManager gridLayoutManager;
    public LinearLayout videoWallet,emptyView;
    /**
     * Root folder that getListFilesmp4 walks; it is rebuilt in refresh from the same path.
     */
    File newf;
    /**
     * Progress dialog built from progress_dialog. It is shown while a file is copied into the
     * vault.
     */
    Dialog dialog;
    AlertDialog.Builder builder;
    TinyDB tinyDB;
    String saveFile = "";
    Button LoadVideo,LoadMusic;

    /**
     * "mp3" makes getListFilesmp4 list audio, and any other value lists video. It starts as "mp4",
     * so the first listing shows videos.
     */
    String fileTpe="mp4";



    public CompletedFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_completed, container, false);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Constants.isURL = 3;

        builder = new AlertDialog.Builder(getActivity());
        builder.setView(R.layout.progress_dialog);

        new AdmobAds(getActivity()).smallrefreshAd1(getActivity(), view.findViewById(R.id.fl_adplaceholder), (RelativeLayout) view.findViewById(R.id.banner_250),view.findViewById(R.id.native_ad_container));

        dialog = builder.create();


        // Marks the Files tab as selected and disables mmTabs through MainActivity's static views.
        // These must already be set when this fragment's view is created.
        MainActivity.mmTabs.setEnabled(false);
        MainActivity.mHome.setImageResource(R.drawable.home_normal);
        MainActivity.mDownloading.setImageResource(R.drawable.inprogress_normal);
        MainActivity.mFiles.setImageResource(R.drawable.completed_select);

        // A transparent window background lets only the inflated layout show around the spinner
        // content.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        tinyDB = new TinyDB(getActivity());

        saveFile = PathAddress.pathofdownload(getActivity()).getPath();

        newf = new File(Environment.getExternalStorageDirectory() + "/BestVideoDownloader");

        recyclerView = view.findViewById(R.id.recyclerViewMedia);
        LoadMusic = view.findViewById(R.id.LoadMusic);
        LoadVideo = view.findViewById(R.id.LoadVideo);
        // The audio button highlights itself and sets fileTpe before listing, because the filter
        // reads the field at call time.
        LoadMusic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoadMusic.setBackground(getResources().getDrawable(R.drawable.bt_bg_select));
                LoadVideo.setBackground(getResources().getDrawable(R.drawable.bt_bg));

                fileTpe="mp3";
                files = getListFilesmp4(newf);
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File file, File t1) {
                        // The long difference is reduced to 1, 0 or -1 so it can be returned as an
                        // int without overflow. For example, modified times 5000 and 2000 give
                        // 3000, which becomes 1, so the newer file sorts after the older one.
                        long k = file.lastModified() - t1.lastModified();
                        if (k > 0) {
                            k = 1;
                        } else if (file.lastModified() - t1.lastModified() == 0) {
                            k = 0;
                        } else {
                            k = -1;
                        }
                        if (k > 0) {
                            return 1;
                        }
                        if (k != 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } });



                if (files.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

                // A new adapter is built with the just-set type, so items for the chosen tab
                // replace the old ones.
                adapter = new AdapterMainActivitySavedRecyclerView(getActivity(), files, CompletedFragment.this,fileTpe);
                recyclerView.setAdapter(adapter);



            }
        });

        // The video button works like the audio button: it sets fileTpe to "mp4" first, then
        // re-lists, sorts and rebuilds the adapter.
        LoadVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LoadVideo.setBackground(getResources().getDrawable(R.drawable.bt_bg_select));
                LoadMusic.setBackground(getResources().getDrawable(R.drawable.bt_bg));


                fileTpe="mp4";
                files = getListFilesmp4(newf);
                Collections.sort(files, new Comparator<File>() {
                    @Override
                    public int compare(File file, File t1) {
                        // Same oldest-first ordering as the audio button's comparator.
                        long k = file.lastModified() - t1.lastModified();
                        if (k > 0) {
                            k = 1;
                        } else if (file.lastModified() - t1.lastModified() == 0) {
                            k = 0;
                        } else {
                            k = -1;
                        }
                        if (k > 0) {
                            return 1;
                        }
                        if (k != 0) {
                            return -1;
                        } else {
                            return 0;
                        }
                    } });



                if (files.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }

                adapter = new AdapterMainActivitySavedRecyclerView(getActivity(), files, CompletedFragment.this,fileTpe);
                recyclerView.setAdapter(adapter);


            }
        });

        // Assigned after the click handlers are attached. Those handlers can only run after
        // onViewCreated returns, and the initial listing below comes after this line.
        emptyView = view.findViewById(R.id.emptyView);

        gridLayoutManager = new GridLayoutManager(getActivity(), 3);

        // One item per row. The grid manager created above is not the one attached.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        videoWallet = view.findViewById(R.id.videoWallet);

        // Shows an interstitial first. WalletActivity opens with request code 123 once the ad is
        // dismissed, fails to load or none is available. onAdsLoaded does nothing, so a shown ad
        // delays the screen until it is closed.
        videoWallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                new AdmobAds(getActivity()).showadmobadswithoutintent(getActivity(), new AdmobAds.OnIntertistialAdsListner() {
                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsFailedToLoad(int i) {

                        startActivityForResult(new Intent(getActivity(),WalletActivity.class),123);
                    }

                    @Override
                    public void onAllEmpty() {

                        startActivityForResult(new Intent(getActivity(),WalletActivity.class),123);

                    }

                    @Override
                    public void onAdsDismissed() {
                        startActivityForResult(new Intent(getActivity(),WalletActivity.class),123);
                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onLoggingImpression() {

                    }
                });

            }
        });

        // Initial listing uses the default "mp4" type, so the video tab's content appears first.
        files = getListFilesmp4(newf);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File file, File t1) {
                // Same oldest-first ordering as the button comparators.
                long k = file.lastModified() - t1.lastModified();
                if (k > 0) {
                    k = 1;
                } else if (file.lastModified() - t1.lastModified() == 0) {
                    k = 0;
                } else {
                    k = -1;
                }
                if (k > 0) {
                    return 1;
                }
                if (k != 0) {
                    return -1;
                } else {
                    return 0;
                }
            } });



        if (files.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

        adapter = new AdapterMainActivitySavedRecyclerView(getActivity(), files, this,fileTpe);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a content URI through FileProvider with this authority, which must match a provider
     * declared in the app manifest. The read grant lets the app picked in the chooser open that
     * URI.
     */
    public void sharedialog(File file) {
        Uri fileUri = FileProvider.getUriForFile(getActivity(),
                "com.evmevex.hdvideo.watch.download.videodownloader.provider",file);

        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        startActivity(Intent.createChooser(shareIntent, "Share via :"));
    }

    /**
     * Moves the file into the hidden vault folder. The file is looked up only by name there, and a
     * clash stops the move before anything is copied.
     */
    public void hidedialog(File file) {
        FileProvider.getUriForFile(getActivity(),
                "com.evmevex.hdvideo.watch.download.videodownloader.provider",file);


        // Shown before any checks. The name-clash, success and IOException paths below each
        // dismiss it.
        dialog.show();

        // The vault folder is created on first use. mkdir makes only this last folder, under the
        // external storage root.
        File folder = new File(Environment.getExternalStorageDirectory() + "/.BestVault");
        if (!folder.exists()) {
            folder.mkdir();
        }
        // Goes by file name alone, so a vault file with the same name keeps this one out.
        final File target = new File(Environment.getExternalStorageDirectory() + "/.BestVault/" + file.getName());
        if (target.exists()) {
            dialog.dismiss();
            Toast.makeText(getActivity(), "A file with this name is already in the Wallet", Toast.LENGTH_SHORT).show();
            return;
        }
        // Captured on the UI thread before the worker starts, so the worker can post toasts and
        // the refresh back to this Activity.
        final Activity activity = getActivity();
        // The copy runs off the main thread, so the progress dialog shows while it lasts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    transferImage(file, target);
                    dialog.dismiss();
                } catch (final IOException e) {

                    // Only failures from opening or copying reach this catch. The toast is posted
                    // to the UI thread because it cannot be shown from the worker.
                    dialog.dismiss();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity,"First"+e, Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();

    }


    // Copies the file to the target, then removes the source from the media store and disk
    public void transferImage(File sourceFile, File targetFile) throws IOException
    {
        // Runs on the worker thread started by hidedialog. The activity is used for the content
        // resolver and to post work back to the UI thread.
        final Activity activity = getActivity();
        // Try-with-resources closes both streams before the source is deleted. If opening or
        // copying throws, the IOException goes to the caller and the source is left in place.
        try (FileInputStream inputStream = new FileInputStream(sourceFile);
             FileOutputStream fos = new FileOutputStream(targetFile)) {
            // inChannel.size() is read on each pass, so the loop stops once every byte of the
            // source has been written.
            FileChannel inChannel = inputStream.getChannel();

            // One transferTo call may move fewer bytes than asked, so it goes on from where it stopped.
            for (long done = 0; done < inChannel.size(); ) {
                done += inChannel.transferTo(done, inChannel.size() - done, fos.getChannel());
            }
        }

        // Second phase: removes the media store row whose DATA column equals the source's absolute
        // path, then the file itself. Any Throwable here ends in a toast and is not rethrown, so
        // the caller still dismisses the progress dialog.
        try {
            activity.getContentResolver().delete(
                    MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?",
                    new String[] { sourceFile.getAbsolutePath() });
            sourceFile.delete();
            // refresh touches views and the adapter, so it is posted to the UI thread instead of
            // run on the worker.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });

        } catch (final Throwable e) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity,"Second"+e, Toast.LENGTH_SHORT).show();
                }
            });

        }

    }

    /**
     * The file only supplies the prefilled name. The path, together with the typed text, is what
     * FileUtils.renameTarget receives.
     */
    public void renamedialog(File file, String path) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.rename_dialog, null);
        alertDialog.setView(view);
        TextView textView = view.findViewById(R.id.rename_file_text);
        textView.setText(file.getName());

        RelativeLayout nightMoodLayout ;
        nightMoodLayout=view.findViewById(R.id.NightMoodLayout);
        // The night overlay layout is shown only while Constants.isNight is set.
        if (Constants.isNight) {

            nightMoodLayout.setVisibility(View.VISIBLE);
        } else {

            nightMoodLayout.setVisibility(View.GONE);
        }



        view.findViewById(R.id.rename_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                TextView textView = view.findViewById(R.id.rename_file_text);
                // An empty name sets an inline error and returns, leaving the dialog open for
                // another try.
                if (textView.getText().length() == 0) {
                    textView.setError("enter valid name");
                    return;
                }
                FileUtils.renameTarget(path, textView.getText().toString());
                // The list is re-read from disk so the renamed entry appears in its sorted place.
                refresh();

                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Re-lists with the current fileTpe, so the active tab stays selected. It then rebuilds the
     * adapter and updates the empty view.
     */
    private void refresh() {
        newf = new File(Environment.getExternalStorageDirectory() + "/BestVideoDownloader");
        if (getListFilesmp4(newf) != null) {

            files = getListFilesmp4(newf);
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File file, File t1) {
                    long k = file.lastModified() - t1.lastModified();
                    if (k > 0) {
                        k = 1;
                    } else if (file.lastModified() - t1.lastModified() == 0) {
                        k = 0;
                    } else {
                        k = -1;
                    }
                    if (k > 0) {
                        return 1;
                    }
                    if (k != 0) {
                        return -1;
                    } else {
                        return 0;
                    }
                } });

            if (files.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter = new AdapterMainActivitySavedRecyclerView(getActivity(), files, this,fileTpe);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Asks for confirmation, then passes the path to FileUtils.deleteTarget and reloads the list.
     * The file only supplies the displayed name.
     */
    public void deletemydialog(File file, String path) {
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.delete_dialog, null);
        alertDialog.setView(view);
        // Not cancelable, so the dialog closes only through its delete or cancel button.
        alertDialog.setCancelable(false);
        TextView txt_file_text = view.findViewById(R.id.txt_file_text);

        RelativeLayout nightMoodLayout;
        nightMoodLayout=view.findViewById(R.id.NightMoodLayout);
        if (Constants.isNight) {

            nightMoodLayout.setVisibility(View.VISIBLE);

        } else {

            nightMoodLayout.setVisibility(View.GONE);

        }



        txt_file_text.setText(file.getName());
        view.findViewById(R.id.del_button).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FileUtils.deleteTarget(path);
                refresh();
                alertDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();

    }

    /**
     * Walks the folder depth-first and includes files from every subfolder. When listFiles returns
     * null (missing folder, not a directory, or no access), that folder adds nothing. The result
     * is never null, and at worst it is empty.
     */
    private List<File> getListFilesmp4(File parentDir) {
        ArrayList<File> list = new ArrayList<>();
        File[] files = parentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    list.addAll(getListFilesmp4(file));
                } else {
                    // Audio mode keeps any name whose lowercased text contains "mp3" anywhere, not
                    // only at the end.
                    if (TextUtils.equals(fileTpe,"mp3")) {

                        if (file.getName().toLowerCase().contains("mp3")) {

                            list.add(file);
                        }
                    } else  {
                        // Video mode checks the lowercased name for any of the listed tokens
                        // anywhere in it. For example, "Clip.MP4" becomes "clip.mp4" and matches
                        // on "mp4".
                        if (file.getName().toLowerCase().contains("mkv") || file.getName().toLowerCase().contains("MKV")    || file.getName().toLowerCase().contains("webm") || file.getName().toLowerCase().contains("mp4") || file.getName().toLowerCase().contains("avi") || file.getName().toLowerCase().contains("3gp") || file.getName().toLowerCase().contains("mov") || file.getName().toLowerCase().contains("flv")  || file.getName().toLowerCase().contains("MP4")) {

                            list.add(file);
                        }

                    }


                }
            }
        }
        return list;
    }

    /**
     * Returns the text from the last dot on, dot included. For example, "movie.final.mp4" gives
     * ".mp4", a name with no dot gives "", and null gives null.
     */
    public static String getExtension(String filename)
    {
        if (filename == null)
            return null;
        int index = filename.lastIndexOf(".");

        return index >= 0 ? filename.substring(index) : "";
    }
}

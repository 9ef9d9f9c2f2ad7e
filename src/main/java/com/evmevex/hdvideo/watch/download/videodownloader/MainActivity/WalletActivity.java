/*
 * Runs a PIN-locked vault screen that lists video files kept in a hidden folder on external
 * storage. Each file can be shared, renamed, deleted or moved back out. On the first visit the
 * user picks a PIN and a name, both saved in TinyDB. Later visits compare the typed PIN with the
 * saved one, and a recovery dialog reveals the PIN once the saved name is typed. The PIN overlay
 * covers the list until it is hidden. The public methods sharedialog, hidedialog, renamedialog and
 * deletemydialog each act on one file, and every change to the folder ends in refresh, which
 * rescans, re-sorts and installs a new AdapterWallet.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.MainActivity;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Constants;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.FileUtils;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.PathAddress;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.TinyDB;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.Adapter.AdapterWallet;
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

public class WalletActivity extends Activity {


    /**
     * Holds the video files found under the vault folder, oldest first after sorting; refresh
     * replaces the whole list.
     */
    private List<File> files;
    String saveFile = "";
    File newf;
    private RecyclerView recyclerView;
    private AdapterWallet adapter;
    GridLayoutManager gridLayoutManager;
    public LinearLayout emptyView;
    AlertDialog.Builder builder;
    Dialog dialog;

    EditText PIN, Email;
    TextView PINText,ForgotText;
    RelativeLayout PINLayout,NightMoodLayout;
    LinearLayout EmailLayout;
    ImageView Next,BackBtn;
    TinyDB tinyDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wallet);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        ForgotText=findViewById(R.id.ForgotText);
        NightMoodLayout=findViewById(R.id.NightMoodLayout);
        // nightOn uses NightMoodLayout, so it must stay after the findViewById call above.
        if (Constants.isNight){
            nightOn();
        }else {
            nightOff();
        }
        tinyDB=new TinyDB(this);
        ForgotText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showForgotSialog();
            }
        });

        PINLayout=findViewById(R.id.PINLayout);
        // Swallows touches so the content below the PIN overlay is not reachable
        PINLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        EmailLayout=findViewById(R.id.EmailLayout);
        PINText=findViewById(R.id.PINText);
        PIN=findViewById(R.id.PIN);
        Email=findViewById(R.id.Email);

        BackBtn=findViewById(R.id.BackBtn);
        Next=findViewById(R.id.Next);

        // An empty stored PIN marks the first visit, when the user must create a PIN instead of
        // entering one.
        if (TextUtils.equals(tinyDB.getString("myPIN"),"")){
            PINText.setText("Please Select Your PIN");
        }
        // The name field is shown only while no name is saved; whatever is typed into the field
        // named Email is what gets stored under FName.
        if (TextUtils.equals(tinyDB.getString("FName"),"")){
            EmailLayout.setVisibility(View.VISIBLE);
        }

        BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String pin=PIN.getText().toString().trim();
                String name=Email.getText().toString().trim();

                // On the first visit both fields must be filled and the PIN must be at least 5
                // characters long. For example, "1234" is rejected, while "12345" is saved along
                // with the name and the overlay is hidden. Only the length is checked here.
                if (TextUtils.equals(tinyDB.getString("myPIN"),"")) {
                    if (TextUtils.equals(pin,"") || TextUtils.equals(name,"")){
                        Toast.makeText(WalletActivity.this, "Required all fields", Toast.LENGTH_SHORT).show();
                    }else {
                        if (pin.length()<5) {
                            Toast.makeText(WalletActivity.this, "PIN should be 5 digits", Toast.LENGTH_SHORT).show();

                        }else {
                            tinyDB.putString("myPIN",pin);
                            tinyDB.putString("FName",name);
                            PINLayout.setVisibility(View.GONE);
                        }
                    }
                }else
                {

                    // On later visits a match hides the overlay, and a mismatch shows the forgot
                    // link so the name-based recovery dialog can be reached.
                    if (TextUtils.equals(pin,"")){
                        Toast.makeText(WalletActivity.this, "PIN is empty", Toast.LENGTH_SHORT).show();
                    }else if (TextUtils.equals(tinyDB.getString("myPIN"),pin)){
                        PINLayout.setVisibility(View.GONE);
                    }else {
                        ForgotText.setVisibility(View.VISIBLE);
                        Toast.makeText(WalletActivity.this, "Invalid PIN", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Built once and reused as the progress indicator while hidedialog copies a file; the
        // transparent background leaves only the layout's own content visible.
        builder = new AlertDialog.Builder(this);
        builder.setView(R.layout.progress_dialog);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));



        tinyDB = new TinyDB(this);
        saveFile = PathAddress.pathofdownload(this).getPath();
        // The vault folder sits at the root of external storage, and both the first listing and
        // refresh read from here.
        newf = new File(Environment.getExternalStorageDirectory() + "/.BestVault");
        recyclerView = findViewById(R.id.recyclerViewMedia);
        emptyView = findViewById(R.id.emptyView);
        gridLayoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Scans the vault recursively; a folder that does not exist gives an empty list, which
        // shows the empty view.
        files = getListFilesmp4(newf);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                // With d = lhs - rhs, the first part gives 1 when d > 0, and otherwise the tail
                // gives 0 when d == 0 and -1 when d < 0. The result is the sign of d, so files
                // sort oldest first. For example, times 2000 and 1000 give d = 1000 and a result
                // of 1, placing lhs after rhs.
                return ((lhs.lastModified() - rhs.lastModified()) > 0 ? 1 : ((lhs.lastModified() - rhs.lastModified()) == 0 ? 0 : -1)) > 0 ? 1 : ((lhs.lastModified() - rhs.lastModified()) == 0 ? 0 : -1) == 0 ? 0 : -1;
            }
        });
        if (files.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        adapter = new AdapterWallet(this, files, this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Typing the exact saved name shows the saved PIN inside the dialog, and anything else shows a
     * toast and a retry prompt. The match is case-sensitive and the typed text is not trimmed,
     * though the saved name was trimmed. The dialog stays open either way.
     */
    private void showForgotSialog() {

        AlertDialog forgotDialog = new AlertDialog.Builder(this).create();
        final View view = LayoutInflater.from(this).inflate(R.layout.forgot_dialog, null);
        forgotDialog.setView(view);
        final EditText editText = view.findViewById(R.id.rename_file_text);
        final TextView PINText = view.findViewById(R.id.PINText2);
        RelativeLayout NightMoodLayout=view.findViewById(R.id.NightMoodLayout);
        if (Constants.isNight){
            NightMoodLayout.setVisibility(View.VISIBLE);
        }else {
            NightMoodLayout.setVisibility(View.GONE);
        }
        view.findViewById(R.id.rename_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (TextUtils.equals(tinyDB.getString("FName"),editText.getText().toString())){
                    PINText.setText("PIN: "+tinyDB.getString("myPIN"));
                }else
                {
                    Toast.makeText(WalletActivity.this, "Incorrect Name", Toast.LENGTH_SHORT).show();
                    PINText.setText("Please Type Correct name.");
                }
            }
        });
        forgotDialog.show();
    }

    /**
     * Shares the file through a FileProvider content URI under the app's provider authority. The
     * read grant lets the receiving app open that URI, and the chooser lets the user pick the
     * target.
     */
    public void sharedialog(File file) {
        final Uri fileurl = FileProvider.getUriForFile(WalletActivity.this, "com.evmevex.hdvideo.watch.download.videodownloader" +
                ".provider", file);
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("video/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        share.putExtra(Intent.EXTRA_STREAM, fileurl);
        startActivity(Intent.createChooser(share, "Share via :"));
    }

    /**
     * Moves one vault file to the BestVideoDownloader folder at the storage root. The progress
     * dialog shows until the worker thread finishes or the move is refused, and transferImage does
     * the copy and clean-up.
     */
    public void hidedialog(File file) {
        final Uri fileurl = FileProvider.getUriForFile(WalletActivity.this, "com.evmevex.hdvideo.watch.download.videodownloader" +
                ".provider", file);


        dialog.show();
        File folder = new File(Environment.getExternalStorageDirectory() +
                "/BestVideoDownloader");
        if (!folder.exists()) {
            // mkdir creates only this one level, which is enough because its parent is the storage
            // root.
            folder.mkdir();
        }
        final File targetFile = new File(Environment.getExternalStorageDirectory() + "/BestVideoDownloader/" + file.getName());
        // A downloaded file with the same name keeps this one in the vault.
        if (targetFile.exists()) {
            dialog.dismiss();
            Toast.makeText(WalletActivity.this, "A file with this name is already in Downloads", Toast.LENGTH_SHORT).show();
            return;
        }

        // The copy runs off the main thread, so the progress dialog shows while it lasts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    transferImage(file, targetFile);
                    dialog.dismiss();

                } catch (final IOException e) {
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The "First" prefix marks a failed copy, as opposed to the "Second"
                            // toast that transferImage shows when its clean-up step fails.
                            Toast.makeText(WalletActivity.this, "First" + e, Toast.LENGTH_SHORT).show();
                        }
                    });
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Copies src to dst, then removes src from the media index and from disk, and refreshes the
     * list on the UI thread. It runs on hidedialog's worker thread, which is why all UI work goes
     * through runOnUiThread. A copy failure throws before anything is deleted, so the source stays
     * in the vault. Failures in the removal step are caught here and shown as a toast instead.
     */
    public void transferImage(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // One transferTo call may move fewer bytes than asked, so it goes on from where it stopped.
            for (long done = 0; done < inChannel.size(); ) {
                // For example, with a 10 MB file whose first call moves 8 MB, done becomes 8 MB
                // and the next call asks for the remaining 2 MB from that offset.
                done += inChannel.transferTo(done, inChannel.size() - done, outChannel);
            }
        }

        try {
            // Deletes the MediaStore row whose DATA column equals the source path, so the media
            // index no longer lists the old location. The file itself is deleted after that.
            getContentResolver().delete(MediaStore.Files.getContentUri("external"), MediaStore.MediaColumns.DATA + "=?",
                    new String[]{src.getAbsolutePath()});
            src.delete();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        } catch (final Throwable th) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(WalletActivity.this, "Second" + th, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The rename dialog is prefilled with the current name. An empty entry sets an error on the
     * field and keeps the dialog open. Otherwise FileUtils.renameTarget receives the original path
     * and the new text, and the list is rescanned.
     */
    public void renamedialog(final File file, final String path) {
        AlertDialog renameDialog = new AlertDialog.Builder(this).create();
        final View view = LayoutInflater.from(this).inflate(R.layout.rename_dialog, null);
        renameDialog.setView(view);
        ((TextView) view.findViewById(R.id.rename_file_text)).setText(file.getName());
        RelativeLayout NightMoodLayout=view.findViewById(R.id.NightMoodLayout);
        if (Constants.isNight){
            NightMoodLayout.setVisibility(View.VISIBLE);
        }else {
            NightMoodLayout.setVisibility(View.GONE);
        }
        view.findViewById(R.id.rename_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView textView = view.findViewById(R.id.rename_file_text);
                if (textView.getText().length() == 0) {
                    textView.setError("enter valid name");
                    return;
                }
                FileUtils.renameTarget(path, textView.getText().toString());
                refresh();
                renameDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                renameDialog.dismiss();
            }
        });
        renameDialog.show();
    }

    /**
     * Rescans the vault and re-sorts it oldest first with the same comparator as onCreate. It then
     * updates the empty view and swaps in a new adapter, so positions held by the old adapter no
     * longer apply.
     */
    private void refresh() {

        newf = new File(Environment.getExternalStorageDirectory() + "/.BestVault");

        if (getListFilesmp4(newf) != null) {
            files = getListFilesmp4(newf);
            Collections.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    return ((lhs.lastModified() - rhs.lastModified()) > 0 ? 1 : ((lhs.lastModified() - rhs.lastModified()) == 0 ? 0 : -1)) > 0 ? 1 : ((lhs.lastModified() - rhs.lastModified()) == 0 ? 0 : -1) == 0 ? 0 : -1;
                }
            });
            if (files.size() > 0) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            adapter = new AdapterWallet(this, files, this);
            recyclerView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The delete confirmation cannot be dismissed with back or an outside tap, so the user must
     * press delete or cancel. Delete passes the path to FileUtils.deleteTarget and then rescans.
     */
    public void deletemydialog(File file, String path) {
        AlertDialog deleteDialog = new AlertDialog.Builder(this).create();
        final View view = LayoutInflater.from(this).inflate(R.layout.delete_dialog, null);
        deleteDialog.setView(view);
        deleteDialog.setCancelable(false);
        TextView textView = view.findViewById(R.id.txt_file_text);
        RelativeLayout NightMoodLayout=view.findViewById(R.id.NightMoodLayout);
        if (Constants.isNight){
            NightMoodLayout.setVisibility(View.VISIBLE);
        }else {
            NightMoodLayout.setVisibility(View.GONE);
        }
        textView.setText(file.getName());
        view.findViewById(R.id.del_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileUtils.deleteTarget(path);
                refresh();
                deleteDialog.dismiss();
            }
        });
        view.findViewById(R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.show();
    }


    /**
     * Walks parentDir depth first, adding matching files from every subfolder. listFiles returns
     * null for a missing or unreadable folder, which gives an empty list rather than an error.
     */
    private List<File> getListFilesmp4(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<File>();
        File[] files = parentDir.listFiles();
        if (files != null) {

            for (File file : files) {
                if (file.isDirectory()) {
                    inFiles.addAll(getListFilesmp4(file));
                } else {
                    // Matches a token anywhere in the lower-cased name, not only at the end. For
                    // example, "Clip.MP4" becomes "clip.mp4" and matches on "mp4".
                    if (file.getName().toLowerCase().contains("mkv") || file.getName().toLowerCase().contains("MKV") || file.getName().toLowerCase().contains("webm") || file.getName().toLowerCase().contains("mp4") || file.getName().toLowerCase().contains("avi") || file.getName().toLowerCase().contains("3gp") || file.getName().toLowerCase().contains("mov") || file.getName().toLowerCase().contains("flv") || file.getName().toLowerCase().contains("MP4")) {
                        inFiles.add(file);
                    }
                }
            }
        }
        return inFiles;
    }

    /**
     * Returns the text from the last dot to the end, dot included; for example, "a.b.mp4" gives
     * ".mp4". A name with no dot gives an empty string, and null gives null.
     */
    public static String getExtension(String filename) {
        if (filename == null) {
            return null;
        }
        int lastIndex = filename.lastIndexOf(".");
        if (lastIndex >= 0) {
            return filename.substring(lastIndex);
        } else {
            return "";
        }

    }
    public void nightOn(){
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // screenBrightness is a fraction of full brightness, so 0.05 dims this window to 5% while
        // it is in front; together with the overlay this makes up night mode.
        float brightness = .05f;
        lp.screenBrightness = brightness;
        this.getWindow().setAttributes(lp);
        NightMoodLayout.setVisibility(View.VISIBLE);

    }


    public void nightOff(){

        NightMoodLayout.setVisibility(View.GONE);
    }
}

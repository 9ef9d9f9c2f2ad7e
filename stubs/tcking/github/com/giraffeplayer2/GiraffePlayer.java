// Stand-in for the GiraffePlayer video library's GiraffePlayer: the player is not rebuilt here,
// so play() hands the video to the system's viewer instead.
package tcking.github.com.giraffeplayer2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class GiraffePlayer {

    /**
     * Opens the video's Uri with ACTION_VIEW as "video/*". Like the player, it takes a plain file
     * path too (a Uri without scheme), which a viewer cannot open: that goes as a content Uri of the
     * app's FileProvider ("<package>.provider") with read access granted. Throws
     * ActivityNotFoundException when no app can show it; the callers catch that and show a toast.
     */
    public static void play(Context context, VideoInfo videoInfo) {
        Uri uri = videoInfo.getUri();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (uri.getScheme() == null) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(uri.getPath()));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "video/*");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

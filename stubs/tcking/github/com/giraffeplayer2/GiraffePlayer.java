// Stand-in for the GiraffePlayer video library's GiraffePlayer: the player is not rebuilt here,
// so play() hands the video to the system's viewer instead.
package tcking.github.com.giraffeplayer2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class GiraffePlayer {

    /**
     * Opens the video's Uri with ACTION_VIEW as "video/*". Throws ActivityNotFoundException when
     * no app can show it; the callers catch that and show a toast.
     */
    public static void play(Context context, VideoInfo videoInfo) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(videoInfo.getUri(), "video/*");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}

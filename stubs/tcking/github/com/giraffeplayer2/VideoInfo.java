// Stand-in for the GiraffePlayer video library's VideoInfo: the player is not rebuilt here, so
// only the video's Uri is kept; the look settings are accepted for the callers' chained calls and
// have no effect on the system viewer that GiraffePlayer.play hands the video to.
package tcking.github.com.giraffeplayer2;

import android.net.Uri;

public class VideoInfo {
    private final Uri uri;

    public VideoInfo(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public VideoInfo setTitle(String title) {
        return this;
    }

    public VideoInfo setShowTopBar(boolean showTopBar) {
        return this;
    }

    public VideoInfo setBgColor(int bgColor) {
        return this;
    }

    public VideoInfo setPortraitWhenFullScreen(boolean portraitWhenFullScreen) {
        return this;
    }
}

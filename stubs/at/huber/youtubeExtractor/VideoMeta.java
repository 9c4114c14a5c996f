/* Stand-in for YouTubeExtractor's VideoMeta: the video's id (no title or channel is read here). */
package at.huber.youtubeExtractor;

public class VideoMeta {
    private final String videoId;

    VideoMeta(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() { return videoId; }
}

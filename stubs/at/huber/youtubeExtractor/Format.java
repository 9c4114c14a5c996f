/* Stand-in for YouTubeExtractor's Format: one itag's height and audio bitrate. */
package at.huber.youtubeExtractor;

public class Format {
    private final int itag;
    private final int height;
    private final int audioBitrate;

    Format(int itag, int height, int audioBitrate) {
        this.itag = itag;
        this.height = height;
        this.audioBitrate = audioBitrate;
    }

    public int getItag() { return itag; }
    public int getHeight() { return height; }
    public int getAudioBitrate() { return audioBitrate; }
}

// Stand-in for the ExoPlayer ICY extension's (saschpe.exoplayer2.ext.icy) IcyHttpDataSource: asks for ICY metadata, reports the icy- headers, and strips the metadata blocks out of the audio.
package saschpe.exoplayer2.ext.icy;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import java.io.EOFException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * An HTTP source for SHOUTcast/Icecast streams. The GET carries "Icy-MetaData: 1". A response
 * with any icy- header goes to the headers listener. With "icy-metaint: N", the server puts a
 * metadata block after every N audio bytes: a length byte L, then L*16 bytes of text such as
 * {@code StreamTitle='Artist - Song';StreamUrl='';} padded with NULs. {@link #read} hands on the
 * audio bytes only, and each non-empty block's StreamTitle goes to the metadata listener. Both
 * listeners are called on the thread that opens and reads the source.
 */
public class IcyHttpDataSource extends DefaultHttpDataSource {

    /** Hears the icy- headers of a response. */
    public interface IcyHeadersListener {
        void onIcyHeaders(IcyHttpDataSource.IcyHeaders icyHeaders);
    }

    /** Hears each metadata block of the stream. */
    public interface IcyMetadataListener {
        void onIcyMetaData(IcyHttpDataSource.IcyMetadata icyMetadata);
    }

    /** The station's name and genre from the icy-name and icy-genre headers; "" when absent. */
    public static final class IcyHeaders {

        private final String name;
        private final String genre;

        public IcyHeaders(String name, String genre) {
            this.name = name == null ? "" : name;
            this.genre = genre == null ? "" : genre;
        }

        public String getName() {
            return name;
        }

        public String getGenre() {
            return genre;
        }
    }

    /** The StreamTitle of one metadata block; "" when the block has none. */
    public static final class IcyMetadata {

        private final String streamTitle;

        public IcyMetadata(String streamTitle) {
            this.streamTitle = streamTitle == null ? "" : streamTitle;
        }

        public String getStreamTitle() {
            return streamTitle;
        }
    }

    private static final String STREAM_TITLE = "StreamTitle='";

    private final IcyHeadersListener headersListener;
    private final IcyMetadataListener metadataListener;
    /** Audio bytes between metadata blocks; 0 when the stream has none. */
    private int metaInt;
    /** Audio bytes left before the next metadata block. */
    private int audioBytesLeft;

    public IcyHttpDataSource(String userAgent, IcyHeadersListener headersListener,
                             IcyMetadataListener metadataListener) {
        super(userAgent);
        this.headersListener = headersListener;
        this.metadataListener = metadataListener;
    }

    @Override
    public long open(Uri uri) throws IOException {
        metaInt = 0;
        audioBytesLeft = 0;
        return super.open(uri);
    }

    @Override
    protected void onConnecting(HttpURLConnection connection) throws IOException {
        connection.setRequestProperty("Icy-MetaData", "1");
    }

    @Override
    protected void onResponse(HttpURLConnection connection) throws IOException {
        boolean hasIcyHeader = false;
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            String key = header.getKey();
            if (key != null && key.toLowerCase(Locale.US).startsWith("icy-")) {
                hasIcyHeader = true;
                break;
            }
        }
        String metaIntValue = connection.getHeaderField("icy-metaint");
        if (metaIntValue != null) {
            try {
                metaInt = Math.max(0, Integer.parseInt(metaIntValue.trim()));
            } catch (NumberFormatException e) {
                metaInt = 0;
            }
        }
        audioBytesLeft = metaInt;
        if (hasIcyHeader && headersListener != null) {
            headersListener.onIcyHeaders(new IcyHeaders(
                    connection.getHeaderField("icy-name"), connection.getHeaderField("icy-genre")));
        }
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (metaInt == 0 || length == 0) {
            return super.read(buffer, offset, length);
        }
        if (audioBytesLeft == 0) {
            if (!readMetadataBlock()) {
                return -1;
            }
            audioBytesLeft = metaInt;
        }
        int count = super.read(buffer, offset, Math.min(length, audioBytesLeft));
        if (count > 0) {
            audioBytesLeft -= count;
        }
        return count;
    }

    /** Reads one metadata block and reports it when non-empty; false when the stream ended first. */
    private boolean readMetadataBlock() throws IOException {
        byte[] lengthByte = new byte[1];
        if (!readFully(lengthByte, 0, 1)) {
            return false;
        }
        int blockLength = (lengthByte[0] & 0xFF) * 16;
        if (blockLength == 0) {
            return true;
        }
        byte[] block = new byte[blockLength];
        if (!readFully(block, 0, blockLength)) {
            throw new EOFException("Stream ended inside a metadata block");
        }
        int textLength = 0;
        while (textLength < blockLength && block[textLength] != 0) {
            textLength++;
        }
        String text = new String(block, 0, textLength, StandardCharsets.UTF_8).trim();
        if (!text.isEmpty() && metadataListener != null) {
            metadataListener.onIcyMetaData(new IcyMetadata(streamTitle(text)));
        }
        return true;
    }

    /** Fills length bytes; false when the stream ends before the first byte, EOFException after. */
    private boolean readFully(byte[] target, int offset, int length) throws IOException {
        int done = 0;
        while (done < length) {
            int count = super.read(target, offset + done, length - done);
            if (count == -1) {
                if (done == 0) {
                    return false;
                }
                throw new EOFException("Stream ended inside a metadata block");
            }
            done += count;
        }
        return true;
    }

    /**
     * The value of StreamTitle='...'; in the block's text, or "" without one. The value ends at
     * the first "';" so that apostrophes inside a title are kept.
     */
    static String streamTitle(String text) {
        int start = text.indexOf(STREAM_TITLE);
        if (start < 0) {
            return "";
        }
        start += STREAM_TITLE.length();
        int end = text.indexOf("';", start);
        if (end < 0) {
            end = text.length();
        }
        return text.substring(start, end);
    }
}

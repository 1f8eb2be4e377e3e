/*
 * Serves one file of a partly downloaded torrent to a local HTTP client. The constructor binds the
 * loopback socket, and serveRange handles one accepted connection. It parses the Range header,
 * sends a 206 header, then copies the file in 128 KiB chunks, mapping each position to a torrent
 * piece and, for a missing piece, setting download deadlines and waiting for it. The volatile
 * running flag lets another thread cut both the copy and the wait short.
 */
package app.ui;

import com.frostwire.jlibtorrent.TorrentHandle;
import com.frostwire.jlibtorrent.TorrentInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.ResultKt;
import kotlin.text.Charsets;
import kotlin.text.MatchResult;
import kotlin.text.StringsKt;

/**
 * Loopback HTTP server that answers byte-range requests for one file of a torrent,
 * raising the priority of the pieces it needs and waiting for them to download.
 */
public final class TorrentFileServer {

    public final int fileIndex;
    public final long fileLength;
    public final TorrentInfo torrentInfo;
    public final File file;
    public final TorrentHandle handle;
    public final ServerSocket serverSocket;
    /**
     * Checked on every pass of the copy loop and every 100 ms of the piece wait, so clearing it
     * ends streaming within one chunk or one sleep.
     */
    public volatile boolean running = true;

    public TorrentFileServer(TorrentHandle handle, TorrentInfo torrentInfo, int fileIndex, File file, long fileLength) throws IOException {
        this.handle = handle;
        this.torrentInfo = torrentInfo;
        this.fileIndex = fileIndex;
        this.file = file;
        this.fileLength = fileLength;
        serverSocket = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"));
    }

    public final void serveRange(Socket clientSocket) throws IOException, InterruptedException {
        long rangeStart = 0L;
        // Without a Range header the whole file is sent: bytes 0 to 999 for a 1000-byte file.
        long rangeEnd = fileLength - 1L;
        InputStream inputStream = clientSocket.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, Charsets.UTF_8), 8192);
        String requestLine = reader.readLine();
        // The request line is read only to skip it, so the method and path are ignored; a closed
        // stream returns without any reply.
        if (requestLine == null) {
            return;
        }
        String line = reader.readLine();
        while (line != null && line.length() != 0) {
            if (StringsKt.startsWith(line, "Range:", true)) {
                // Only the first bytes=start-end match is used; bytes=500- keeps the end at
                // fileLength - 1, and a later Range header overrides an earlier one.
                Pattern rangePattern = Pattern.compile("bytes=(\\d+)-(\\d*)");
                Matcher matcher = rangePattern.matcher(line);
                MatchResult match = new kotlin.text.Regex(rangePattern.pattern()).find(line, 0);
                if (match != null) {
                    rangeStart = Long.parseLong(match.getGroupValues().get(1));
                    if (match.getGroupValues().get(2).length() > 0) {
                        rangeEnd = Long.parseLong(match.getGroupValues().get(2));
                    }
                }
            }
            line = reader.readLine();
        }
        if (rangeStart < 0) {
            rangeStart = 0L;
        }
        // An end past the file is clamped: bytes=900-5000 on a 1000-byte file becomes 900-999, a
        // Content-Length of 100.
        if (rangeEnd >= this.fileLength) {
            rangeEnd = this.fileLength - 1;
        }
        OutputStream out = clientSocket.getOutputStream();
        long contentLength = (rangeEnd - rangeStart) + 1;
        String responseHeader = "HTTP/1.1 206 Partial Content\r\nContent-Type: application/octet-stream\r\nAccept-Ranges: bytes\r\n" + "Content-Length: " + contentLength + "\r\n" + "Content-Range: bytes " + rangeStart + "-" + rangeEnd + "/" + this.fileLength + "\r\n" + "Connection: close\r\n\r\n";
        byte[] headerBytes = responseHeader.getBytes(Charsets.UTF_8);
        out.write(headerBytes);
        long pieceLength = torrentInfo.pieceLength();
        // Offset of this file within the torrent's joined data; adding position and dividing by
        // pieceLength gives the piece, so offset 1,000,000 plus position 100,000 with 262,144-byte
        // pieces is piece 4.
        long fileStartOffset = torrentInfo.files().fileOffset(fileIndex);
        int numPieces = torrentInfo.numPieces();
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        long position = rangeStart;
        int chunkSize = 131072;
        byte[] buffer = new byte[chunkSize];
        try {
            while (position <= rangeEnd && running) {
                int pieceIndex = (int) ((fileStartOffset + position) / pieceLength);
                byte[] chunk = buffer;
                if (!this.handle.havePiece(pieceIndex)) {
                    // Fetch the needed piece first and the next six soon after.
                    this.handle.setPieceDeadline(pieceIndex, 0);
                    // The look-ahead skips indexes past numPieces and pieces already present.
                    for (int aheadPiece = pieceIndex + 1; aheadPiece <= pieceIndex + 6; aheadPiece++) {
                        if (aheadPiece < numPieces && !this.handle.havePiece(aheadPiece)) {
                            this.handle.setPieceDeadline(aheadPiece, 1500);
                        }
                    }
                    // Wait up to 90 seconds for the piece.
                    int waitedMs = 0;
                    while (!this.handle.havePiece(pieceIndex) && running && waitedMs < 90000) {
                        Thread.sleep(100L);
                        waitedMs += 100;
                    }
                    if (!this.handle.havePiece(pieceIndex)) {
                        // A piece still missing after the wait ends the copy, so the client
                        // receives fewer bytes than the Content-Length already sent.
                        break;
                    }
                }
                // Reads up to one chunk or the rest of the range: at position 999,900 with end
                // 999,999 that is 100 bytes.
                int bytesToRead = (int) Math.min((long) chunkSize, (rangeEnd - position) + 1);
                raf.seek(position);
                int bytesRead = raf.read(chunk, 0, bytesToRead);
                if (bytesRead <= 0) {
                    // An empty read leaves position unchanged and retries the same offset after 80
                    // ms.
                    Thread.sleep(80L);
                } else {
                    out.write(chunk, 0, bytesRead);
                    position += bytesRead;
                }
                buffer = chunk;
            }
            out.flush();
        } finally {
            // The file is closed even when the copy throws, and a failure to close is discarded.
            try {
                raf.close();
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        }
    }
}

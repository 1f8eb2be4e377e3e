// Stand-in for jlibtorrent's TorrentHandle (the real jar's engine needs a native library that is not served):
// one torrent in the session. A worker thread takes its pieces from the swarm folder (the stand-in for the
// peers), checks each against the metadata's SHA-1 and writes it into the save folder: pieces with a
// deadline first, then in order; files of priority IGNORE are skipped.
package com.frostwire.jlibtorrent;

import com.frostwire.jlibtorrent.swig.torrent_flags_t;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

public final class TorrentHandle {
    private final TorrentInfo info;
    private final File saveDir;
    private final File swarmDir;
    private final Priority[] priorities;
    private final BitSet have = new BitSet();
    private final BitSet missing = new BitSet();
    private final Map<Integer, Long> deadlines = new HashMap<>();
    private volatile torrent_flags_t flags = new torrent_flags_t();
    private volatile boolean removed;

    TorrentHandle(TorrentInfo info, File saveDir, File swarmDir, Priority[] priorities) {
        this.info = info;
        this.saveDir = saveDir;
        this.swarmDir = swarmDir;
        int files = info.files().numFiles();
        this.priorities = new Priority[files];
        for (int i = 0; i < files; i++) {
            this.priorities[i] = priorities != null && i < priorities.length && priorities[i] != null ? priorities[i] : Priority.FOUR;
        }
        Thread worker = new Thread(this::work, "torrent-" + info.infoHash().toHex().substring(0, 8));
        worker.setDaemon(true);
        worker.start();
    }

    public Sha1Hash infoHash() {
        return info.infoHash();
    }

    public TorrentInfo torrentFile() {
        return info;
    }

    public boolean isValid() {
        return !removed;
    }

    public synchronized boolean havePiece(int index) {
        return have.get(index);
    }

    /** Asks for the piece within the given milliseconds; pieces with a deadline go first, the soonest first. */
    public synchronized void setPieceDeadline(int index, int deadlineMs) {
        if (!have.get(index)) {
            deadlines.put(index, System.currentTimeMillis() + deadlineMs);
            notifyAll();
        }
    }

    public synchronized void filePriority(int index, Priority priority) {
        priorities[index] = priority;
        missing.clear();
        notifyAll();
    }

    public synchronized Priority filePriority(int index) {
        return priorities[index];
    }

    public torrent_flags_t flags() {
        return flags;
    }

    public synchronized void setFlags(torrent_flags_t flags) {
        this.flags = this.flags.or_(flags);
        notifyAll();
    }

    synchronized void remove() {
        removed = true;
        notifyAll();
    }

    /** Whether a file the piece overlaps is wanted. */
    private boolean wanted(int piece) {
        FileStorage fs = info.files();
        long start = (long) piece * info.pieceLength();
        long end = start + info.pieceSize(piece);
        for (int f = 0; f < fs.numFiles(); f++) {
            long fStart = fs.fileOffset(f);
            long fEnd = fStart + fs.fileSize(f);
            if (fStart < end && start < fEnd && priorities[f] != Priority.IGNORE) {
                return true;
            }
        }
        return false;
    }

    /** The next piece to fetch, or -1: the soonest deadline, else the first wanted piece in order. */
    private synchronized int nextPiece() {
        int best = -1;
        long due = Long.MAX_VALUE;
        for (Map.Entry<Integer, Long> e : deadlines.entrySet()) {
            if (!have.get(e.getKey()) && !missing.get(e.getKey()) && e.getValue() < due) {
                due = e.getValue();
                best = e.getKey();
            }
        }
        if (best >= 0) {
            return best;
        }
        for (int p = 0; p < info.numPieces(); p++) {
            if (!have.get(p) && !missing.get(p) && wanted(p)) {
                return p;
            }
        }
        return -1;
    }

    private void work() {
        try {
            allocate();
            while (!removed) {
                int piece = nextPiece();
                if (piece < 0) {
                    synchronized (this) {
                        wait(200);
                    }
                    continue;
                }
                byte[] data = readFromSwarm(piece);
                synchronized (this) {
                    if (data == null || !Arrays.equals(TorrentInfo.sha1(data), info.pieceHash(piece))) {
                        // No peer has it (or it fails the hash check): it never arrives.
                        missing.set(piece);
                        continue;
                    }
                }
                write(piece, data);
                synchronized (this) {
                    have.set(piece);
                    deadlines.remove(piece);
                    notifyAll();
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            removed = true;
        }
    }

    /** The wanted files exist at their full size from the start, as libtorrent allocates them. */
    private void allocate() throws IOException {
        FileStorage fs = info.files();
        for (int f = 0; f < fs.numFiles(); f++) {
            if (priorities[f] == Priority.IGNORE) {
                continue;
            }
            File file = new File(saveDir, fs.filePath(f));
            file.getParentFile().mkdirs();
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                if (raf.length() != fs.fileSize(f)) {
                    raf.setLength(fs.fileSize(f));
                }
            }
        }
    }

    private byte[] readFromSwarm(int piece) {
        FileStorage fs = info.files();
        long start = (long) piece * info.pieceLength();
        byte[] data = new byte[info.pieceSize(piece)];
        for (int f = 0; f < fs.numFiles(); f++) {
            long fStart = fs.fileOffset(f);
            long from = Math.max(start, fStart);
            long to = Math.min(start + data.length, fStart + fs.fileSize(f));
            if (from >= to) {
                continue;
            }
            File source = new File(swarmDir, fs.filePath(f));
            try (RandomAccessFile raf = new RandomAccessFile(source, "r")) {
                raf.seek(from - fStart);
                raf.readFully(data, (int) (from - start), (int) (to - from));
            } catch (IOException e) {
                return null;
            }
        }
        return data;
    }

    private void write(int piece, byte[] data) throws IOException {
        FileStorage fs = info.files();
        long start = (long) piece * info.pieceLength();
        for (int f = 0; f < fs.numFiles(); f++) {
            long fStart = fs.fileOffset(f);
            long from = Math.max(start, fStart);
            long to = Math.min(start + data.length, fStart + fs.fileSize(f));
            if (from >= to || priorities[f] == Priority.IGNORE) {
                continue;
            }
            try (RandomAccessFile raf = new RandomAccessFile(new File(saveDir, fs.filePath(f)), "rw")) {
                raf.seek(from - fStart);
                raf.write(data, (int) (from - start), (int) (to - from));
            }
        }
    }
}

// Stand-in for jlibtorrent's FileStorage (the real jar's engine needs a native library that is not served):
// the files of a torrent as its metadata lists them, with their sizes and offsets in the torrent's byte stream.
package com.frostwire.jlibtorrent;

import java.util.List;

public final class FileStorage {
    private final List<String> paths;
    private final long[] sizes;
    private final long[] offsets;
    private final int pieceLength;
    private final int numPieces;

    FileStorage(List<String> paths, long[] sizes, int pieceLength, int numPieces) {
        this.paths = paths;
        this.sizes = sizes;
        this.offsets = new long[sizes.length];
        long offset = 0;
        for (int i = 0; i < sizes.length; i++) {
            offsets[i] = offset;
            offset += sizes[i];
        }
        this.pieceLength = pieceLength;
        this.numPieces = numPieces;
    }

    public int numFiles() {
        return paths.size();
    }

    /** The file's path inside the torrent, its folder names joined with '/'. */
    public String filePath(int index) {
        return paths.get(index);
    }

    public String fileName(int index) {
        String path = paths.get(index);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public long fileSize(int index) {
        return sizes[index];
    }

    public long fileOffset(int index) {
        return offsets[index];
    }

    public long totalSize() {
        return sizes.length == 0 ? 0 : offsets[sizes.length - 1] + sizes[sizes.length - 1];
    }

    public int pieceLength() {
        return pieceLength;
    }

    public int numPieces() {
        return numPieces;
    }
}

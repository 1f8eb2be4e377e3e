package app.ui;

import java.io.File;
import java.util.Comparator;

/**
 * Kinds 0 to 3, 6, 8, 9 and 10 compare obj2 to obj, giving descending order (largest or latest
 * first). Kinds 4, 5 and 7 compare obj to obj2, giving ascending order.
 */
public final class SortComparator implements Comparator {
    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                return w3.ComparisonUtils.compareValues(((DownloadItem) obj2).addedAt, ((DownloadItem) obj).addedAt);
            case 1:
                return w3.ComparisonUtils.compareValues(((EpgProgram) obj2).start, ((EpgProgram) obj).start);
            case 2:
                return w3.ComparisonUtils.compareValues(((m0.MediaFormat) ((w7.Triple) obj2).third).rank, ((m0.MediaFormat) ((w7.Triple) obj).third).rank);
            case 3:
                return w3.ComparisonUtils.compareValues(((LabelEntry) obj2).bytes, ((LabelEntry) obj).bytes);
            case 4:
                // Ascending by file modification time, so the oldest file comes first.
                return w3.ComparisonUtils.compareValues(((File) ((kotlin.Pair) obj).getFirst()).lastModified(), ((File) ((kotlin.Pair) obj2).getFirst()).lastModified());
            case 5:
                return w3.ComparisonUtils.compareValues((Integer) ((kotlin.Pair) obj).getFirst(), (Integer) ((kotlin.Pair) obj2).getFirst());
            case 6:
                return w3.ComparisonUtils.compareValues((Comparable) ((w7.Triple) obj2).first, (Comparable) ((w7.Triple) obj).first);
            case 7:
                // Plain string order on the full path, so it is case-sensitive.
                return w3.ComparisonUtils.compareValues(((TorrentFile) obj).path, ((TorrentFile) obj2).path);
            case 8:
                return w3.ComparisonUtils.compareValues(((TorrentItem) obj2).size, ((TorrentItem) obj).size);
            case 9:
                return w3.ComparisonUtils.compareValues(((TorrentItem) obj2).createTime, ((TorrentItem) obj).createTime);
            case 10:
                return w3.ComparisonUtils.compareValues(((TorrentItem) obj2).sid, ((TorrentItem) obj).sid);
            default:
                // Default kind compares integers taken from the strings, in descending order. A
                // string that yields no integer counts as 0, and a null string throws at the
                // not-null check.
                String str = (String) obj2;
                k8.Intrinsics.checkNotNull(str);
                Integer intOrNull = p8.p_2.T(p8.i_2.e0(str));
                int intValue = intOrNull != null ? intOrNull.intValue() : 0;
                String str2 = (String) obj;
                k8.Intrinsics.checkNotNull(str2);
                Integer intOrNull2 = p8.p_2.T(p8.i_2.e0(str2));
                return w3.ComparisonUtils.compareValues(Integer.valueOf(intValue), Integer.valueOf(intOrNull2 != null ? intOrNull2.intValue() : 0));
        }
    }
}

/*
 * Holds a speed with active and total peer counts as a value compared by all three fields; the
 * constructor takes the peer counts first and the speed last.
 */
package app.ui;

public final class SwarmStat {
    public final long speedBps;
    public final int activePeers;
    public final int totalPeers;

    public SwarmStat(int activePeers, int totalPeers, long speedBps) {
        this.speedBps = speedBps;
        this.activePeers = activePeers;
        this.totalPeers = totalPeers;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SwarmStat)) {
            return false;
        }
        SwarmStat swarmStat = (SwarmStat) obj;
        if (this.speedBps != swarmStat.speedBps || this.activePeers != swarmStat.activePeers || this.totalPeers != swarmStat.totalPeers) {
            return false;
        }
        return true;
    }

    /**
     * Mixes the high and low 32 bits of the speed the way Long.hashCode does, then folds in both
     * counts with 31.
     */
    @Override
    public final int hashCode() {
        long speed = this.speedBps;
        return ((((int) (speed ^ (speed >>> 32))) * 31) + this.activePeers) * 31 + this.totalPeers;
    }

    @Override
    public final String toString() {
        return "SwarmStat(speedBps=" + this.speedBps + ", activePeers=" + this.activePeers + ", totalPeers=" + this.totalPeers + ")";
    }
}

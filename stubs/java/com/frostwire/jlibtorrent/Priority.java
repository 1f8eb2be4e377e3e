// Stand-in for jlibtorrent's Priority (the real jar's engine needs a native library that is not served):
// a file's download priority; IGNORE files are not downloaded.
package com.frostwire.jlibtorrent;

public enum Priority {
    IGNORE(0),
    FOUR(4);

    private final int swig;

    Priority(int swig) {
        this.swig = swig;
    }

    public int swig() {
        return swig;
    }
}

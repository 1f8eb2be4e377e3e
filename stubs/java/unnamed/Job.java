// Stand-in under the other version's name unnamed.Job: a kotlinx.coroutines.Job as its `launch`
// copies (Coroutines, CoroutineUtils) return it, handing on to the real one.
package unnamed;

import java.util.concurrent.CancellationException;

public class Job {
    public final kotlinx.coroutines.Job job;

    public Job(kotlinx.coroutines.Job job) {
        this.job = job;
    }

    /** Job.cancel(cause) */
    public final void cancel(CancellationException cause) {
        job.cancel(cause);
    }

    public final boolean isActive() {
        return job.isActive();
    }
}

// Stand-in under the other version's name unnamed.CoroutineJob: kotlinx.coroutines.Job (see Job).
package unnamed;

public class CoroutineJob extends Job {
    public CoroutineJob(kotlinx.coroutines.Job job) {
        super(job);
    }
}

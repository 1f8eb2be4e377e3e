// Stand-in under the other version's name unnamed.LaunchedJob: kotlinx.coroutines.Job (see Job).
package unnamed;

public class LaunchedJob extends CoroutineJob {
    public LaunchedJob(kotlinx.coroutines.Job job) {
        super(job);
    }
}

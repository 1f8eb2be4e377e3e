// Stand-in under the other version's name unnamed.LoadJob: kotlinx.coroutines.Job (see Job).
package unnamed;

public class LoadJob extends LaunchedJob {
    public LoadJob(kotlinx.coroutines.Job job) {
        super(job);
    }
}

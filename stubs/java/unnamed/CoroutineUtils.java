// Stand-in under the other version's name unnamed.CoroutineUtils: kotlinx.coroutines `launch` (see Coroutines).
package unnamed;

public final class CoroutineUtils extends Coroutines {
}

// Stand-in under the other version's name unnamed.IterationErrors: the empty-iteration throw (see Errors).
package unnamed;

public final class IterationErrors extends Errors {
}

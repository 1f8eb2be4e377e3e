// Stand-in under the other version's name unnamed.ImageLoaders: coil.Coil.imageLoader(context) (see Coil).
package unnamed;

public final class ImageLoaders extends Coil {
}

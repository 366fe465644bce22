/*
 * The settings of one image request (size, shape, cache and priority), handed to the image loader
 * with a URL or a resource id, as DDImageMagician's option overloads take it. It holds no member
 * yet: members come with the loaders that read them.
 */
package taurus;

public class ImageOption {
}

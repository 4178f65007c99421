/*
 * Holds an immutable width and height pair with value equality. Two instances made from the same
 * numbers compare equal, hash alike and print as width x height.
 */
package codepro;

/**
 * An ad's width and height; two dimensions are equal when both are.
 */
public final class AdDimensions {

    private final int width;
    private final int height;

    public AdDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object obj) {
        // The instanceof check also turns null into false.
        if (!(obj instanceof AdDimensions)) {
            return false;
        }
        AdDimensions other = (AdDimensions) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Example: 320 by 50 hashes to 31*320+50 = 9970. Different pairs can still collide, since
        // 1 by 0 and 0 by 31 both give 31.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}

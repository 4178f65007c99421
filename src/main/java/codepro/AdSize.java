/*
 * Wraps an AdDimensions value as a width and height pair, with six preset constants built through
 * the private constructor. Getters, equals, hashCode and toString all delegate to the wrapped
 * dimensions, so two instances compare equal when their dimensions do, whichever constant or
 * constructor made them.
 */
package codepro;

@Deprecated
public final class AdSize {
    /**
     * Negative width and height values are stored as given, and getWidth and getHeight return them
     * unchanged.
     */
    public static final AdSize SMART_BANNER = new AdSize(-1, -2, "mb");
    public static final AdSize BANNER = new AdSize(320, 50, "mb");
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "as");
    public static final AdSize FULL_BANNER = new AdSize(468, 60, "as");
    public static final AdSize LEADERBOARD = new AdSize(728, 90, "as");
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600, "as");
    private final AdDimensions dimensions;

    private AdSize(int width, int height, String sourceName) {
        this(new AdDimensions(width, height));
    }

    public AdSize(AdDimensions dimensions) {
        this.dimensions = dimensions;
    }

    public int getWidth() {
        return this.dimensions.getWidth();
    }

    public int getHeight() {
        return this.dimensions.getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdSize)) {
            return false;
        }
        AdSize adSize = (AdSize) obj;
        return this.dimensions.equals(adSize.dimensions);
    }

    @Override
    public int hashCode() {
        return this.dimensions.hashCode();
    }

    @Override
    public String toString() {
        return this.dimensions.toString();
    }
}

package codepro;

@Deprecated
public final class AdSize {
    public static final AdSize a = new AdSize(-1, -2, "mb");
    public static final AdSize b = new AdSize(320, 50, "mb");
    public static final AdSize c = new AdSize(300, 250, "as");
    public static final AdSize d = new AdSize(468, 60, "as");
    public static final AdSize e = new AdSize(728, 90, "as");
    public static final AdSize f = new AdSize(160, 600, "as");
    private final AdDimensions g;

    /**
     * Only width and height are stored, so two sizes with equal dimensions are equal whatever the
     * third argument.
     */
    private AdSize(int width, int height, String sourceName) {
        this(new AdDimensions(width, height));
    }

    public AdSize(AdDimensions g) {
        this.g = g;
    }

    public int a() {
        return this.g.getWidth();
    }

    public int b() {
        return this.g.getHeight();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof AdSize)) {
            return false;
        }
        AdSize adSize = (AdSize) obj;
        return this.g.equals(adSize.g);
    }

    @Override
    public int hashCode() {
        return this.g.hashCode();
    }

    @Override
    public String toString() {
        return this.g.toString();
    }
}

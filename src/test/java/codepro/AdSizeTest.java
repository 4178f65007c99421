package codepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AdSizeTest {

    @Test
    public void sizesAreEqualExactlyWhenWidthAndHeightAre() {
        AdSize banner = new AdSize(new AdDimensions(320, 50));
        assertEquals(AdSize.b, banner);
        assertEquals(AdSize.b.hashCode(), banner.hashCode());
        assertEquals(AdSize.b.toString(), banner.toString());

        assertNotEquals(AdSize.b, AdSize.c);
        assertNotEquals(banner, new AdSize(new AdDimensions(320, 60)));
        assertNotEquals(banner, new AdSize(new AdDimensions(300, 50)));
    }
}

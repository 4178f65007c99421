/*
 * Checks that an AdSize made from AdDimensions of 320 by 50 matches AdSize.BANNER in equality,
 * hash and text. It also checks that a change to either the width or the height makes two sizes
 * unequal.
 */
package codepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class AdSizeTest {

    @Test
    public void sizesAreEqualExactlyWhenWidthAndHeightAre() {
        AdSize banner = new AdSize(new AdDimensions(320, 50));
        assertEquals(AdSize.BANNER, banner);
        // Equal sizes must hash alike, or hash-based collections would treat them as different
        // keys.
        assertEquals(AdSize.BANNER.hashCode(), banner.hashCode());
        assertEquals(AdSize.BANNER.toString(), banner.toString());

        assertNotEquals(AdSize.BANNER, AdSize.MEDIUM_RECTANGLE);
        // Changing only the height, 50 to 60, and then only the width, 320 to 300, must each break
        // equality.
        assertNotEquals(banner, new AdSize(new AdDimensions(320, 60)));
        assertNotEquals(banner, new AdSize(new AdDimensions(300, 50)));
    }
}

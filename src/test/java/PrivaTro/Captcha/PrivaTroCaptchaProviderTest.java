/*
 * Checks PrivaTroCaptchaProvider through generateStringToken and generateImage: the token's length
 * and alphabet, and the Base64 output decoded as a GIF, then scanned pixel by pixel for size and
 * where non-white pixels fall.
 */
package PrivaTro.Captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.Test;

public class PrivaTroCaptchaProviderTest {

	@Test
	public void tokenHasTheLengthAskedAndOnlyLowercaseLettersAToYAndDigitsOneToEight() {
		String token = new PrivaTroCaptchaProvider().generateStringToken(200);
		assertEquals(200, token.length());
		// The class leaves out z, 0 and 9, so any of those fails the test.
		assertTrue(token, token.matches("[a-y1-8]+"));
		assertTrue(token, token.matches(".*[a-y].*") && token.matches(".*[1-8].*"));
	}

	@Test
	public void imageIsABase64GifOfTheSizeAskedWithCharactersDrawnOnWhite() throws Exception {
		byte[] gif = Base64.getDecoder().decode(new PrivaTroCaptchaProvider().generateImage(200, 50, "ab12c"));
		ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(gif));
		// The reader is chosen by sniffing the decoded bytes, so the format name reflects the
		// content itself.
		ImageReader reader = ImageIO.getImageReaders(in).next();
		assertEquals("gif", reader.getFormatName().toLowerCase());
		reader.setInput(in);
		BufferedImage image = reader.read(0);
		assertEquals(200, image.getWidth());
		assertEquals(50, image.getHeight());
		// The GIF palette holds white as 0xFEFEFE, so near-white counts as white.
		int white = 0;
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 50; y++) {
				if ((image.getRGB(x, y) & 0xF0F0F0) == 0xF0F0F0) {
					white++;
				}
			}
		}
		// Of 10,000 pixels, over 5,000 must be white and at least one not, so a blank image fails
		// too.
		assertTrue("white pixels: " + white, white > 200 * 50 / 2 && white < 200 * 50);
	}

	@Test
	public void tallImageKeepsCharactersAroundMidHeight() throws Exception {
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(new PrivaTroCaptchaProvider().generateImage(200, 400, "ab12c"))));
		int inside = 0, outside = 0;
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 400; y++) {
				if ((image.getRGB(x, y) & 0xF0F0F0) != 0xF0F0F0) {
					// Rows 100 to 299 are the middle half of 400; a single dark pixel above or
					// below fails the test.
					if (y >= 100 && y < 300) {
						inside++;
					} else {
						outside++;
					}
				}
			}
		}
		assertTrue("inside: " + inside + ", outside: " + outside, inside > 0 && outside == 0);
	}
}

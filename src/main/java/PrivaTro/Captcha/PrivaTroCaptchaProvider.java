/*
 * Generates a captcha: a random token of letters and digits, then a GIF picture of a string with
 * each character drawn at its own angle, shear, font and dark color, returned as base64 text. The
 * two methods share only the SecureRandom in oRandom, and generateImage draws whatever string it
 * is given, such as a token from generateStringToken.
 */
package PrivaTro.Captcha;

import com.genexus.util.Codecs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Random;

import javax.imageio.ImageIO;

public class PrivaTroCaptchaProvider {

	/**
	 * Shared SecureRandom that picks token characters, rotation angles, colors, fonts and shears.
	 */
	private Random oRandom;

	public PrivaTroCaptchaProvider() {
		oRandom = new SecureRandom();
	}

	// returns a random string with "amountOfCharacters" characters
	public String generateStringToken(int amountOfCharacters) {
		Random upperlower = new Random((new Date().getTime()) + this.hashCode());
		Random captcha = new Random((new Date().getTime()) + this.hashCode());
		StringBuffer sb = new StringBuffer(amountOfCharacters);

		for (int x = 0; x < amountOfCharacters; x++) {
			char currentChar;
			// The clock-seeded captcha stream only decides letter versus digit, a letter about one
			// time in three; oRandom picks the character itself.
			if (captcha.nextInt(3) == 1) {
				currentChar = (char) (65 + oRandom.nextInt(25));
			} else {
				currentChar = (char) (49 + oRandom.nextInt(8));
			}
			if (upperlower.nextInt(1) == 0) {
				sb.append(Character.toLowerCase(currentChar));
			} else {
				sb.append(currentChar);
			}
		}
		return sb.toString();
	}

	public String generateImage(int width, int height, String captchaStr) {
		// Example: width 200 and a 4-character string give padX (200/5)/2 = 20 and widthToUse 180,
		// so characters start at x = 20, 65, 110 and 155.
		int padX = ((width / (captchaStr.length() + 1)) / 2);
		int widthToUse = width - padX;
		BufferedImage bg = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D oGraphics = bg.createGraphics();
		oGraphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		oGraphics.setColor(Color.white);
		oGraphics.fillRect(0, 0, width, height);
		AffineTransform originalTransform = oGraphics.getTransform();
		for (int i = 0; i <= (captchaStr.length() - 1); i++) {
			AffineTransform tx = new AffineTransform(originalTransform);
			int x = padX + ((widthToUse / captchaStr.length()) * (i));
			int y = height / 2;
			// Rotates about the character's own drawing point by an angle from -45 up to +45
			// degrees.
			tx.rotate((oRandom.nextDouble() * Math.PI / 2) - .25 * Math.PI, x, y);
			oGraphics.setTransform(tx);
			// Channels below 150 keep every character dark against the white background.
			oGraphics.setColor(new Color(oRandom.nextInt(150), oRandom.nextInt(150), oRandom.nextInt(150)));
			oGraphics.setFont(new Font(aFontNames[oRandom.nextInt(aFontNames.length)], aFontStyles[oRandom.nextInt(aFontStyles.length)], aFontEmSizes[oRandom.nextInt(aFontEmSizes.length)]));
			double shearX = oRandom.nextDouble() * 0.2;
			oGraphics.shear(shearX, 0);
			oGraphics.drawString(captchaStr.substring(i, i + 1), x, y);
			oGraphics.shear(-shearX, 0);
		}
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try {
			ImageIO.write(bg, "gif", bout);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		try {
			// Returns null if the charset is unsupported, while a failed GIF write instead
			// surfaces as a RuntimeException.
			return new String(Codecs.base64Encode(bout.toByteArray()), "GB2312");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String aFontNames[] = { Font.DIALOG, Font.DIALOG_INPUT, Font.MONOSPACED, Font.SERIF, Font.SANS_SERIF };
	private static int aFontEmSizes[] = { 15, 20, 25, 30, 35 };
	private static int aFontStyles[] = { Font.BOLD, Font.ITALIC, Font.PLAIN, (Font.BOLD | Font.ITALIC) };
}

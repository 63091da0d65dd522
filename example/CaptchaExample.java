import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

import PrivaTro.Captcha.PrivaTroCaptchaProvider;

// Does a calling program's part: arguments are the token length, width, height and output GIF file.
public class CaptchaExample {

	public static void main(String[] args) throws Exception {
		PrivaTroCaptchaProvider provider = new PrivaTroCaptchaProvider();
		String token = provider.generateStringToken(Integer.parseInt(args[0]));
		String image = provider.generateImage(Integer.parseInt(args[1]), Integer.parseInt(args[2]), token);
		// generateImage returns Base64 text, so it is decoded to raw GIF bytes before the file is
		// written.
		Files.write(Paths.get(args[3]), Base64.getDecoder().decode(image));
		System.out.println(token);
	}
}

package lannevex.printj2;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import lannevex.PSEnvironment;

/**
 * Saves the screen area of a component (also a native one such as the map browser) as an image,
 * enlarged by the resolution factor (1 normal, 2 high).
 */
public class ScreenAreaPrinter {

	private Component component;
	private int resolution;

	public ScreenAreaPrinter(Component component, int resolution) {
		this.component = component;
		this.resolution = resolution;
	}

	/**
	 * Writes the area into the pdf/document folder as "Karte_<date>_<time>.jpg" and returns the
	 * file's path.
	 * 
	 * @param format image format, e.g. "jpeg"
	 * @param quality 0 (smallest file) to 1 (best quality)
	 */
	public String saveImage(String format, float quality) throws Exception {
		// getLocationOnScreen needs the component to be showing. The capture takes whatever is
		// drawn over that area, native content included.
		Rectangle area = new Rectangle(component.getLocationOnScreen(), component.getSize());
		BufferedImage shot = new Robot().createScreenCapture(area);
		// The size is the screen size times resolution, e.g. 400x300 at 2 gives 800x600. It has no
		// alpha channel.
		BufferedImage img = new BufferedImage(area.width * resolution, area.height * resolution, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		// Bicubic smooths the enlargement when resolution is 2.
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.drawImage(shot, 0, 0, img.getWidth(), img.getHeight(), null);
		g.dispose();

		// PS.PdfOutputDir overrides "dokumente" under the PS path; mkdirs creates the folder when
		// it is missing.
		File dir = new File(PSEnvironment.getPSClientProperty("PS.PdfOutputDir", PSEnvironment.getPSPath() + "dokumente"));
		dir.mkdirs();
		// The time is to the second, so two saves within one second share a name.
		File file = new File(dir, "Karte_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
				+ (format.equalsIgnoreCase("jpeg") ? ".jpg" : "." + format));

		// next() throws NoSuchElementException when no writer supports format.
		ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		// The quality only takes effect in explicit mode. A writer that cannot compress throws
		// here.
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality);
		try (ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
			writer.setOutput(out);
			writer.write(null, new IIOImage(img, null, null), param);
		} finally {
			// This runs after try-with-resources has closed the stream, also when writing fails.
			writer.dispose();
		}
		return file.getAbsolutePath();
	}
}

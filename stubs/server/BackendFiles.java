package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Part of the replacement of the product's backend (see BackendServer), for running and testing
 * here: the files its replies name, made on request: a plain PNG for any /images/... path, the ECG
 * data behind dataPath (a synthetic waveform at the record's heart rate, in the frame format
 * util/ecg/EcgUtils reads) and the APK behind the version's linkUrl (a small zip).
 */
class BackendFiles {

	/** 96x96: a disc of one colour on a lighter ground; the colour comes from the seed. */
	static byte[] png(int seed) throws IOException {
		int rgb = (48 + (seed & 0x7f)) << 16 | (48 + (seed >> 7 & 0x7f)) << 8 | (48 + (seed >> 14 & 0x7f));
		int light = (rgb & 0xfefefe) / 2 + 0x808080;
		BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 96; y++) {
			for (int x = 0; x < 96; x++) {
				img.setRGB(x, y, (x - 48) * (x - 48) + (y - 48) * (y - 48) < 36 * 36 ? rgb : light);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/**
	 * 200 frames a second for the record's duration (10..60 s). A frame is 4 bytes: byte 0 has bit
	 * 0x80 and the 8th bits of bytes 1-3; leads I and II are 12-bit values offset by 2048
	 * (1 mV = 328); EcgUtils.analysis derives the other four leads.
	 */
	static byte[] ecg(int heartRate, long durationMs) {
		int frames = (int) Math.max(10, Math.min(60, durationMs / 1000)) * 200;
		double period = 60.0 / Math.max(30, Math.min(220, heartRate));
		ByteArrayOutputStream out = new ByteArrayOutputStream(frames * 4);
		for (int n = 0; n < frames; n++) {
			double mv = beat(((n / 200.0) % period) / period);
			int a = clamp((int) Math.round(mv * 0.6 * 328) + 2048), b = clamp((int) Math.round(mv * 328) + 2048);
			int d1 = a >> 4, d2 = ((a & 0xF) << 4) | (b >> 8), d3 = b & 0xFF;
			out.write(0x80 | (d1 >> 7) | ((d2 >> 7) << 1) | ((d3 >> 7) << 2));
			out.write(d1 & 0x7F);
			out.write(d2 & 0x7F);
			out.write(d3 & 0x7F);
		}
		return out.toByteArray();
	}

	/** P, Q, R, S and T waves (mV) at a point of the beat (0..1). */
	private static double beat(double x) {
		return wave(x, 0.15, 0.2, 0.025) + wave(x, -0.12, 0.36, 0.01) + wave(x, 1.1, 0.38, 0.012)
				+ wave(x, -0.25, 0.4, 0.01) + wave(x, 0.3, 0.65, 0.04);
	}

	private static double wave(double x, double height, double at, double width) {
		return height * Math.exp(-(x - at) * (x - at) / (2 * width * width));
	}

	private static int clamp(int v) {
		return Math.max(0, Math.min(4095, v));
	}

	static byte[] apk(String version) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write(("<!-- guardian " + version + " -->").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return out.toByteArray();
	}
}

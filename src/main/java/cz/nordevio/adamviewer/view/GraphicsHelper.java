/*
 * Static helpers that recolor, blend and convert Android bitmaps and drawables. The getColored
 * methods load a drawable resource; on API 11 and above they decode it as a mutable bitmap and
 * hand it to changeColor or changeColor2, which rewrite its pixels in place, then wrap the result
 * in a BitmapDrawable or NinePatchDrawable. Below API 11 they return the resource uncolored. Both
 * pixel methods and addBitmap modify and return the bitmap passed in, so callers must supply a
 * mutable bitmap and get no copy. convertToBitmap and drawableToBitmap render drawables onto new
 * ARGB_8888 canvases, and convertToMutable round-trips pixels through a memory-mapped temp file.
 */
package cz.nordevio.adamviewer.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;

import cz.nordevio.adamviewer.application.App;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class GraphicsHelper {


	public static int darkerColor(int color) {
		return darkerColor(color, 40);
	}

	/**
	 * Subtracts diff from each 8-bit channel and clamps at 0; the variables read bits 16, 8 and 0
	 * and Color.rgb writes them back to the same bits, so channel positions are kept. Example:
	 * 0x646464 with diff 40 gives 0x3C3C3C.
	 */
	public static int darkerColor(int color, int diff) {
		int blue = (color >> 16) & 0xFF;
		int green = (color >> 8) & 0xFF;
		int red = (color >> 0) & 0xFF;

		int average = (blue + green + red) / 3;
		// Very dark colors are lightened instead: 0x0A0A0A has average 10, so diff becomes -26 and
		// every channel rises to 36. Any input channel here is at most 74, so the result stays at
		// or below 100.
		if (average < 25) {
			diff = -26;
		}

		red = red - diff;
		if (red <= 0) red = 0;
		green = green - diff;
		if (green <= 0) green = 0;
		blue = blue - diff;
		if (blue <= 0) blue = 0;

		// Color.rgb makes the result fully opaque whatever alpha the input had.
		return Color.rgb(blue, green, red);
	}


	/**
	 * Replaces the RGB of every pixel that is not exactly opaque white with the RGB of color,
	 * keeping each pixel's own alpha. Near-white anti-aliased pixels are recolored too.
	 */
	public static Bitmap changeColor(Bitmap bmp, int color, boolean nine) {
		for (int x = 0; x < bmp.getWidth(); x++) {
			for (int y = 0; y < bmp.getHeight(); y++) {
				int pixel = bmp.getPixel(x, y);

				if (pixel != Color.WHITE) {
					int blue = (color >> 0) & 0xFF;
					int green = (color >> 8) & 0xFF;
					int red = (color >> 16) & 0xFF;
					int alpha = (pixel >> 24) & 0xFF;

					int newRed = red + 0;
					if (newRed > 0) {
						red = newRed;
					}
					int newGreen = green + 0;
					if (newGreen > 0) {
						green = newGreen;
					}
					int newBlue = blue + 0;
					if (newBlue > 0) {
						blue = newBlue;
					}
					int newcolor = (alpha << 24) | (red << 16) | (green << 8) | (blue << 0);
					bmp.setPixel(x, y, newcolor);
				}
			}
		}

		return bmp;
	}

	/**
	 * Like changeColor but recolors every pixel, white included, so only the alpha of the source
	 * survives.
	 */
	public static Bitmap changeColor2(Bitmap bmp, int color, boolean nine) {
		for (int x = 0; x < bmp.getWidth(); x++) {
			for (int y = 0; y < bmp.getHeight(); y++) {
				int pixel = bmp.getPixel(x, y);

					int blue = (color >> 0) & 0xFF;
					int green = (color >> 8) & 0xFF;
					int red = (color >> 16) & 0xFF;
					int alpha = (pixel >> 24) & 0xFF;

					int newRed = red + 0;
					if (newRed > 0) {
						red = newRed;
					}
					int newGreen = green + 0;
					if (newGreen > 0) {
						green = newGreen;
					}
					int newBlue = blue + 0;
					if (newBlue > 0) {
						blue = newBlue;
					}
					int newcolor = (alpha << 24) | (red << 16) | (green << 8) | (blue << 0);
					bmp.setPixel(x, y, newcolor);
				}

		}

		return bmp;
	}

	/**
	 * Alpha-blends add over src pixel by pixel, keeping src's alpha; add must be at least as large
	 * as src or getPixel throws.
	 */
	public static Bitmap addBitmap(Bitmap src, Bitmap add) {

		for (int x = 0; x < src.getWidth(); x++) {
			for (int y = 0; y < src.getHeight(); y++) {

				int curColor = src.getPixel(x, y);
				int blue = (curColor >> 0) & 0xFF;
				int green = (curColor >> 8) & 0xFF;
				int red = (curColor >> 16) & 0xFF;

				int addPixel = add.getPixel(x, y);
				int addblue = (addPixel >> 0) & 0xFF;
				int addgreen = (addPixel >> 8) & 0xFF;
				int addred = (addPixel >> 16) & 0xFF;
				int addalpha = (addPixel >> 24) & 0xFF;

				float part = addalpha / 255f;

				// Example: src red 200, add red 100 with alpha 128 gives part 0.502 and 200 +
				// (int)(-50.2) = 150.
				red = red + (int) ((addred - red) * part);
				green = green + (int) ((addgreen - green) * part);
				blue = blue + (int) ((addblue - blue) * part);
				int newcolor = Color.argb((curColor >> 24) & 0xFF, red, green, blue);

				src.setPixel(x, y, newcolor);
			}
		}

		return src;
	}

	public static Drawable getColoredDrawable(Context ctx, int drawableId, int color, boolean nine) {
		Resources res = App.getInstance().getResources();
		// Before API 11 the bitmap is returned as decoded.
		if (Build.VERSION.SDK_INT < 11) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap originalBitmap = BitmapFactory.decodeResource(res, drawableId, options);

			return new BitmapDrawable(res, originalBitmap);
		}
		Bitmap src;
		if (Build.VERSION.SDK_INT >= 11) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inMutable lets setPixel work on the decoded bitmap. RGB_565 has no alpha, so every
			// pixel reads as opaque and all non-white pixels take the new color.
			options.inMutable = true;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			src = BitmapFactory.decodeResource(res, drawableId, options);
		} else {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			src = convertToMutable(ctx, BitmapFactory.decodeResource(res, drawableId, options));
		}
		Bitmap bmp = changeColor(src, color, nine);
		if (nine) {
			// The chunk comes from the decoded bitmap, and the empty Rect gives the nine-patch
			// zero padding.
			byte[] chunk = bmp.getNinePatchChunk();
			return new NinePatchDrawable(res, bmp, chunk, new Rect(), null);
		}


		return new BitmapDrawable(res, bmp);

	}

	/**
	 * Because the bitmap is decoded as RGB_565, every pixel is opaque, so changeColor2 turns the
	 * whole image into a solid block of color.
	 */
	public static Drawable getColoredDrawable2(int drawableId, int color, boolean nine) {
		Resources res = App.getInstance().getResources();
		Bitmap src = null;
		if (Build.VERSION.SDK_INT < 11) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			src = BitmapFactory.decodeResource(res, drawableId, options);

			return new BitmapDrawable(res, src);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inMutable = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		src = BitmapFactory.decodeResource(res, drawableId, options);

		Bitmap bmp = changeColor2(src, color, nine);
		if (nine) {
			byte[] chunk = bmp.getNinePatchChunk();
			return new NinePatchDrawable(res, bmp, chunk, new Rect(), null);
		}

		return new BitmapDrawable(res, bmp);

	}

	/**
	 * Draws the drawable scaled to the given size on a new bitmap. setBounds changes the
	 * drawable's own bounds as a side effect, and a width or height of zero makes createBitmap
	 * throw.
	 */
	public static Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
		Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mutableBitmap);
		drawable.setBounds(0, 0, widthPixels, heightPixels);
		drawable.draw(canvas);

		return mutableBitmap;
	}

    public static Drawable getColoredActionBarIcon(Context ctx, int drawableId, int color) {
        Resources res = App.getInstance().getResources();
        Bitmap src = null;
        Bitmap bmp = null;
        if (android.os.Build.VERSION.SDK_INT < 11) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            src = BitmapFactory.decodeResource(res, drawableId, options);

            return new BitmapDrawable(res, src);
        }
        // The cast throws ClassCastException if the resource is not a bitmap drawable.
        BitmapDrawable bitmap = (BitmapDrawable) ctx.getResources().getDrawable(drawableId);
        bitmap.getBitmap().getHeight();
        bitmap.getBitmap().getWidth();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inMutable = true;
        // No config is set, so the default ARGB_8888 keeps transparency: the icon's shape is
        // tinted while transparent pixels stay transparent.
        src = BitmapFactory.decodeResource(ctx.getResources(), drawableId, options);

        bmp = changeColor2(src, color, false);


        return new BitmapDrawable(ctx.getResources(), bmp);

    }

	public static Bitmap drawableToBitmap(Drawable d) {
		if (d instanceof BitmapDrawable) {
			// A BitmapDrawable's existing bitmap is returned as is rather than redrawn.
			return ((BitmapDrawable) d).getBitmap();
		}

		// Use the intrinsic size, but never less than 1 pixel
		final int width = d.getIntrinsicWidth() > 0 ? d.getIntrinsicWidth() : 1;
		final int height = d.getIntrinsicHeight() > 0 ? d.getIntrinsicHeight() : 1;

		final Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		d.draw(canvas);

		return bitmap;
	}

	/**
	 * Produces a mutable copy by writing the pixels to a memory-mapped file in the cache directory
	 * and reading them into a new bitmap of the same size and config. imgIn is recycled, so the
	 * caller must not use it afterwards.
	 */
	public static Bitmap convertToMutable(final Context applicationContext, final Bitmap imgIn) {
		final int width = imgIn.getWidth(), height = imgIn.getHeight();
		final Bitmap.Config type = imgIn.getConfig();
		File outputFile = null;
		final File outputDir = applicationContext.getCacheDir();
		try {
			outputFile = File.createTempFile(Long.toString(System.currentTimeMillis()), null, outputDir);
			outputFile.deleteOnExit();
			final RandomAccessFile randomAccessFile = new RandomAccessFile(outputFile, "rw");
			final FileChannel channel = randomAccessFile.getChannel();
			// The mapping holds exactly rowBytes times height bytes, which is the full pixel
			// buffer.
			final MappedByteBuffer map = channel.map(FileChannel.MapMode.READ_WRITE, 0, imgIn.getRowBytes() * height);
			imgIn.copyPixelsToBuffer(map);
			imgIn.recycle();
			final Bitmap result = Bitmap.createBitmap(width, height, type);
			// copyPixelsToBuffer advanced the buffer position, and copyPixelsFromBuffer reads from
			// the current position, so it is rewound first.
			map.position(0);
			result.copyPixelsFromBuffer(map);
			channel.close();
			randomAccessFile.close();

			outputFile.delete();

			return result;
		} catch (final Exception e) {
		} finally {
			if (outputFile != null) {
				outputFile.delete();
			}
		}
		return null;
	}


}

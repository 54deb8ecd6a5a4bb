/*
 * Wraps an Android Bitmap as a game image and builds one from a resource name, a stream, a byte
 * range, raw ARGB pixels or a blank size. Byte data goes first to BitmapFactory and falls back to
 * ImageDecoder only for PNG-signed data the platform could not decode. Mutable bitmaps get a
 * Canvas and a Graphics at construction, which getGraphics hands out; immutable ones refuse
 * drawing. Every instance is registered with ScreenReferenceTracker when it is constructed.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.evsazo.android.AndroidBridgeActivity;

import java.io.IOException;
import java.io.InputStream;

public class GameImage 
{
    public Bitmap       bitmap;
    private Canvas      canvas;
    private Graphics    graphics;
    private BitmapDrawable  drawable;

    /**
     * Canvas and graphics are created only for mutable bitmaps and stay null otherwise, which is
     * why getGraphics checks mutability before using them.
     */
    public GameImage(Bitmap bitmap)
    {
        this.bitmap = bitmap;
        if (bitmap.isMutable())
        {
            this.canvas = new Canvas(bitmap);
            this.graphics = new Graphics(canvas);
        }
        ScreenReferenceTracker.track(this);
    }

    public static GameImage createBlankImage(int width, int height,
                                             Bitmap.Config rgbConfig)
    {
        Bitmap image;

        image = Bitmap.createBitmap(width, height, rgbConfig);
        // Fills every pixel with -1, the ARGB int with all bits set, so a new blank image starts
        // fully opaque white.
        image.eraseColor(-1);
        return new GameImage(image);
    }
    
    public static boolean hasTransparency(int[] rgbData)
    {
        int i;
        
        // Scans from the last pixel backward and stops at the first whose alpha byte is below
        // 0xFF; an empty array reports no transparency.
        for(i=rgbData.length-1; i >= 0; i--)
        {
            // Check the upper 8 bits from a signed int value
            if ((rgbData[i] & 0xFF000000) != 0xFF000000)
            {
                return true;
            }
        }
        return false;
    }

    public static GameImage createImage(InputStream input) throws IOException
    {
        byte[] imageData;

        imageData = AndroidBridgeActivity.readStream(input);
        return createImage(imageData, 0, imageData.length);
    }

    public static GameImage createImage(String name) throws IOException 
    {
        StringBuffer path;
        InputStream is;
        
        // Bare names are placed under /res/raw, with a slash added when missing: "logo.png" and
        // "/logo.png" both become "/res/raw/logo.png", while "/res/raw/logo.png" is used
        // unchanged.
        if(!name.startsWith("/res/raw"))
        {
            path = new StringBuffer();
            path.append("/res/raw");
            if(!name.startsWith("/"))
            {
                path.append('/');
            }
            path.append(name);
            name = path.toString();
        }
        is = GameImage.class.getResourceAsStream(name);
        if(is == null)
        {
            throw new IOException("Image.createImage failed, resource not found: "+name);
        }
        // The stream is closed in finally whether decoding succeeds or throws, and a failure while
        // closing is ignored so it cannot replace the decode result.
        try
        {
            return createImage(is);
        }
        finally
        {
            try
            {
                is.close();
            }
            catch(IOException ioe)
            {
                // ignore
            }
        }
    }

    public static GameImage createImage(byte[] imageData, int offset, int length)
    {
        int dataEnd;
        int imageDataLength;
        GameImage image;
        ImageDecoder decoder;

        imageDataLength = imageData.length;
        dataEnd = offset + length;
        
        // The end offset+length must not pass the array: offset 10 with length 20 on a 25-byte
        // array gives 30 > 25 and throws.
        if(dataEnd > imageDataLength)
        {
            throw new ArrayIndexOutOfBoundsException
                        ("Failed to create image, invalid offset/length: "+offset+" + "+length+" > "+imageDataLength);
        }
        
        image = null;
        // Try creating image using Android SDK decoder
        Bitmap androidit;
        // BitmapFactory returns null rather than throwing when it cannot decode, and that null is
        // what sends control to the fallback below.
        androidit = BitmapFactory.decodeByteArray(imageData, offset, length);
        if (androidit != null)
        {
            return new GameImage(androidit);
        }
        else
        {
            // Try creating image using own decoder
            if (ImageDecoder.isPngSignature(imageData, offset, length))
            {
                decoder = new ImageDecoder(imageData, offset, length);
                image = decoder.toGameImage();
            }
            else
            {
                throw new IllegalArgumentException
                        ("Failed to decode image!");
            }
        }
        return image;
    }
    
    public static GameImage createRGBImage(int[] rgb, int width, int height,
                                           boolean processAlpha)
    {
        Bitmap bitmap = null;
        boolean hasAlpha = false;
        
        // Alpha is examined only when asked for. With no transparent pixel the smaller RGB_565
        // config is chosen; otherwise ARGB_8888 keeps the alpha channel.
        if (processAlpha)
        {
            hasAlpha = hasTransparency(rgb);
        }
        try 
        {
            bitmap = Bitmap.createBitmap(rgb, width, height,
                                         (hasAlpha ? 
                                          Bitmap.Config.ARGB_8888 : 
                                            Bitmap.Config.RGB_565));
        }
        catch (Throwable e)
        {
            // Logs the array length and the size, or null when rgb is null, then rethrows as an
            // unchecked exception with the original cause attached.
            System.out.println("Exception in createRGBImage: "+
                               (rgb == null ? 
                                (Object) rgb : 
                                (Object) (rgb.length+" "+width+" "+height)));
            e.printStackTrace();
            throw new RuntimeException("Failed to create image", e);
        }
        return new GameImage(bitmap);
    }    
    
    public final Graphics getGraphics() 
    {
        if (!isMutable())
        {
            throw new IllegalStateException("Image is immutable");
        }
        // The canvas is reattached on each call before the single shared Graphics is returned, so
        // every caller draws through the same object.
        graphics.setCanvas(canvas);
        return graphics;
    }

    public final BitmapDrawable getDrawable() 
    {
        // Built on first request and cached, so later calls return the same drawable with
        // dithering, anti-aliasing and filtering already off.
        if (drawable == null) 
        {
            drawable = new BitmapDrawable(bitmap);
            drawable.setDither(false); // we use exact colors, no dithering
            drawable.setAntiAlias(false); // smooth is not good (it blurs pixels)
            drawable.setFilterBitmap(false); // no filtering when scaled
        }
        return drawable;
    }
    
    public final int getHeight() 
    {
        return bitmap.getHeight();
    }
    
    public final int getWidth() 
    {
        return bitmap.getWidth();
    }
    
    public final boolean isMutable()
    {
        return bitmap.isMutable();
    }
}

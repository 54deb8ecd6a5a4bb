/*
 * Holds one GameImage loaded by resource id. loadImage drops the previous image, fetches that id's
 * palette, passes it through GameEngine.appendCrc, and then loads the image with it.
 */
package unnamed;

public final class ImageHolder {
   public GameImage image;

   public ImageHolder() {
      this.destroy();
   }

   private void destroy() {
      this.image = null;
   }

   public final boolean loadImage(int id) {
      this.destroy();
      byte[] palette = Resources.getPalette(id);
      GameEngine.appendCrc(palette);
      this.image = Resources.loadImage(id, palette);
      boolean loaded;
      if(this.image != null) {
         this.image.getWidth();
         this.image.getHeight();
         loaded = true;
      } else {
         loaded = false;
      }
      // True only when Resources.loadImage gave a non-null image.
      return loaded;
   }
}

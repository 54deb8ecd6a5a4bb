/*
 * Draws part of an image after raising a negative x or y to 0 and trimming the source rectangle to
 * the image's right and bottom edges. A failed draw prints the coordinates instead of throwing.
 */
package unnamed;

public final class RegionDrawer {
    public RegionDrawer(int denominator, int precision) {
    }

    public static void drawClippedRegion(Graphics g, ImageHolder holder, int screenX, int screenY, int x, int y, int width, int height, int transform) {
        if(x<0){x=0;}
        if(y<0){y=0;}
        // Example: for an image 100 wide, x 80 with width 40 gives width 20.
        if((x+width)>holder.image.getWidth()){
            width = holder.image.getWidth()-x;
        }
        
        if((y+height)>holder.image.getHeight()){
            height = (holder.image.getHeight()-y);
        }
        
        try{
            g.drawRegion(holder.image, x, y, width, height, transform,screenX,screenY,20);
        }catch(Exception ex){
            System.out.println("imgX : "+x+" imgY: "+y+"  screenX  : "+screenX+"  screenY: "+screenY);
        }
    }
}

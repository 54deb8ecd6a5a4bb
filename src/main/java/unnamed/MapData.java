/*
 * Loads a layered sprite map through its DataReader and draws one section of it. loadData must run
 * first to fill frames (rectangles per layer) and sequences (sections of cells). initTileSets must
 * then load the image that drawSequence reads from tileSets. Each cell's flags picks both its
 * frame layer and its tile set. drawSequence walks the cells of one section and passes each one's
 * offset, rectangle and flip choice to drawFrame.
 */
package unnamed;

public final class MapData
{
    public byte layerCount;
    public DataReader reader;
    public ShortRect[][] frames;
    public LevelMap[] sequences;
    public ImageHolder[] tileSets;
    
    public MapData() {
        this.reader = new DataReader();
    }
    
    /**
     * The flag chooses the last argument of drawClippedRegion, 0 when false and 2 when true; the
     * image and the six coordinates pass through unchanged.
     */
    private static void drawFrame(final Graphics graphics, final RegionDrawer regionDrawer, final ImageHolder imageHolder, final boolean b, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
        if (!b) {
            RegionDrawer.drawClippedRegion(graphics, imageHolder, n, n2, n3, n4, n5, n6, 0);
        }
        else if (b) {
            RegionDrawer.drawClippedRegion(graphics, imageHolder, n, n2, n3, n4, n5, n6, 2);
        }
    }
    
    public final void drawSequence(final Graphics graphics, final RegionDrawer regionDrawer, final boolean b, final int n, final int n2, final int n3, final int n4, final int n5) {
        // Skips drawing when there are no sequences, n is negative or n2 is past the last section.
        if (this.sequences != null && n >= 0 && n2 < this.sequences[n].sectionCount) {
            // The loop bound is the section's originX, which loadData fills with the cell count;
            // it is a count here, not a coordinate.
            for (int n6 = this.sequences[n].sections[n2].originX, i = 0; i < n6; ++i) {
                final MapRegion mapRegion = this.sequences[n].sections[n2];
                // Cell fields are used as loadData read them: frameIndex as an x offset,
                // frameCount as a y offset, and delay as the rectangle index within layer flags.
                final int frameIndex = mapRegion.cells[i].frameIndex;
                final int frameCount = mapRegion.cells[i].frameCount;
                final int delay = mapRegion.cells[i].delay;
                final byte flags = mapRegion.cells[i].flags;
                final int originY = mapRegion.originY;
                final short x2 = this.frames[flags][delay].x2;
                final short y2 = this.frames[flags][delay].y2;
                final short y1 = this.frames[flags][delay].y1;
                final int drawY = frameCount + n4;
                short x1;
                int drawX;
                // flipped cells are mirrored inside the region width
                if (b) {
                    x1 = this.frames[flags][delay].x1;
                    // The cell is mirrored using originY as the section width. Example: originY
                    // 40, frameIndex 5, x2 10 and n3 100 give 40 - 5 - 10 + 100 = 125, where the
                    // unflipped case gives 5 + 100 = 105.
                    drawX = originY - frameIndex - x2 + n3;
                }
                else {
                    x1 = this.frames[flags][delay].x1;
                    drawX = frameIndex + n3;
                }
                final boolean looping = mapRegion.cells[i].looping;
                final int tileSet = flags + 0;
                // A cell's looping flag inverts the section-wide b, so with b true such a cell is
                // drawn with transform 0.
                drawFrame(graphics, regionDrawer, this.tileSets[tileSet], looping ? (!b) : b, drawX, drawY, x1, y1, x2, y2, n5);
            }
        }
    }
    
    public final void initTileSets(final int n) {
        // Only one ImageHolder is created, and image n is loaded into slot 0.
        this.tileSets = new ImageHolder[1];
        for (int i = 0; i < this.tileSets.length; ++i) {
            this.tileSets[i] = new ImageHolder();
        }
        this.tileSets[0].loadImage(n);
    }
    
    public final void loadData(final int size) {
        Resources.getSizeFast(size);
        // The stream holds, in order: a layer count byte, then per layer a short and its
        // rectangles. Then comes a sequence count, and per sequence a section count and two
        // skipped shorts. Each section has a cell count, a width, three skipped shorts and its
        // cells.
        this.layerCount = this.reader.readByte();
        this.frames = new ShortRect[(int)this.layerCount][];
        for (int i = 0; i < this.layerCount; ++i) {
            final short short1 = this.reader.readShort();
            this.frames[i] = new ShortRect[short1];
            short[] array = new short[4];
            // The short is divided by 8 to give the number of rectangles read, four shorts each; a
            // value of 16 reads 2.
            for (int j = 0; j < short1 >> 3; ++j) {
                for (int k = 0; k < 4; ++k) {
                    array[k] = this.reader.readShort();
                }
                this.frames[i][j] = new ShortRect(array[0], array[1], array[2], array[3]);
            }
        }
        final short short2 = this.reader.readShort();
        this.sequences = new LevelMap[short2];
        for (int l = 0; l < short2; ++l) {
            final short short3 = this.reader.readShort();
            this.reader.readShort();
            this.reader.readShort();
            this.sequences[l] = new LevelMap();
            this.sequences[l].sectionCount = short3;
            this.sequences[l].sections = new MapRegion[short3];
            for (int n = 0; n < short3; ++n) {
                final short short4 = this.reader.readShort();
                final short short5 = this.reader.readShort();
                this.reader.readShort();
                this.reader.readShort();
                this.reader.readShort();
                (this.sequences[l].sections[n] = new MapRegion()).originX = short4;
                this.sequences[l].sections[n].originY = short5;
                this.sequences[l].sections[n].cells = new FrameData[short4];
                for (int n2 = 0; n2 < short4; ++n2) {
                    this.sequences[l].sections[n].cells[n2] = new FrameData();
                    this.sequences[l].sections[n].cells[n2].frameIndex = this.reader.readShort();
                    this.sequences[l].sections[n].cells[n2].frameCount = this.reader.readShort();
                    this.sequences[l].sections[n].cells[n2].delay = this.reader.readShort();
                    // Each cell is three shorts, a boolean and a byte, read in the same order as
                    // the fields are used by drawSequence.
                    this.sequences[l].sections[n].cells[n2].looping = this.reader.readBoolean();
                    this.sequences[l].sections[n].cells[n2].flags = this.reader.readByte();
                }
            }
        }
    }
}

package SPF.spfdragonfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Critter;
import unnamed.GameImage;
import unnamed.Gob;
import unnamed.Layout;
import unnamed.MapData;
import unnamed.Resources;
import unnamed.RpChunk;
import unnamed.StringTable;

@RunWith(RobolectricTestRunner.class)
public class PacksTest {
	@Test
	public void everyImageHasTheSizeItsReaderAssumes() {
		// Each row holds a resource id, then the least width and height its reader assumes.
		int[][] sizes = { { 1024, 1, 1 }, { 2048, 1, 1 }, { 3072, 320, 1 }, { 3073, 1, 1 }, { 3074, 320, 480 }, { 3075, 1, 1 },
				{ 4097, 2, 1 }, { 6144, 186, 1 }, { 8192, 146, 1 }, { 9216, 1, 1 }, { 19458, 1, 1 }, { 19460, 320, 440 },
				{ 19463, 1, 1 }, { 19464, 320, 1 }, { 19465, 1, 1 }, { 19466, 320, 480 }, { 19467, 1, 1 } };
		for (int[] size : sizes) {
			GameImage image = Resources.getImage(size[0]);
			assertTrue(size[0] + " is " + size[1] + " x " + size[2], image.getWidth() >= size[1] && image.getHeight() >= size[2]);
		}
		// The index in this array is the critter type.
		int[] critters = { 19457, 19459, 19462, 19468, 19456, 19461, 19470 };
		for (int type = 0; type < critters.length; type++) {
			GameImage strip = Resources.getImage(critters[type]);
			// The last frame's offset plus its width is the strip's right edge; an offset of 60
			// and a width of 20 need a strip at least 80 wide.
			int frames = Critter.frameOffsetsX[type].length - 1;
			assertTrue("critter strip " + critters[type], strip.getHeight() >= Critter.frameHeights[type]
					&& strip.getWidth() >= Critter.frameOffsetsX[type][frames] + Critter.frameWidths[type][frames]);
		}
		GameImage keys = Resources.getImage(10240);
		assertTrue(keys.getWidth() >= Layout.levelThresholds[Layout.frameIdle] + Layout.levelOffsets[Layout.frameIdle]
				&& keys.getHeight() >= Layout.asciiDot + Layout.asciiSpace);
	}

	@Test
	public void fontsAndControlsAreGobSetsInsideTheirImages() {
		for (int id : new int[] { 4096, 5120, 5121, 21504 }) {
			Gob[] gobs = Resources.getGobs(id);
			assertTrue(id + " has 7 gobs", gobs.length >= 7);
			for (Gob gob : gobs) {
				// Every gob's region must lie inside its image, with at least one pixel each way.
				assertTrue(id + " region", gob.width >= 1 && gob.height >= 1 && gob.regionX + gob.width <= gob.image.getWidth()
						&& gob.regionY + gob.height <= gob.image.getHeight());
			}
		}
		Gob[] font = Resources.getGobs(4096);
		// Gob 0's frameDelay serves as the font's line height.
		assertTrue("line height", font[0].frameDelay > 0);
		assertNotEquals(255, font[3].frameDelay);
	}

	@Test
	public void textsTurretAndSoundsLoad() {
		StringTable texts = Resources.openSized(1025);
		// Ids 0 through 88 inclusive must all exist.
		for (int id = 0; id <= 88; id++) {
			assertNotNull("text " + id, texts.getString(id));
		}
		assertEquals("Yes", texts.getString(2));
		MapData turret = new MapData();
		turret.initTileSets(19469);
		turret.loadData(20480);
		assertNotNull("the indexed tile sheet with its palette", turret.tileSets[0].image);
		assertTrue(turret.sequences[0].sectionCount >= 1 && turret.sequences[0].sections[0].originX >= 1);
		int[] raw = { R.raw.rp7part1, R.raw.rp7part2, R.raw.rp7part3, R.raw.rp7part4 };
		for (int i = 0; i < raw.length; i++) {
			String path = Resources.getPath(7168 + i);
			// The name is taken from after the last '/' up to the first '.', and must match a raw
			// resource in order from 7168.
			String name = path.substring(path.lastIndexOf('/') + 1, path.indexOf('.'));
			assertEquals(path, raw[i], RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "raw", "SPF.spfdragonfly"));
		}
	}

	@Test
	public void corruptDataIsRefusedByItsReader() throws IOException {
		// Reading starts at byte 8, so the overwritten byte is the first one RpChunk sees, inside
		// the chunk id.
		byte[] pack = PacksTest.class.getResourceAsStream("/res/raw/rp1part0.rp").readAllBytes();
		pack[8] = 'X';
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(pack, 8, pack.length - 8));
		try {
			RpChunk.readChunk(in);
			throw new AssertionError("read");
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("Unknown RP chunk id"));
		}
		try {
			// 1025 is a string table, so reading it as gobs must fail at the version check.
			Resources.getGobs(1025);
			throw new AssertionError("read");
		} catch (RuntimeException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("Gob version"));
		}
	}
}

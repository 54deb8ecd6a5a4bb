package SPF.spfdragonfly;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program in its host and plays the commands of the file named by -Dinput, one a line:
 * key CODE, tap X Y, wait MS, pause, resume, size W H, shot FILE.png. The activity ends at the end
 * of the file. Run it with mvn test -Dtest=Launcher -Dinput=FILE (see the README).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void run() throws Exception {
		Host host = new Host();
		// Without -Dinput the property is null and the File constructor throws.
		for (String line : Files.readAllLines(new File(System.getProperty("input")).toPath())) {
			// A blank line splits into one empty word and falls to default.
			String[] word = line.trim().split("\\s+");
			switch (word[0]) {
			case "key":
				host.key(Integer.parseInt(word[1]));
				break;
			case "tap":
				host.tap(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
				break;
			case "wait":
				host.waitMs(Long.parseLong(word[1]));
				break;
			case "pause":
				host.pause();
				break;
			case "resume":
				host.resume();
				break;
			case "size":
				host.size(Integer.parseInt(word[1]), Integer.parseInt(word[2]));
				break;
			case "shot":
				// Parent folders are created first, so a shot may name a new folder.
				new File(word[1]).getAbsoluteFile().getParentFile().mkdirs();
				host.shot(word[1]);
				break;
			// Unknown commands are skipped; a command missing its numbers throws instead.
			default:
				break;
			}
		}
		host.finish();
	}
}

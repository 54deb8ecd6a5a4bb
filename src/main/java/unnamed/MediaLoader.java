/*
 * Creates FileStreamTask-backed audio players. A stream is copied into a numbered temp file inside
 * a cache folder; a URI is sorted by scheme, and anything without file, http or rtsp is looked up
 * as an Android raw resource by its bare lowercase name. init must run before createFromStream,
 * because it sets the cache folder, resets the shared counter and deletes files left in the
 * folder. clear deletes that folder's files again.
 */
package unnamed;

import com.evsazo.android.AndroidBridgeActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public final class MediaLoader {
	/**
	 * One counter numbers both temp files and players; init resets it to 0.
	 */
	private static int fileCounter;
	private static File cacheDir;

	static {
		String[] mediaTypes =
		{  "audio/x-ms-wma",
		  "audio/amr",
			"audio/midi",
			"audio/x-wav",
			"audio/sp-midi",
			"audio/mpeg",
			};
		String[] protocols =
		{
			"apk", "file",
		};
	}

	/**
	 * Each stream goes to its own numbered temp file. If the save fails, its error is thrown and no
	 * player is made.
	 */
	public static AudioPlayer createFromStream(InputStream is, String mediaType) throws IOException {
		// cacheDir is null until init runs, so calling this earlier throws.
		if(!cacheDir.exists()){
			cacheDir.mkdirs();
			cacheDir.exists();
		}
    	// The same index names the temp file and is passed to the player.
    	int fileIndex = fileCounter++;

    	File file = new File(cacheDir, "media" + fileIndex + ".tmp");

    	FileUtils.saveToFile(is, file);

    	return new FileStreamTask(file.getPath(), mediaType, fileIndex, true);
	}

	/**
	 * Deletes only the folder's direct children before deleting the folder itself.
	 */
	private static void deleteFolder(File folder) {
		System.out.println("deleteFolder:" + folder);
		if(folder.isDirectory()) {

			System.out.println("folder.listFiles()");

			for(final File file : folder.listFiles()) {
				System.out.println("    file.delete() file:" + file);
				file.delete();
			}
			folder.delete();
			System.out.println("    folder.delete() folder:" + folder);
		}
	}

	public static void clear(){

		clearCacheDir();
	}

	private static void clearCacheDir(){
		deleteFolder(cacheDir);
	}

    public static AudioPlayer create(String uri) {

    	// Only the first seven characters are lowercased, enough to match the schemes
    	// case-insensitively, while the path keeps its case.
    	String mediaHeader = uri.substring(0, Math.min(7, uri.length())).toLowerCase();
    	String mediaType = FileUtils.getExtension(uri);
    	String mediaPath = null;

		FileStreamTask mediaPlayer = null;

    	if(mediaHeader.startsWith("file://")) {
    		mediaPath = uri.substring("file://".length());
    	}
    	else if(mediaHeader.startsWith("http://")) {
    		mediaPath = uri;
    	}
    	else if(mediaHeader.startsWith("rtsp://")) {
    		mediaPath = uri;
    	}
    	else {
    		mediaPath = uri;
    		if(mediaHeader.startsWith("apk://"))
    		{
    			mediaPath = mediaPath.substring("apk://".length());
    		}
    		if(mediaPath.startsWith("/"))
    		{
    			mediaPath = mediaPath.substring(1);
    		}
    		if(mediaPath.startsWith("res/raw/"))
    		{
    			mediaPath = mediaPath.substring("res/raw/".length());
    		}

    		int i1 = mediaPath.indexOf('.');
    		if(i1 >= 0)
    			mediaPath = mediaPath.substring(0, i1);

    		mediaPath = mediaPath.toLowerCase();
    		AndroidBridgeActivity activity = ScreenReferenceTracker.getActivity();

    		int mediaId = activity.getResources().getIdentifier(mediaPath, "raw", activity.getPackageName());
    		mediaPlayer = new FileStreamTask(mediaId, mediaType, fileCounter++);
    	}
    	// Only the file, http and rtsp branches reach here; they use the path constructor with
    	// false, while streamed files pass true.
    	if(mediaPlayer == null) {
    		mediaPlayer = new FileStreamTask(mediaPath, mediaType, fileCounter++, false);
    	}

		return mediaPlayer;

    }

    public static void init(String path) {

    	fileCounter = 0;

    	AndroidBridgeActivity androidActivity = ScreenReferenceTracker.getActivity();
    	// The folder is the activity cache dir plus the sanitized path and "/media".
    	String name = "/" + FileUtils.sanitizeName(path) + "/media";
    	cacheDir = new File(androidActivity.getCacheDir() + name);

		clearCacheDir();
    }
}

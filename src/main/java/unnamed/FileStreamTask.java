/*
 * Player that forwards start, stop, volume and state calls to a SoundPlayer. It is built either
 * from a file path or from an int source that goes straight to SoundPlayer. When built from a path
 * with deleteOnClose set, deallocate removes that file once the player has been closed.
 */
package unnamed;

import java.io.File;

public final class FileStreamTask extends AbstractPlayer
{
    private final String tempPath;
    private final boolean deleteOnClose;
    private final SoundPlayer fileStream;
    
    public FileStreamTask(final String tempPath, final String s, final int n, final boolean deleteOnClose) {
        super(s, n);
        this.tempPath = tempPath;
        this.deleteOnClose = deleteOnClose;
        this.fileStream = new SoundPlayer(this, s, tempPath);
    }
    
    public FileStreamTask(final int n, final String s, final int n2) {
        super(s, n2);
        this.tempPath = null;
        this.deleteOnClose = false;
        this.fileStream = new SoundPlayer(this, s, n);
    }
    
    @Override
    public final void deallocate() throws Exception {
        boolean b = false;
        // A state code of 0 skips both the close and the file deletion.
        if (this.getState() != 0) {
            this.fileStream.close();
            b = true;
        }
        if (b && this.deleteOnClose) {
            new File(this.tempPath).delete();
        }
    }
    
    @Override
    public final void doStart() throws Exception {
        // Playback is skipped while the state code is 400; a loopCount of -1 makes SoundPlayer
        // loop.
        if (this.getState() != 400) {
            this.fileStream.playAndLoop(this.loopCount == -1);
        }
    }
    
    @Override
    public final void doStop() throws Exception {
        this.fileStream.stopPlayer();
    }
    
    @Override
    public final long seek(long mediaTime) throws PlayerException {
        try {
            // Playback does not move. The requested time is returned as given, or 0 if
            // checkMediaTimeAllowed throws.
            this.checkMediaTimeAllowed();
        }
        catch (Throwable t) {
            t.printStackTrace();
            mediaTime = 0L;
        }
        return mediaTime;
    }
    
    @Override
    public final int getState() {
        return (this.fileStream != null) ? this.fileStream.getStateCode() : 100;
    }
    
    @Override
    public final void setVolume(final int n) {
        this.fileStream.setVolume(n);
    }
}

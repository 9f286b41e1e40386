/*
 * Wraps a MediaPlayer built from a raw resource and replays it on completion according to a loop
 * count. After destroy the player is released and nulled, so only destroy and getDestroyed should
 * be called on the object from then on.
 */
package syderel.media;

import android.content.Context;
import android.media.MediaPlayer;

import syderel.core.IDestroy;

public class MilkMediaPlayer implements IDestroy, MediaPlayer.OnCompletionListener {
    private MediaPlayer mMediaPlayer;

    private boolean mDestroyed = false;

    @Override
    public boolean getDestroyed() {
         return mDestroyed; 
    }
    
    public MediaPlayer getMediaPlayer() {
        return mMediaPlayer;
    }
    
    /**
     * -1 repeats forever, a positive value replays that many more times, and 0 plays once.
     */
    private int mLoop;
    public MilkMediaPlayer(Context pContext , int pResId) {
        this( pContext, pResId, 0);
    }
    public MilkMediaPlayer(Context pContext , int pResId,int loop) {
        mMediaPlayer = MediaPlayer.create(pContext, pResId);
        mMediaPlayer.setOnCompletionListener(this);
        mLoop = loop;
    }
    public void pause() {
        mMediaPlayer.pause();
    }
    public void start() {
        // rewind instead of stop(): a stopped player cannot be started again without prepare()
        mMediaPlayer.seekTo(0);
        // Because of the rewind, calling start while playing restarts the sound from its
        // beginning.
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
        }
        
    }
    public void stop() {
        mMediaPlayer.stop();
    }

    @Override
    public  void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        mMediaPlayer.release();
        mMediaPlayer = null;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mLoop == -1) {
            start();
        } else if(mLoop > 0){
            --mLoop;
            start();
        }
        
    }
}

/*
 * Plays three short effects through one SoundPool, using each SoundEffect's value as an index into
 * parallel arrays of raw resource IDs and the IDs returned by load. loadSounds releases any
 * previous pool, builds a new one and loads all three; releaseSounds unloads them and drops the
 * pool; playEffect plays at the music stream's current volume only in normal ringer mode. Release
 * and play both lock the pool object they read.
 */
package net.jaldelia.android.elements.model;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import net.jaldelia.android.elements.R;

/**
 * 音を再生するクラスです。
 *
 */
public class SoundPlayer{
    /** 効果音の種類。 */
    public static enum SoundEffect {
        /**
         * Each value indexes soundResIds and soundStreamIds, so the order must match that array:
         * EXCELLENT 0, OK 1, MISS 2.
         */
        EXCELLENT (0),
        OK (1),
        MISS (2);

        private final int value;
        SoundEffect(int value) {
            this.value = value;
        }
        public int getValue() {
            return this.value;
        }
    }

    private static final int[] soundResIds = new int[] {
        R.raw.excellent,
        R.raw.ok,
        R.raw.miss
    };
    /**
     * Static, so it is shared by every SoundPlayer instance.
     */
    private static final int[] soundStreamIds = new int[soundResIds.length];
    private SoundPool soundPool = null;
    private Activity activity = null;

    /**
     * コンストラクタです。
     * @param activity このクラスを利用するアクティビティです。
     * @param load trueの場合、コンストラクタ内で音をロードします。
     */
    public SoundPlayer(Activity activity, boolean load){
        this.activity = activity;
        if ( load ){
            loadSounds();
        }
    }

    /**
     * 効果音を読み込みます。
     */
    public void loadSounds(){
        releaseSounds(); // 既にロード済みの場合は解放

        if (soundPool == null){
            // maxStreams equals the effect count, so all three can sound at once.
            soundPool = new SoundPool(soundResIds.length, AudioManager.STREAM_MUSIC, 0);
            synchronized (soundPool) {
                for (int i = 0; i < soundResIds.length; i++ ) {
                    soundStreamIds[i] = soundPool.load(activity, soundResIds[i], 1);
                    soundPool.setLoop(soundStreamIds[i], 0);
                }
            }
        }
    }

    /**
     * ロードした効果音を解放します。
     */
    public void releaseSounds() {
        // Read once into a local so the null check and the lock use the same object.
        final SoundPool soundPool = this.soundPool;
        if ( soundPool != null ) {
            synchronized (soundPool) {
                if (soundPool != null){
                    for ( int i = 0; i < soundResIds.length; i++ ) {
                        try {
                            soundPool.unload(soundStreamIds[i]);
                        } catch ( Exception e ){}
                        soundStreamIds[i] = 0;
                    }
                    try {
                        soundPool.release();
                    } catch ( Exception e ) {}
                    // loadSounds builds a new pool only when none is set.
                    this.soundPool = null;
                }
            }
        }
    }

    /**
     * 音声を再生します。
     * @param soundEffect 再生する音声。
     */
    public void playEffect(SoundEffect soundEffect){
        final SoundPool soundPool = this.soundPool;
        if ( soundPool != null ) {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            // The music stream's level as a fraction of its maximum, e.g. level 6 of 15 gives 0.4
            // for both channels.
            float volume =(float)audioManager.getStreamVolume( AudioManager.STREAM_MUSIC ) / (float)audioManager.getStreamMaxVolume( AudioManager.STREAM_MUSIC);

            // Silent and vibrate modes play nothing.
            if (AudioManager.RINGER_MODE_NORMAL ==  audioManager.getRingerMode() ) {
                synchronized (soundPool) {
                    if (soundPool != null){
                        // Priority 1, loop 0 (play once) and rate 1 (normal speed).
                        soundPool.play(soundStreamIds[soundEffect.getValue()], volume, volume, 1, 0, 1);
                    }
                }
            }
        }
    }
}

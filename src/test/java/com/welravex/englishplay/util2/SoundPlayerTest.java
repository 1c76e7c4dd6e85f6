/*
 * Robolectric tests of SoundPlayer.playAsset: one checks that a known asset reaches STARTED, the
 * other that a missing asset ends with the player released. recordCreatedPlayer must run before
 * playAsset, because its create listener captures the next MediaPlayer's shadow. ASSERT behavior
 * makes an illegal call order fail the test instead of being ignored.
 */
package com.welravex.englishplay.util2;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import com.welravex.englishplay.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.FileDescriptor;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SoundPlayerTest {

    @Test
    public void playsTheNamedAsset() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric decodes no audio: sources are told apart by their place in the package, and
        // only the expected asset is known to the player.
        DataSource.setFileDescriptorTransform(new DataSource.FileDescriptorTransform() {
            @Override
            public String toString(@NonNull FileDescriptor fd, long offset) {
                return String.valueOf(offset);
            }
        });
        AssetFileDescriptor asset = context.getAssets().openFd(AppConstants.SoundFiles.winStageSound);
        // The media info is keyed by the same descriptor, offset and length that playAsset hands
        // the player, so the player finds it; 200 is the duration in ms and 0 the preparation
        // delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(asset.getFileDescriptor(),
                asset.getStartOffset(), asset.getLength()), new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer[] created = recordCreatedPlayer();

        SoundPlayer.playAsset(context, AppConstants.SoundFiles.winStageSound);

        // STARTED means the player was prepared and then started; with ASSERT, any call made out
        // of order would have thrown.
        assertEquals(ShadowMediaPlayer.State.STARTED, created[0].getState());
    }

    @Test
    public void missingAssetReleasesThePlayerWithoutThrowing() {
        ShadowMediaPlayer[] created = recordCreatedPlayer();

        // Opening a missing asset fails; END is the state after release(), and the test returning
        // shows no exception escaped.
        SoundPlayer.playAsset(RuntimeEnvironment.getApplication(), "sound/missing.mp3");

        assertEquals(ShadowMediaPlayer.State.END, created[0].getState());
    }

    /**
     * Holds the next player that is created, set to throw on calls its state does not allow, as a
     * device does.
     */
    private static ShadowMediaPlayer[] recordCreatedPlayer() {
        // A one-element array lets the anonymous listener store the shadow; it stays null until a
        // player is created.
        final ShadowMediaPlayer[] created = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
                created[0] = shadow;
            }
        });
        return created;
    }
}

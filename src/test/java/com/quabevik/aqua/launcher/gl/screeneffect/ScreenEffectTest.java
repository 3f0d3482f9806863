/*
 * Tests the OpenGL screen effects with GLES20 shadowed by RecordingGLES20. This records the matrix
 * of every glUniformMatrix4fv call, so the tests read sprite positions from column-major matrices:
 * indices 12 and 13 hold x and y, and 15 holds w. The first two tests go through real screens and
 * poll until ScreenEffectView reports PLAY. The others build a ScreenEffectRenderer or a
 * FadingParticle directly from a hand-made EffectData or TypeValues, and call the surface
 * callbacks themselves on the test thread. settle alternates idling the main looper with sleeping,
 * so that both posted callbacks and worker-thread answers move forward.
 */
package com.quabevik.aqua.launcher.gl.screeneffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quabevik.aqua.homepackbuzz.client.api.response.ScreenEffectResponse;
import com.quabevik.aqua.homepackbuzz.server.StandInServer;
import com.quabevik.aqua.launcher.LaunchApp;
import com.quabevik.aqua.launcher.LauncherActivity;
import com.quabevik.aqua.launcher.StandInMaker;
import com.quabevik.aqua.launcher.app.settings.DesignSettingsTest;
import com.quabevik.aqua.launcher.app.settings.ScreenEffectPreviewActivity;
import com.quabevik.aqua.launcher.app.settings.ScreenEffectSettingsActivity;
import com.quabevik.aqua.launcher.gl.EffectData;
import com.quabevik.aqua.launcher.gl.GLEffectView;
import com.quabevik.aqua.launcher.gl.RenderParams;
import com.quabevik.aqua.launcher.gl.screeneffect.falling.StaggeredEffect;
import com.quabevik.aqua.launcher.gl.screeneffect.falling.TimedSpawnEffect;
import com.quabevik.aqua.launcher.gl.screeneffect.floating.FloatingEffect;
import com.quabevik.aqua.launcher.gl.screeneffect.floating.FogLayer;
import com.quabevik.aqua.launcher.gl.screeneffect.floating.RainLayer;
import com.quabevik.aqua.launcher.gl.screeneffect.floating.SparkleEffect;
import com.quabevik.aqua.launcher.gl.screeneffect.manager.ScreenEffectPlayManager;
import com.quabevik.aqua.launcher.gl.screeneffect.particle.FadingParticle;
import com.quabevik.aqua.launcher.gl.screeneffect.particle.MainParticleEffect;
import com.quabevik.aqua.launcher.gl.screeneffect.prefs.ScreenEffectPrefs;
import com.quabevik.aqua.launcher.gl.screeneffect.view.ScreenEffectView;
import com.quabevik.aqua.launcher.resources.ResourceIds;
import com.quabevik.aqua.launcher.view.BuzzSwitch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGLES20;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * OpenGL screen effects. The Homepackbuzz service (stand-in server, launcher-effect list
 * and its image path) offers an effect; chosen in ScreenEffectSettingsActivity (the settings hub's
 * screen effect row), it plays over the home screen: HomeActivity's ScreenEffectPlayManager
 * shows it in its ScreenEffectView, which loads its images and hands them to the renderer. OpenGL does not render under Robolectric, so
 * the test stands in for the GL thread (surface created and sized, frames drawn) and records the
 * sprites the renderer draws through GLES20. Then the particle rules (FadingParticle): where a
 * particle starts, how it falls and where it comes back, as its settings say.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScreenEffectTest.RecordingGLES20.class)
public class ScreenEffectTest {

    /** GLES20 on the host: Robolectric's stand-in, keeping the sprite matrices drawn. */
    @Implements(GLES20.class)
    public static class RecordingGLES20 extends ShadowGLES20 {
        /**
         * The list is static, so it outlives each test; setUp clears it and readers copy it before
         * clearing. Every upload counts as one sprite, so the counts asserted below hold only if
         * the renderer uploads one matrix per drawn sprite.
         */
        static final List<float[]> sprites = Collections.synchronizedList(new ArrayList<float[]>());

        @Implementation
        protected static void glUniformMatrix4fv(int location, int count, boolean transpose, float[] value, int offset) {
            // Only the first 16 floats after offset are kept, whatever count says. They are copied
            // so that later writes to the caller's array cannot change what was recorded.
            float[] matrix = new float[16];
            System.arraycopy(value, offset, matrix, 0, 16);
            sprites.add(matrix);
        }
    }

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The server is built with ports 0, 0 rather than startOnFixedPorts, so pointClientAt is
        // needed to aim the app's client at it.
        server = new StandInServer(0, 0).start();
        server.installClientTrust();
        StandInMaker.pointClientAt(server);
        // The sprite list is static, so it is cleared here to drop matrices recorded by an earlier
        // test.
        RecordingGLES20.sprites.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each tenth idles the main looper once and then sleeps 100 ms, so settle(20) gives about two
     * seconds of wall time.
     */
    private static void settle(int tenths) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
    }

    /**
     * A depth-first walk over the tree. A ViewGroup whose title view's text equals title returns
     * its switchWidget; views that are not groups are skipped, and null means no match.
     */
    private static BuzzSwitch switchOfRow(View view, String title) {
        if (view instanceof ViewGroup) {
            View titleView = view.findViewById(ResourceIds.Id.title);
            if (titleView instanceof TextView && title.contentEquals(((TextView) titleView).getText()))
                return view.findViewById(ResourceIds.Id.switchWidget);
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                BuzzSwitch found = switchOfRow(((ViewGroup) view).getChildAt(i), title);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * These are the same settings that publishSnow sends: moveTo 0, twelve main particles and a
     * scale range of 0.5 to 1.
     */
    private static ScreenEffectResponse.TypeValues snow() {
        ScreenEffectResponse.TypeValues values = new ScreenEffectResponse.TypeValues();
        values.setMoveTo(0);
        values.setMainParticleCount(12);
        values.setParticleScaleMin(0.5f);
        values.setParticleScaleMax(1f);
        return values;
    }

    /** The service offers Snow (id 7): twelve falling flakes of one image. */
    private void publishSnow() throws Exception {
        // A 16 by 16 opaque white image is encoded as PNG. It is the only image, under the name
        // "snow.png", in the second map given to publishScreenEffect; the third map is empty.
        Bitmap flake = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        flake.eraseColor(0xffffffff);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        flake.compress(Bitmap.CompressFormat.PNG, 100, png);
        Map<String, Object> effect = new LinkedHashMap<String, Object>();
        effect.put("id", 7);
        effect.put("type", 0);
        effect.put("menuTitleKo", "Snow");
        effect.put("menuTitleEn", "Snow");
        // The type values must match snow(), because the first test counts twelve sprites, one for
        // each mainParticleCount.
        Map<String, Object> typeValues = new HashMap<String, Object>();
        typeValues.put("moveTo", 0);
        typeValues.put("mainParticleCount", 12);
        typeValues.put("particleScaleMin", 0.5);
        typeValues.put("particleScaleMax", 1.0);
        effect.put("typeValues", typeValues);
        server.publishScreenEffect(effect, Collections.singletonMap("snow.png", png.toByteArray()), Collections.<String, byte[]>emptyMap());
    }

    @Test
    public void effectChosenInSettingsStartsItsParticles() throws Exception {
        publishSnow();

        // installApps runs before home is built.
        LaunchApp.installApps();
        ActivityController<LauncherActivity> home = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        settle(20);
        ScreenEffectView effectView = home.get().findViewById(ResourceIds.Id.screen_effect_view);
        // No effect has been chosen yet, so the home screen's effect view starts idle.
        assertEquals(ScreenEffectPlayManager.ScreenEffectPlay.PlayStatus.IDLE, effectView.getStatus());

        // The user leaves home for the settings hub's screen effect row and turns Snow on.
        home.pause();
        // The settings screen opens with the hub's intent for the screen effect row, built by
        // DesignSettingsTest.fromHub.
        ScreenEffectSettingsActivity settings = Robolectric.buildActivity(ScreenEffectSettingsActivity.class,
                DesignSettingsTest.fromHub(ResourceIds.StringIds.settings_title_screen_effect)).setup().get();
        BuzzSwitch snowSwitch = null;
        // The Snow row appears only after the effect list comes from the server. The list is
        // measured and laid out at 1080 by 1920 each round so its row views exist, for up to 300
        // rounds.
        for (int i = 0; i < 300 && snowSwitch == null; i++) {
            settle(1);
            ListView list = settings.findViewById(android.R.id.list);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            snowSwitch = switchOfRow(list, "Snow");
        }
        assertNotNull("the settings list no Snow effect", snowSwitch);
        snowSwitch.performClick();
        // Switching on is not stored at once: a dialog is shown first, and the stored id is
        // checked only after its positive button.
        settle(2);
        // The battery warning comes first; the user agrees.
        Dialog warning = ShadowDialog.getLatestDialog();
        warning.findViewById(ResourceIds.Id.positiveButton).performClick();
        settle(2);
        // The stored id is 7, the id given in publishSnow.
        assertEquals(7L, (long) ScreenEffectPrefs.playScreenEffectId.get(settings));

        // Back home, the effect is shown and its images load from the service.
        home.resume();
        // The images load from the server after resume, so the test polls up to 150 rounds of
        // about 100 ms each for PLAY.
        for (int i = 0; i < 150 && effectView.getStatus() != ScreenEffectPlayManager.ScreenEffectPlay.PlayStatus.PLAY; i++)
            settle(1);
        assertEquals(ScreenEffectPlayManager.ScreenEffectPlay.PlayStatus.PLAY, effectView.getStatus());

        // Standing in for the GL thread: the surface is created and sized, then frames are drawn.
        Field field = ScreenEffectView.class.getDeclaredField("renderer");
        // renderer is a private field of ScreenEffectView, so it is read through reflection.
        field.setAccessible(true);
        ScreenEffectRenderer renderer = (ScreenEffectRenderer) field.get(effectView);
        // GL10 and EGLConfig are passed as null, so this works only while the renderer leaves
        // those arguments unused. The 1080 by 1920 size comes before the first frame.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 1920);
        assertEquals(1, renderer.getEffectCount());
        // With effect type 0, the single effect is a MainParticleEffect.
        assertTrue(renderer.getEffect(0) instanceof MainParticleEffect);

        renderer.onDrawFrame(null);
        // The first frame's matrices are copied and the list is cleared, so the second list holds
        // only the second frame.
        List<float[]> first = new ArrayList<float[]>(RecordingGLES20.sprites);
        RecordingGLES20.sprites.clear();
        // The 50 ms pause gives the particles time to move between the two frames.
        Thread.sleep(50);
        renderer.onDrawFrame(null);
        List<float[]> second = new ArrayList<float[]>(RecordingGLES20.sprites);
        // One sprite a particle, each frame; each one lower on the screen than the frame before.
        assertEquals(12, first.size());
        assertEquals(12, second.size());
        for (int i = 0; i < 12; i++) {
            // y is taken as m[13] / m[15], the translation divided by w. Matrices are compared
            // index by index, so this relies on the particles being drawn in the same order in
            // each frame.
            float y1 = first.get(i)[13] / first.get(i)[15];
            float y2 = second.get(i)[13] / second.get(i)[15];
            assertTrue("particle " + i + " did not fall: " + y1 + " -> " + y2, y2 < y1);
        }
    }

    @Test
    public void notificationOpensThePreviewPlayingTheEffect() throws Exception {
        publishSnow();
        // A screen effect notification is tapped: its broadcast opens the preview of its link.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.quabevik.aqua.launcher.action.SCREEN_EFFECT_NOTI_RECEIVED",
                Uri.parse("aqua://launcher/screeneffect/preview?id=7&type=share&from=notification"))
                .setClass(RuntimeEnvironment.getApplication(), ScreenEffectNotiBroadcastReceiver.class));
        // settle(2) gives the receiver time to handle the broadcast and start its screen.
        settle(2);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("the broadcast opened nothing", started);
        // The intent is resolved through the package manager, so this checks that the app's
        // declared activities map it to the preview screen, not only the class set on the intent.
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started, 0);
        assertNotNull("no screen takes the preview link", screen);
        assertEquals(ScreenEffectPreviewActivity.class.getName(), screen.activityInfo.name);

        ScreenEffectPreviewActivity preview = Robolectric.buildActivity(ScreenEffectPreviewActivity.class, started).setup().get();
        ScreenEffectView effectView = preview.findViewById(ResourceIds.Id.screen_effect_view);
        for (int i = 0; i < 150 && effectView.getStatus() != ScreenEffectPlayManager.ScreenEffectPlay.PlayStatus.PLAY; i++)
            settle(1);
        assertEquals(ScreenEffectPlayManager.ScreenEffectPlay.PlayStatus.PLAY, effectView.getStatus());
        // The playing effect's id is 7, the link's id parameter, which matches the effect that
        // publishSnow offered.
        assertEquals(7L, effectView.getEffectId());
    }

    @Test
    public void notificationLinkWithoutIdStillOpensItsScreen() throws Exception {
        // A notification link that carries no effect id: the link still opens, nothing crashes.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.quabevik.aqua.launcher.action.SCREEN_EFFECT_NOTI_RECEIVED",
                Uri.parse("aqua://launcher/screeneffect/preview?type=share&from=notification"))
                .setClass(RuntimeEnvironment.getApplication(), ScreenEffectNotiBroadcastReceiver.class));
        // Nothing is published in this test and the link has no id. The only requirement is that
        // the receiver still starts an activity.
        settle(2);
        assertNotNull("the broadcast opened nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * The falling (1) and floating (2) types build the layers their settings name (sub images:
     * spawned flakes, rain or sparkles by moveTo; fog by its count), and draws their sprites (the
     * falling flakes come in one a tenth of a second).
     */
    @Test
    public void eachEffectTypeBuildsTheLayersItsSettingsName() throws Exception {
        // One 16 by 16 bitmap serves as both the main and the sub image, so every layer has a
        // texture.
        final Map<String, Bitmap> images = Collections.singletonMap("a.png", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        final ScreenEffectResponse.TypeValues values = snow();
        values.setFogCount(2);
        EffectData data = new EffectData() {
            public Map<String, Bitmap> getMainImages() { return images; }
            public Map<String, Bitmap> getSubImages() { return images; }
            public ScreenEffectResponse.TypeValues getOptions() { return values; }
        };
        // Each row gives the effect type, then moveTo, then the classes of the effects expected in
        // order. For example, {2, 1, SparkleEffect, FloatingEffect, FogLayer} expects three
        // effects with SparkleEffect first. That is why the count is c.length - 2.
        Object[][] cases = {{1, 0, StaggeredEffect.class, TimedSpawnEffect.class},
                {2, 0, RainLayer.class, FloatingEffect.class, FogLayer.class},
                {2, 1, SparkleEffect.class, FloatingEffect.class, FogLayer.class}};
        for (Object[] c : cases) {
            values.setMoveTo((Integer) c[1]);
            // The error listener throws, so any error the renderer reports fails the test instead
            // of being dropped.
            ScreenEffectRenderer renderer = new ScreenEffectRenderer(RuntimeEnvironment.getApplication(), new ScreenEffectRenderer.ErrorListener() {
                public void onError(Throwable t) { throw new AssertionError(t); }
            });
            // The type and data are set before the surface callbacks, and the effects are counted
            // after the frames drawn by those callbacks.
            renderer.setEffectType((Integer) c[0]);
            renderer.setEffectData(data);
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, 1080, 1920);
            renderer.onDrawFrame(null);
            // The 400 ms pause lets the falling type spawn flakes, so the second frame has sprites
            // to draw. Clearing the list first means only that frame is counted.
            Thread.sleep(400);
            RecordingGLES20.sprites.clear();
            renderer.onDrawFrame(null);
            assertEquals(c.length - 2, renderer.getEffectCount());
            for (int i = 2; i < c.length; i++)
                assertTrue(c[i] + " at " + (i - 2), ((Class<?>) c[i]).isInstance(renderer.getEffect(i - 2)));
            assertFalse("type " + c[0] + " drew nothing", RecordingGLES20.sprites.isEmpty());
        }
    }

    @Test
    public void particlesStartAboveTheScreenFallAndComeBackAtTheTop() {
        // setup gets an identity matrix and a 1000 by 2000 area. The checks below therefore expect
        // the centre at 0, a half width of 500 and a half height of 1000.
        GLEffectView view = new GLEffectView(RuntimeEnvironment.getApplication());
        float[] identity = new float[16];
        android.opengl.Matrix.setIdentityM(identity, 0);
        FadingParticle particle = new FadingParticle(view.getEffectHost(), new RenderParams.Texture("snow.png", 1, 16, 16), false, snow());
        particle.setup(identity, 1000, 2000);
        particle.update();
        float[] model = particle.getModelMatrix();
        // Starts above the top edge (y up, the centre at 0): between half a height and one and a half.
        assertTrue(model[13] > 1000 && model[13] <= 3000);
        // x stays within the half width plus 5%, that is |x| ≤ 500 × 1.05 = 525.
        assertTrue(Math.abs(model[12]) <= 500 * 1.05f);
        // Its size is the settings' scale range.
        assertTrue(model[0] >= 0.5f && model[0] <= 1f);

        float previous = model[13];
        float previousX = model[12];
        boolean cameBack = false;
        // The loop allows up to 20000 updates for the particle to leave the screen and come back,
        // and stops at the first return.
        for (int i = 0; i < 20000 && !cameBack; i++) {
            particle.update();
            float y = particle.getModelMatrix()[13];
            // A rise in y can only be the return to the top, because every other step must go
            // down.
            if (y > previous) {
                // Out past the bottom edge or a side (5% beyond), it comes back at the top.
                assertTrue(previous < -1000 || Math.abs(previousX) > 500);
                // After leaving below y = -1000 or beyond |x| = 500, it comes back at exactly y =
                // 1001, one unit above the top edge.
                assertEquals(1001f, y, 0.001f);
                cameBack = true;
            } else {
                assertTrue("it only falls", y < previous);
            }
            previous = y;
            previousX = particle.getModelMatrix()[12];
        }
        assertTrue("the particle never came back", cameBack);
    }
}

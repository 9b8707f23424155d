package com.telsaria.babyfruits.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Transparent overlay over an activity's content that bursts views into particles coloured from
 * a snapshot of the view.
 */
public class ExplosionField extends View {
    private static final int PARTICLE_COUNT = 40;
    private static final long DURATION = 1000;
    /** Particle colour for a view with no size to take a snapshot of. */
    private static final int FALLBACK_COLOR = Color.LTGRAY;

    private final List<Explosion> mExplosions = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random mRandom = new Random();

    public ExplosionField(Context context) {
        super(context);
    }

    /** Adds a new full-size field on top of the activity's content and returns it. */
    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    /** Bursts particles out of the view's area and shrinks and fades the view itself. */
    public void explode(View view) {
        int[] self = new int[2];
        int[] loc = new int[2];
        getLocationOnScreen(self);
        view.getLocationOnScreen(loc);
        int w = view.getWidth();
        int h = view.getHeight();
        float density = getResources().getDisplayMetrics().density;
        // Particles fly about the view's size, at least 32 dp so small views still show a burst.
        float reach = Math.max(Math.max(w, h), 32 * density);

        Bitmap snapshot = null;
        // createBitmap throws for a zero width or height, so a view that is not laid out gets the
        // fallback colour.
        if (w > 0 && h > 0) {
            snapshot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(snapshot));
        }
        final Explosion explosion = new Explosion();
        explosion.view = view;
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            // Each particle starts at a random point of the view and takes that pixel's colour.
            int px = snapshot == null ? 0 : mRandom.nextInt(w);
            int py = snapshot == null ? 0 : mRandom.nextInt(h);
            double angle = mRandom.nextDouble() * 2 * Math.PI;
            // Each particle travels 0.3 to 1.3 times reach; with reach 200 px that is 60 to 260
            // px.
            float dist = reach * (0.3f + mRandom.nextFloat());
            Particle p = new Particle();
            p.color = snapshot == null ? FALLBACK_COLOR : snapshot.getPixel(px, py);
            // Positions are in this field's space: the view's screen position minus the field's.
            // E.g. a view at (300, 500) in a field at (0, 80) puts pixel (10, 10) at (310, 430).
            p.x = loc[0] - self[0] + px;
            p.y = loc[1] - self[1] + py;
            p.dx = (float) Math.cos(angle) * dist;
            p.dy = (float) Math.sin(angle) * dist;
            // Radius 2 to 4 dp, e.g. 4 to 8 px at density 2.
            p.radius = density * (2 + 2 * mRandom.nextFloat());
            explosion.particles[i] = p;
        }
        if (snapshot != null) {
            // The colours were copied out above, so the snapshot's pixels can be freed at once.
            snapshot.recycle();
        }

        explosion.animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        // Decelerating progress makes particles fly fast at first and slow at the end; the fade in
        // onDraw follows the same eased value.
        explosion.animator.setInterpolator(new DecelerateInterpolator());
        explosion.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                explosion.progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        explosion.animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Removal on end, a cancel included, is what stops onDraw from drawing this
                // explosion again.
                mExplosions.remove(explosion);
                invalidate();
            }
        });
        mExplosions.add(explosion);
        explosion.animator.start();

        // The view shrinks within the first 250 ms while particles fly the whole second, and it is
        // left at scale 0 and alpha 0; anyone reusing it must restore both.
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(DURATION / 4).start();
    }

    /** Stops all running explosions, each exploded view's shrink included, and clears the field. */
    public void clear() {
        // Cancelling ends each animator, whose end listener removes it from mExplosions.
        for (Explosion e : new ArrayList<>(mExplosions)) {
            e.animator.cancel();
            // Cancelling leaves the view at whatever scale and alpha it had reached; restoring it
            // is up to the caller.
            e.view.animate().cancel();
        }
        mExplosions.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Explosion e : mExplosions) {
            float t = e.progress;
            for (Particle p : e.particles) {
                mPaint.setColor(p.color);
                // setColor also sets alpha, so the fade is applied after it. At t = 0.5 an opaque
                // particle draws at alpha 127.
                mPaint.setAlpha((int) (Color.alpha(p.color) * (1 - t)));
                canvas.drawCircle(p.x + p.dx * t, p.y + p.dy * t, p.radius, mPaint);
            }
        }
    }

    private static class Explosion {
        final Particle[] particles = new Particle[PARTICLE_COUNT];
        ValueAnimator animator;
        /** The exploded view, which shrinks and fades during the first quarter. */
        View view;
        /** Animated value, 0 at the start and 1 when every particle has faded out. */
        float progress;
    }

    /** A particle moves by (dx, dy) from (x, y) over the explosion, fading as it goes. */
    private static class Particle {
        float x, y, dx, dy, radius;
        int color;
    }
}

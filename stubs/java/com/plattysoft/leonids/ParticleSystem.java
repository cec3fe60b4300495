/*
 * Stand-in for the particle library com.plattysoft.leonids, which no package registry serves.
 * It draws no particles: while emitting it shows one flake of the given drawable at the emit
 * point, on top of the activity's content, and removes it when emitting stops.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ParticleSystem {
	private final Activity activity;
	private final int drawableRedId;
	private ImageView flake;
	private float minScale = 1f, maxScale = 1f;

	public ParticleSystem(Activity a, int maxParticles, int drawableRedId, long timeToLive) {
		this.activity = a;
		this.drawableRedId = drawableRedId;
	}

	public ParticleSystem setScaleRange(float minScale, float maxScale) {
		this.minScale = minScale;
		this.maxScale = maxScale;
		return this;
	}

	/**
	 * Speed, rotation and fade settings are ignored in this stub, unlike Leonids, which applies
	 * them to each particle.
	 */
	public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
		return this;
	}

	public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
		return this;
	}

	public ParticleSystem setFadeOut(long milisecondsBeforeEnd, Interpolator interpolator) {
		return this;
	}

	public void emit(int emitterX, int emitterY, int particlesPerSecond) {
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		flake = new ImageView(activity);
		flake.setImageResource(drawableRedId);
		flake.setScaleX((minScale + maxScale) / 2);
		flake.setScaleY((minScale + maxScale) / 2);
		root.addView(flake, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		updateEmitPoint(emitterX, emitterY);
	}

	public void updateEmitPoint(int emitterX, int emitterY) {
		if (flake != null) {
			flake.setX(emitterX);
			flake.setY(emitterY);
		}
	}

	public void stopEmitting() {
		if (flake != null) {
			((ViewGroup) flake.getParent()).removeView(flake);
			flake = null;
		}
	}
}

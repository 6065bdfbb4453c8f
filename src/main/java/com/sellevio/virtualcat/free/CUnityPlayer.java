/*
 * Adds nothing to UnityPlayer; it only hands the context on to its constructor.
 */
package com.sellevio.virtualcat.free;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * The Unity player that MainActivity shows as its content.
 */
public class CUnityPlayer extends UnityPlayer {

	public CUnityPlayer(Context context) {
		super(context);
	}
}

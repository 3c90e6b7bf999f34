/*
 * Callback for a chosen tile position; MainActivity implements it with an empty body.
 */
package com.lordarex.cricket.team.create.logo.free;

public interface EffectSelectListener {
    public void onEffectSelect(int pos);
}

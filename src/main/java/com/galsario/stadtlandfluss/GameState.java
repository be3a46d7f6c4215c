/*
 * Names the phases of a session, from start through category rating.
 */
package com.galsario.stadtlandfluss;

public enum GameState {
	INIT,
	GAME1_SELECTCATEGORIES,
	GAME1_COUNTDOWN,
	GAME1_MAIN,
	GAME1_RATECATEGORIES
}

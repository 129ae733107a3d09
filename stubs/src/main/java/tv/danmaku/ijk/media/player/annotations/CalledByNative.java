/*
 * Stand-in for the customised ijkplayer (tv.danmaku.ijk.media) the Fenvavel camera screens use.
 * It is a player: nothing is decoded; only the members the app calls, keeping play state.
 */
package tv.danmaku.ijk.media.player.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a method that native code calls. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
    String value() default "";
}

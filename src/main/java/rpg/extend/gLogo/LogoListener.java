/*
 * Asked by LogoScreen for the key that moves it on.
 */
package rpg.extend.gLogo;

public interface LogoListener {

    /**
     * A flag other than 0 while a key that skips the current page is pressed.
     */
    int mapKeyToFlag();
}

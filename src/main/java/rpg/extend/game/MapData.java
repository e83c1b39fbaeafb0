/*
 * Names of the maps, by scene number.
 */
package rpg.extend.game;

public class MapData {

    /**
     * Placeholders until the maps have names.
     */
    public static String[] names = { "Bản đồ 1", "Bản đồ 2", "Bản đồ 3", "Bản đồ 4", "Bản đồ 5", "Bản đồ 6", "Bản đồ 7", "Bản đồ 8" };
}

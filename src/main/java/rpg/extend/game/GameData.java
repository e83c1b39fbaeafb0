/*
 * The values a game runs on, one per row of GameScreen's value editor and in its order: [0] is the
 * scene, an index into MapData.names, [1] the hero's level and [6] his experience.
 */
package rpg.extend.game;

public class GameData {

    private static GameData instance;

    private int[] values = new int[11];

    public static GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    public int[] getValues() {
        return this.values;
    }
}

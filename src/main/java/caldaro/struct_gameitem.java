/*
 * Plain public record holding an item id and its price.
 */
package caldaro;

public class struct_gameitem {
	public int itemid;
	public int price;
}

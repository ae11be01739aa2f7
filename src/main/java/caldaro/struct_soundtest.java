/*
 * Plain public record with a result id, four selection ids and a correctness flag.
 */
package caldaro;

public class struct_soundtest {
	public int resultid;
	public int select_1;
	public int select_2;
	public int select_3;
	public int select_4;
	public boolean isright;
}

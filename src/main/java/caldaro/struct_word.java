/*
 * Plain public record with a word, two indices, and sound, red and py names.
 */
package caldaro;

public class struct_word {
	public int lindex;
	public int sindex;
	public String word;
	public String soundname;
	public String redname;
	public String pyname;
}
